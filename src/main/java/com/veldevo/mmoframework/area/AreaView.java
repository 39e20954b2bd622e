/*
 * Renders an area as a background MultiLayerMesh plus one child view per warp point of the parent
 * Area, and owns the area's walk and camera collision objects. The PreparableView lifecycle drives
 * it. onPrepare calls use on the mesh and both collisions, builds and prepares the warp-point
 * views, then applies fog. onUpdate and onDraw pass through to those child views, and onDisprepare
 * releases everything and empties the list. Fog is queued through GL20CallManager, while the clear
 * colour is set straight through GL20Wrap.
 */
package com.veldevo.mmoframework.area;

import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.dualthread.GL20Calls;
import com.veldevo.mmoframework.gl3d.mesh.MultiLayerMesh;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Vector3F;
import com.google.j2objc.annotations.Weak;

import java.util.ArrayList;
import java.util.List;

public class AreaView extends PreparableView {
    /**
     * May be null; draw happens only once the mesh reports it is loaded, so a mesh still loading
     * is skipped for that frame.
     */
    private MultiLayerMesh backgroungMesh;
    AreaCollision collision;
    AreaCollision cameraCollision;
    /**
     * Filled in onPrepare and emptied in onDisprepare; onUpdate and onDraw iterate it, so outside
     * a prepared state they do nothing for warp points.
     */
    List<PreparableView> warpPointEntranceViews = new ArrayList<>();

    public interface WarpPointEntranceViewBuilder {
        PreparableView createWarpPointEntranceView(Vector3F pos, int type);
    }

    /**
     * The J2ObjC Weak annotation keeps an Objective-C translation from holding a strong reference
     * back to the owning Area. It must be set before onPrepare whenever a builder is present,
     * because onPrepare reads its warp points.
     */
    @Weak
    private Area parentArea;

    WarpPointEntranceViewBuilder warpPointEntranceViewBuilder = null;
    private RenderSettings areaRenderSettings;


    public void onEnter(Vector3F exitPos, float angle) {
    }

    public AreaView(MultiLayerMesh backgroungMesh, RenderSettings areaRenderSettings) {
        this.backgroungMesh = backgroungMesh;
        this.areaRenderSettings = areaRenderSettings;
    }


    /**
     * Nothing here touches GL directly: an AddPointLight call carrying position, colour and
     * ambient components is queued on GL20CallManager.
     */
    protected void addPointLight(float posX, float posY, float posZ, float colorX, float colorY,
        float colorZ, float ambientX, float ambientY, float ambientZ) {
        GL20CallManager.get().registerCall(
            new GL20Calls.AddPointLight(posX, posY, posZ, colorX, colorY, colorZ, ambientX,
                ambientY, ambientZ));
    }

    public void setAreaCollision(AreaCollision col) {
        collision = col;
    }

    public AreaCollision getAreaCollision() {
        return collision;
    }

    public void setAreaCameraCollision(AreaCollision col) {
        cameraCollision = col;
    }

    public AreaCollision getAreaCameraCollision() {
        return cameraCollision;
    }

    /**
     * The background uses this view's own position, rotation and scale with the area's render
     * settings; each warp-point view then runs its own draw.
     */
    @Override
    public void onDraw() {
        if (backgroungMesh != null && backgroungMesh.isLoaded()) {
            backgroungMesh.draw(areaRenderSettings, getPosition(), getRotation(), getScale());
        }

        for (PreparableView wpview : warpPointEntranceViews) {
            wpview.draw();
        }
    }

    @Override
    public void onPrepare() {
        if (backgroungMesh != null) {
            backgroungMesh.use();

        }

        // Each call creates new views from the parent Area's current warp points and prepares each
        // one straight away. Without a builder no views are made and the list stays empty.
        if (warpPointEntranceViewBuilder != null) {
            for (WarpPointEntrance wpe : parentArea.getWarpPoints()) {
                PreparableView wpview = warpPointEntranceViewBuilder.createWarpPointEntranceView(
                    wpe.getPos(), wpe.getType());
                warpPointEntranceViews.add(wpview);
                wpview.prepare();
            }
        }

        if (collision != null) {
            collision.use();
        }
        if (cameraCollision != null) {
            cameraCollision.use();
        }

        setFogByAreaSettings();
    }

