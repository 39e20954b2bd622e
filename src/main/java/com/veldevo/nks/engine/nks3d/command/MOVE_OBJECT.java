/*
 * Script command that moves a named actor in a straight line to an absolute point over a given
 * number of frames, without blocking the script. buildFrom stores the actor ID, the destination
 * and the frame count. onStart sets the timer, resolves the actor and records its position. Each
 * onUpdate advances the timer and moves the actor toward the destination by the elapsed ratio
 * until the timer finishes. The actor is looked up only in onStart, so onUpdate depends on onStart
 * having run first.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKSEventNKObjectNotFound;
import com.veldevo.nks.checker.checkresult.NKSFunctionParamOutOfRange;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandAsynch;
import com.veldevo.nks.engine.nks3d.NKActor;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.nko.NKObject;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Vector3F;

/*
 * MOVE_OBJECT is a RunningCommand which looks like as follows (non-waiting).
 * <BR>
 * &null;MOVE_OBJECT(objectId, xCord, yCord, zCord, frameNum)
 * <BR>
 * Object ID specified by objectId moves to (xCord, yCord, zCord)
 * Coordinate system of (xCord, yCord, zCord) is same with MOVE_CAMERA.
 * Please refer MOVE_CAMERA.java to get detail information.
 */

public class MOVE_OBJECT extends RunningCommandAsynch
{
	
    int frameLength;//variables specified by scripts
    
    Vector3F startPoint = new Vector3F();
    Vector3F destinationPoint = new Vector3F();//set in buildFrom() method

    HotTimer timer = new HotTimer();
    String targetId;

    /**
     * This field is resolved in onStart and reused by every onUpdate; it is null until then.
     */
    NKActor target;

    @Override public void onStart()
    {
        // The frame count is converted to milliseconds, so the timer measures the move in time
        // derived from that count.
        timer.set((int)getScriptEngine().framesToMillis(this.frameLength));
        target = getScriptEngine().getNk3dWorld().getActor(this.targetId);
        // An ID that passed the checker can still be missing here if no object list was checked or
        // the world lacks the actor, and the command then throws from onStart.
        if(target == null){
            throw new RuntimeException("MOVE_OBJECT: Cannot find object " + this.targetId + " in NK3DWorld");
        }
        startPoint.set(target.getPosition());
    }

    @Override public void onUpdate()
    {
        timer.run();
        // Example: start (0,0,0), destination (4,2,-6) and ratio 0.5 put the actor at (2,1,-3).
        float new_x = startPoint.getX() + (destinationPoint.getX() - startPoint.getX()) * timer.getElapsedTimeRatio();
        float new_z = startPoint.getZ() + (destinationPoint.getZ() - startPoint.getZ()) * timer.getElapsedTimeRatio();
        float new_y = startPoint.getY() + (destinationPoint.getY() - startPoint.getY()) * timer.getElapsedTimeRatio();
        target.moveTo(new_x, new_y,new_z);
    }

    @Override public void onEnd()
    {
        //nothing happens
    }

    @Override public void onTouchDown()
    {
        //nothing happens
    }

    @Override public boolean isFinished()
    {
        return timer.isFinished();
    }

    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet)
    {
        this.targetId = functionCall.getIdParameter(0);
        //finished setting object name
    	destinationPoint.set(functionCall.getFloatParameter(1),functionCall.getFloatParameter(2),functionCall.getFloatParameter(3));
        this.frameLength=functionCall.getIntParameter(4);
    }

    @Override
    public ArgType[] getSignature()
    {
        return new ArgType[]{ArgType.IDREF, ArgType.FLOAT, ArgType.FLOAT, ArgType.FLOAT, ArgType.INT};
    }
    
	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
		
		// Negative frame counts are errors and zero is allowed; the range is reported as 0 to
		// Integer.MAX_VALUE.
		if(fcall.getIntParameter(4) < 0) {
			result.addError(new NKSFunctionParamOutOfRange(fcall,4,0,Integer.MAX_VALUE));
		}
		// The object check only runs when the script set has an object list; otherwise any ID is
		// accepted here.
		if(scriptSet.getNko() != null){
			String actorID = fcall.getIdParameter(0);
			NKObject res = scriptSet.getNko().getObject(actorID);
			if(res == null){
				result.addError(new NKSEventNKObjectNotFound(fcall,0));
			}
		}
	}
}
