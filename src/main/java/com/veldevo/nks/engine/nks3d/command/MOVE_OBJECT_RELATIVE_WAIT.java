package com.veldevo.nks.engine.nks3d.command;

/*
 * MOVE_OBJECT_RELATIVE_WAIT is a RunningCommand that looks like follows (Waiting RunningCommand).
 * <BR>
 * &null;MOVE_OBJECT_RELATIVE_WAIT(objectId, xCord, yCord, zCord, frameNum)
 * <BR>
 * Please see comment of MOVE_OBJECT_RELATIVE to get more information.
 * <BR>
 * Object ID specified by the 1st parameter moves like as described by the following parameters.
 */
public class MOVE_OBJECT_RELATIVE_WAIT extends MOVE_OBJECT_RELATIVE
{
    /**
     * Blocking variant of MOVE_OBJECT_RELATIVE; the offset is still rotated by the actor's
     * rotation at start.
     */
    @Override public boolean isBlocking()
    {
        return true;
    }
}