    /**
     * Does nothing unless the parent exists and its settings turn fog on. Fog colour and distances
     * come from those settings. The clear colour is the settings' background colour when that flag
     * is on, otherwise opaque black.
     */
    public void setFogByAreaSettings() {
        if (parentArea != null && parentArea.getAreaSettings().isFogActive()) {
            Vector3F inColor = parentArea.getAreaSettings().getFogColor();
            float mindist = parentArea.getAreaSettings().getFogMinDist();
            float maxdist = parentArea.getAreaSettings().getFogMaxDist();
            GL20CallManager.get().registerCall(
                new GL20Calls.SetFog(inColor.getX(), inColor.getY(), inColor.getZ(), mindist,
                    maxdist));

            if (parentArea.getAreaSettings().isBackgroundColorActive()) {
                Vector3F col = parentArea.getAreaSettings().getBackgroundColor();
                GL20Wrap.setClearColor(col.getX(), col.getY(), col.getZ(), 1.0f);
            } else {
                GL20Wrap.setClearColor(0, 0, 0, 1.0f);
            }

        }
    }

    /**
     * Colour and distances come from the caller, but the parent's fog flag still gates the whole
     * call and the clear colour still comes from the parent's settings.
     */
    public void setFogByAreaSettings(Vector3F inColor, float mindist, float maxdist) {
        if (parentArea != null && parentArea.getAreaSettings().isFogActive()) {
            GL20CallManager.get().registerCall(
                new GL20Calls.SetFog(inColor.getX(), inColor.getY(), inColor.getZ(), mindist,
                    maxdist));


            if (parentArea.getAreaSettings().isBackgroundColorActive()) {
                Vector3F col = parentArea.getAreaSettings().getBackgroundColor();
                GL20Wrap.setClearColor(col.getX(), col.getY(), col.getZ(), 1.0f);
            } else {
                GL20Wrap.setClearColor(0, 0, 0, 1.0f);
            }

        }
    }

    /**
     * The offsets are added to the settings' distances: a min of 10 and max of 50 with minDistAdd
     * 5 and maxDistAdd 20 queue fog from 15 to 70.
     */
    public void setFogByAreaSettings(float minDistAdd, float maxDistAdd) {
        if (parentArea != null && parentArea.getAreaSettings().isFogActive()) {
            Vector3F inColor = parentArea.getAreaSettings().getFogColor();
            float mindist = minDistAdd + parentArea.getAreaSettings().getFogMinDist();
            float maxdist = maxDistAdd + parentArea.getAreaSettings().getFogMaxDist();
            GL20CallManager.get().registerCall(
                new GL20Calls.SetFog(inColor.getX(), inColor.getY(), inColor.getZ(), mindist,
                    maxdist));


            if (parentArea.getAreaSettings().isBackgroundColorActive()) {
                Vector3F col = parentArea.getAreaSettings().getBackgroundColor();
                GL20Wrap.setClearColor(col.getX(), col.getY(), col.getZ(), 1.0f);
            } else {
                GL20Wrap.setClearColor(0, 0, 0, 1.0f);
            }

        }
    }


    /**
     * Releases the mesh, then the warp-point views, then both collisions. The views are
     * disprepared only while a builder is set, but the list is cleared in every case.
     */
    @Override
    public void onDisprepare() {
        if (LogUtil.isEnable()) {
            LogUtil.logi("AreaView",
                "unloading area " + (backgroungMesh == null ? "NO_MESH" : backgroungMesh.getModelName()));
        }
        if (backgroungMesh != null) {
            backgroungMesh.release();
        }

        if (warpPointEntranceViewBuilder != null) {
            for (PreparableView wpview : warpPointEntranceViews) {
                wpview.disprepare();
            }
        }
        warpPointEntranceViews.clear();

        if (collision != null) {
            collision.release();
        }
        if (cameraCollision != null) {
            cameraCollision.release();
        }
    }

    @Override
    public void onUpdate() {
        for (PreparableView wpview : warpPointEntranceViews) {
            wpview.update();
        }
    }

    @Override
    protected void onSetVisible(boolean visible) {

    }

    public void setParentArea(Area area) {
        this.parentArea = area;
    }

    public void setWarpPointEntranceViewBuilder(
        WarpPointEntranceViewBuilder warpPointEntranceViewBuilder) {
        this.warpPointEntranceViewBuilder = warpPointEntranceViewBuilder;
    }
}
