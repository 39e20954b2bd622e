package com.veldevo.nks.engine.nks3d.command;

/**
 * Moves the camera by an offset from its current position, using SET_CAMERA's parsed floats,
 * without unfollowing it.
 */
public class SET_CAMERA_RELATIVE extends SET_CAMERA {

    @Override
    protected void runEffect() {
        this.getScriptEngine().getNk3dWorld().getCamera().moveBy(this.x, this.y, this.z);
    }

}
