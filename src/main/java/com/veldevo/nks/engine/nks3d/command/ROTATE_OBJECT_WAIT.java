package com.veldevo.nks.engine.nks3d.command;

/**
 * Same relative actor turn as ROTATE_OBJECT, but isBlocking reports true.
 */
public class ROTATE_OBJECT_WAIT extends ROTATE_OBJECT {

    @Override
    public boolean isBlocking() {
        return true;
    }

}
