package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.utils.Vector3F;

/*
 * Moves the camera focus by the given offset from its current position.
 */
public class MOVE_FOCUS_BY extends MOVE_FOCUS
{
    /**
     * super.onStart must run first so startPoint is set before the offset is added.
     */
    @Override public void onStart()
    {
    	super.onStart();
        Vector3F tempDest = new Vector3F(startPoint);
        tempDest.add(this.destinationPoint);
        destinationPoint.set(tempDest);
    }

}
