/*
 * Shifts the camera focus by the inherited x, y, z offsets, without calling followCamera.
 */
package com.veldevo.nks.engine.nks3d.command;

public class SET_FOCUS_RELATIVE extends SET_FOCUS{
    @Override
    protected void runEffect() {
        getScriptEngine().getNk3dWorld().getCameraFocus().moveBy(x,y,z);
    }
}
