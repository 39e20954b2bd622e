/*
 * Camera that leaves pos and rot untouched and reports zero target distance.
 */
package com.veldevo.mmoframework.gl3d.camera;

public class DefaultCamera extends Camera{
    protected float getDistanceToTarget() {
        return 0;
    }

    @Override
    protected void updateCameraPosRot() {

    }
}
