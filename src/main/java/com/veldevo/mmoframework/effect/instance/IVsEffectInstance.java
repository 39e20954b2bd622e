/*
 * Contract for a visual effect that is stepped, drawn each frame and polled until it reports being
 * finished.
 */
package com.veldevo.mmoframework.effect.instance;

public interface IVsEffectInstance {
    void update();
    void draw();
    boolean isFinished();

    void onFinish();
    void onStart();
}
