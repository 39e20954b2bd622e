package com.veldevo.nks.engine.nks3d.command;

/*
 * MOVE_CAMERA_WAIT is a RunningCommand which looks like as follows (Waiting RunningCommand).
 * <BR>
 * &null;MOVE_CAMERA_WAIT(xCord, yCord, zCord, frame-num)
 * <BR>
 * Please see comment of MOVE_CAMERA to get more information.
 * <BR>
 * As a difference of MOVE_CAMERA, MOVE_CAMERA_WAIT is an waiting RunningCommand.
 */
public class MOVE_CAMERA_WAIT extends MOVE_CAMERA
{
    /**
     * Same arguments and interpolation as MOVE_CAMERA; the only difference is that this command
     * reports itself as blocking.
     */
    @Override public boolean isBlocking()
    {
        return true;
    }
}
