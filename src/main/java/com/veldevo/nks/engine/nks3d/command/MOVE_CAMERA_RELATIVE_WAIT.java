package com.veldevo.nks.engine.nks3d.command;

/*
 * MOVE_CAMERA_RELATIVE_WAIT is a RunningCommand that looks like follows (Waiting RunningCommand).
 * <BR>
 * &null;MOVE_CAMERA_RELATIVE_WAIT(xCord, yCord, zCord, frameNum)
 * <BR>
 * Please see comment of MOVE_CAMERA_RELATIVE to get more information.
 */
public class MOVE_CAMERA_RELATIVE_WAIT extends MOVE_CAMERA_RELATIVE
{
    /**
     * Identical to MOVE_CAMERA_RELATIVE except that it reports itself as blocking.
     */
    @Override public boolean isBlocking()
    {
        return true;
    }
}
