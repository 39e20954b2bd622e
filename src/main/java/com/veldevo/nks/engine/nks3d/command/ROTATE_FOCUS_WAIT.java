package com.veldevo.nks.engine.nks3d.command;

/**
 * Same focus swing as ROTATE_FOCUS, but isBlocking reports true.
 */
public class ROTATE_FOCUS_WAIT extends ROTATE_FOCUS {

    @Override
    public boolean isBlocking() {
        return true;
    }

}
