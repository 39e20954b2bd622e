package com.veldevo.nks.engine.nks3d.command;

/**
 * Same as ROTATE_FOCUS_X, but isBlocking reports true.
 */
public class ROTATE_FOCUS_X_WAIT extends ROTATE_FOCUS_X {

    @Override
    public boolean isBlocking() {
        return true;
    }

}
