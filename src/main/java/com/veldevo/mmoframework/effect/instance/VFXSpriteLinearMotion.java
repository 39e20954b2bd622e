/*
 * Draws a sprite whose position follows a LinearMotion from a start point to an end point at the
 * given speed. Each update advances the motion one step, draw places the texture at the motion's
 * current position, and the effect counts as finished exactly when the motion does.
 */
package com.veldevo.mmoframework.effect.instance;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInfGettable;
import com.veldevo.utils.LinearMotion;
import com.veldevo.utils.Vector3F;

public class VFXSpriteLinearMotion implements IVsEffectInstance {

    LinearMotion motion;
    TextureUsageInfGettable texture;

    /**
     * This class draw a sprite on moving with linear interpolation.
     */
    public VFXSpriteLinearMotion(TextureUsageInfGettable texture, Vector3F from, Vector3F to, float speed){
        motion = new LinearMotion(from,to,speed);
        this.texture = texture;
    }

    @Override
    public void update() {
        motion.progress();
    }

    @Override
    public void draw() {
        // Reads the current position once per axis; the trailing 5 and 0 are the same for every
        // instance of this effect.
        SpriteBatch.get().draw3D(texture,motion.getCurrentPosition().getX(),motion.getCurrentPosition().getY(),motion.getCurrentPosition().getZ(),5, 0);
    }

    @Override
    public boolean isFinished() {
        return motion.isFinished();
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onStart() {

    }
}
