/*
 * Same orbit as ROTATE_CAMERA_X, but isBlocking reports true.
 */
package com.veldevo.nks.engine.nks3d.command;

public class ROTATE_CAMERA_X_WAIT extends ROTATE_CAMERA_X {

    @Override
    public boolean isBlocking() {
        return true;
    }

}
