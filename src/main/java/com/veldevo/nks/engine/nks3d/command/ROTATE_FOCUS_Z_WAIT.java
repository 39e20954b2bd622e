package com.veldevo.nks.engine.nks3d.command;

/**
 * Same Z tween as ROTATE_FOCUS_Z, but isBlocking reports true.
 */
public class ROTATE_FOCUS_Z_WAIT extends ROTATE_FOCUS_Z {

    @Override
    public boolean isBlocking() {
        return true;
    }

}
