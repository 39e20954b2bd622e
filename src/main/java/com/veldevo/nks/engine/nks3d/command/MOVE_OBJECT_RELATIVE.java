package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.utils.Vector3F;

/*
 * MOVE_OBJECT_RELATIVE is very similar to MOVE_OBJECT,
 * but there are some differences.
 * <BR>
 * MOVE_OBJECT_RELATIVE is a move of the object that is relative to where the object <b>is</b>
 * when this function is fired.
 * The offset (xCord, yCord, zCord) is rotated by the object's current rotation.
 */
public class MOVE_OBJECT_RELATIVE extends MOVE_OBJECT
{
    /**
     * Repeats the parent's start-up instead of calling it, then turns the script offset into an
     * absolute destination.
     */
    @Override public void onStart()
    {
        super.timer.set((int)getScriptEngine().framesToMillis(frameLength));
        target = getScriptEngine().getNk3dWorld().getActor(this.targetId);
        if(target == null){
            throw new RuntimeException("MOVE_OBJECT: Cannot find object " + this.targetId + " in NK3DWorld");
        }
        startPoint.set(target.getPosition());
        Vector3F realDestination = new Vector3F(startPoint);
        // The offset is rotated by the actor's own rotation, not by the camera-to-focus direction
        // used for the camera and focus moves.
        realDestination.addWithAxisRotation(this.destinationPoint, target.getRotation());
		destinationPoint.set(realDestination);
    }

}
