/*
 * Draws a textured shadow mesh under a character. The constructor builds the mesh from the given
 * model. Prepare and disprepare use and release both the mesh and the shared render settings
 * resource. Each draw places the mesh just above the parent's position, scaled by getShadowScale.
 * The caller sets the parent view and light direction before drawing, and onDraw reads both
 * without checking them.
 */
package com.veldevo.deathland.character.player.shadow;

import com.veldevo.deathland.character.enemy.EnemyView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.mesh.MrfFactory;
import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.gl3d.mesh.SimpleMesh;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.utils.ResourceLoader;
import com.veldevo.utils.Vector3F;
import com.google.j2objc.annotations.Weak;

public class DynamicShadowView extends PreparableView {
    /**
     * Static, so every instance shares it; each view's onPrepare and onDisprepare call use and
     * release on its mrf resource.
     */
    static final RenderSettings renderSettings
            = new RenderSettings(MrfFactory.get().createMrfResource(new AssetsFileLoader("mrf/shadow.mrf")));
    private SimpleMesh shadow;
    /**
     * Weak under j2objc translation, so the shadow does not hold the character alive; it stays
     * null until setParentView runs, and onDraw dereferences it.
     */
    @Weak
    CharacterView parentView;
    Vector3F lightDir;
    public DynamicShadowView(ResourceLoader shadowModelResource){
        Texture texture = PlatformFactory.get().makeCompressedTexture(new AssetsFileLoader("texture/shadow/fx_mdl_sw_pc_0100" + PlatformFactory.get().getCompressedTextureExtension(), true), new TextureCreationInfo(false));
        // Prefixing the model path gives each model's mesh its own name.
        shadow = new SimpleMesh("__SHADOW_" + shadowModelResource.getPath(), shadowModelResource, texture);
        shadow.setPriority("character_shadow");
    }

    public void setParentView(CharacterView parentView){
        this.parentView = parentView;
    }

    public void setLightDir(Vector3F lightDir){
        this.lightDir = lightDir;
    }
    // Enemies scale relative to player size; others shrink with their vertical offset
    private float getShadowScale(){
        // Example: enemy size 3 with a player size of 1.5 gives a scale of 2, so larger enemies
        // cast larger shadows.
        if(parentView instanceof EnemyView) return (((EnemyView) parentView).getSize() / SystemProperties.get().getPlayerSize()) * 1.0f;
        // Adding one keeps the divisor at least 1, so the scale stays in (0, 1]; an adjust Y of 1
        // or -1 gives 0.5, and 0 gives 1.
        return 1.0f / (Math.abs(parentView.getAdjustPosition().getY()) + 1.0f);
    }

    @Override
    protected void onDraw() {
        float scale = getShadowScale();
        // The shadow is raised 0.02 above the parent's Y, and only the X component of lightDir is
        // passed to the mesh.
        shadow.draw(renderSettings, parentView.getPosition().getX(), parentView.getPosition().getY() + 0.02f, parentView.getPosition().getZ(),
                lightDir.getX(), 0.0f, 0.0f, scale, scale, scale, true);
    }

    @Override
    protected void onUpdate() {
    }

    @Override
    protected void onPrepare() {
        shadow.use();
        renderSettings.getUseMrf().use();
    }

    @Override
    protected void onDisprepare() {
        shadow.release();
        renderSettings.getUseMrf().release();
    }

    @Override
    protected void onSetVisible(boolean visible) {
        
    }
}
