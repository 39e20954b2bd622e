/*
 * Camera for cut-in scenes that sits at a set offset from a followed view and, while the cut-in
 * manager is enabled, sends its own cut-in camera call on each update. setFollowView picks the
 * target and, when given settings, also the angles, distance, height and zoom. updateCameraPosRot
 * then derives pos and rot from the target's adjusted position and rotation. The base class shake,
 * debug offsets and orientation zoom scaling are not used.
 */
package com.veldevo.mmoframework.gl3d.camera;

import com.veldevo.mmoframework.area.CutinManager;
import com.veldevo.mmoframework.character.animation.CurrentAnimationGettable;
import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.utils.Vector3F;

public class CameraCutin<T extends PreparableView & CurrentAnimationGettable> extends Camera {

    private T following = null;

    private float angleX = 0.0f;
    private float angleY = 0.0f;
    private float distance = DEFAULT_DISTANCE;
    private float offY = DEFAULT_OFFY;

    public static final float DEFAULT_DISTANCE = 6.0f;
    public static final float DEFAULT_OFFY = 2.2f;
    /**
     * Hides the base default, so cut-in zoom starts at 3.5 and the settings' zoom ratio scales
     * from that value.
     */
    public static final float DEFAULT_ZOOM_FACTOR = 3.5F;

    public CameraCutin() {
        zoomFactor = DEFAULT_ZOOM_FACTOR;
    }

    public void setFollowView(T following) {
        this.following = following;
    }

    @Override
    protected float getDistanceToTarget() {
        return 0;
    }

    public void setFollowView(T following, FollowCameraSettings cameraSettings) {
        setFollowView(following);
        angleX = cameraSettings.getAngleX();
        angleY = cameraSettings.getAngleY();
        distance = cameraSettings.getDistance();
        offY = cameraSettings.getOffY();
        zoomFactor = DEFAULT_ZOOM_FACTOR * cameraSettings.getZoomRatio();
    }

    /**
     * Does nothing while cut-ins are disabled, so pos and rot keep their last values.
     */
    public void update() {
        if (CutinManager.get().isEnabled()) {
            updateCameraPosRot();
            GL20CallManager.get().registerCall(DrawCallCacher.get().getUpdateCameraCutinCall(
                            pos.getX(),
                            pos.getY(),
                            pos.getZ(),
                            rot.getX(),
                            rot.getY(),
                            rot.getZ(),
                            zoomFactor)
            );
        }
    }

    @Override
    protected void updateCameraPosRot() {
        // With no followed view, the pose is left unchanged.
        if (following != null) {
            // Example: distance 6, angleY 30 and a view X rotation plus angleX of 0 place the
            // camera 6 along Z and 6 * 0.5 + 2.2 = 5.2 above the target.
            Vector3F vPos = following.getAdjustedPosition();

            Vector3F vRot = following.getRotation();

            // X角度にfollowViewの角度を加味させる
            float fovRadY = kDegToRad * (vRot.getX() + angleX);
            float angleRadY = kDegToRad * angleY;
            float ftyX = (float)Math.sin(fovRadY);
            float ftyZ = (float)Math.cos(fovRadY);
            float ftyY = (float)Math.sin(angleRadY);
            pos.setX(vPos.getX() + distance * ftyX);
            pos.setY(vPos.getY() + (distance * ftyY) + offY);
            pos.setZ(vPos.getZ() + distance * ftyZ);

            rot.setX(vRot.getX() + angleX);
            rot.setY(-angleY);
            rot.setZ(vRot.getZ());
        }
    }
}
