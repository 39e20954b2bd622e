/*
 * Same absolute focus move as MOVE_FOCUS, but blocking, so the script waits for it.
 */
package com.veldevo.nks.engine.nks3d.command;

public class MOVE_FOCUS_WAIT extends MOVE_FOCUS {
    @Override public boolean isBlocking()
    {
        return true;
    }
}
