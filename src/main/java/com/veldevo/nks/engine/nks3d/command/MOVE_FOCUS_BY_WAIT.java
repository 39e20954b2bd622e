/*
 * Same offset move as MOVE_FOCUS_BY, but blocking, so the script waits for it.
 */
package com.veldevo.nks.engine.nks3d.command;

public class MOVE_FOCUS_BY_WAIT extends MOVE_FOCUS_BY {
    @Override public boolean isBlocking()
    {
        return true;
    }
}
