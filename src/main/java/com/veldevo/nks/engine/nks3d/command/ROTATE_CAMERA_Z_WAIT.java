package com.veldevo.nks.engine.nks3d.command;

/**
 * Same Z tween as ROTATE_CAMERA_Z, but isBlocking reports true.
 */
public class ROTATE_CAMERA_Z_WAIT extends ROTATE_CAMERA_Z {

    @Override
    public boolean isBlocking() {
        return true;
    }

}
