/*
 * Same camera-rotated offset move as MOVE_FOCUS_RELATIVE, but blocking, so the script waits.
 */
package com.veldevo.nks.engine.nks3d.command;

public class MOVE_FOCUS_RELATIVE_WAIT extends MOVE_FOCUS_RELATIVE {
    @Override public boolean isBlocking()
    {
        return true;
    }
}
