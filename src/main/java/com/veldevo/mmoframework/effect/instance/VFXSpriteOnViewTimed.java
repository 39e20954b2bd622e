/*
 * Shows a sprite over a PreparableView for a fixed time. The constructor arms a HotTimer with 800,
 * each update runs the timer, and the effect is finished once the timer is. The sprite follows the
 * view's X and Z but is always drawn at a height of 0.8.
 */
package com.veldevo.mmoframework.effect.instance;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInfGettable;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.utils.HotTimer;
import com.google.j2objc.annotations.Weak;

public class VFXSpriteOnViewTimed implements IVsEffectInstance {

    HotTimer timer;
    TextureUsageInfGettable texture;
    @Weak
    final PreparableView target;

    public VFXSpriteOnViewTimed(TextureUsageInfGettable texture, PreparableView target){
        timer = new HotTimer();
        this.target = target;
        this.texture = texture;
        timer.set((800));
    }


    @Override
    public void update() {
        timer.run();
    }

    @Override
    public void draw() {
        if(target != null)
            SpriteBatch.get().draw3D(texture, target.getPosition().getX(), 0.8f  , target.getPosition().getZ(),5, 0);

    }

    @Override
    public boolean isFinished() {
        return timer.isFinished();
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onStart() {

    }
}
