/*
 * Drives a mesh animation's time from a HotTimer set to loopLength. The constructor also sets the
 * render settings' animation length to loopLength, and each update runs the timer and copies its
 * elapsed milliseconds into those settings. isFinished always returns false, so the effect never
 * ends by itself, and draw does nothing.
 */
package com.veldevo.deathland.effect.meshfx;

import com.veldevo.mmoframework.effect.instance.IVsEffectInstance;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.utils.HotTimer;

public class VFXLoopAnimation implements IVsEffectInstance {

    HotTimer timer = new HotTimer();
    int loopLength;
    BaseMesh mesh;
    RenderSettings renderSettings;

    public VFXLoopAnimation(BaseMesh mesh, RenderSettings settings, int loopLength) {
        this.loopLength = loopLength;
        this.mesh=mesh;
        this.renderSettings=settings;
        timer.set(loopLength, true);
        settings.getAnimationTimeInfo().setLengthMillis(loopLength);
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void update() {
        timer.run();
        renderSettings.getAnimationTimeInfo().setElapsedMillis(timer.getElapsedMillis());
    }

    @Override
    public void draw() {

    }
}
