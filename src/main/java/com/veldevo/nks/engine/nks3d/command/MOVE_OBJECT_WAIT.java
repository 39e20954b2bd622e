package com.veldevo.nks.engine.nks3d.command;

/*
 * MOVE_OBJECT_WAIT is a RunningCommand which looks like as follows (Waiting RunningCommand).
 * <BR>
 * &null;MOVE_OBJECT_WAIT(objectId, xCord, yCord, zCord, frameNum)
 * <BR>
 * Object ID specified by the 1st parameter moves to (xCord, yCord, zCord)
 * Coordinate system of (xCord, yCord, zCord) is same with MOVE_CAMERA.
 * Please refer MOVE_CAMERA to get detail information.
 */
public class MOVE_OBJECT_WAIT extends MOVE_OBJECT
{
    /**
     * Blocking variant of MOVE_OBJECT; the destination stays absolute and the object id is still
     * the first argument.
     */
    @Override public boolean isBlocking()
    {
        return true;
    }
}
