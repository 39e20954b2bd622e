package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKSFunctionParamOutOfRange;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandAsynch;
import com.veldevo.nks.engine.nks3d.NKCamera;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Vector3F;

/*
 * MOVE_CAMERA is a RunningCommand which looks like as follows (non-waiting).
 * <BR>
 * &null;MOVE_CAMERA(xCord, yCord, zCord, frame-num)
 * <BR>
 * xCord, yCord, zCord are float values giving the destination of the camera. <BR>
 * frame-num is integer value which indicates 
 * the moving length of the motion.<BR>
 * <p>
 * The camera moves linearly from its current position to the destination
 * over <var>frameLength</var> frames.
 */
public class MOVE_CAMERA extends RunningCommandAsynch
{
	
    /**
     * Duration in frames; the checker rejects negative values, and zero gives a zero-millisecond
     * timer.
     */
    int frameLength;//variables specified by scripts
    
    /**
     * Taken from the camera in onStart, not at build time, so the move starts wherever earlier
     * commands left the camera.
     */
    Vector3F startPoint = new Vector3F();
    Vector3F destinationPoint = new Vector3F();//set in buildFrom() method

    HotTimer timer = new HotTimer();
    
    @Override public void onStart()
    {
        // Frames are converted with framesToMillis and truncated to int.
        timer.set((int)getScriptEngine().framesToMillis(this.frameLength));
        NKCamera camera =  getScriptEngine().getNk3dWorld().getCamera();
        startPoint.set(camera.getPosition());
    }

    @Override public void onUpdate()
    {
        timer.run();
        // Linear interpolation per axis: start x 0, destination x 10 and an elapsed ratio of 0.25
        // give new_x 2.5.
        float new_x = startPoint.getX() + (destinationPoint.getX() - startPoint.getX()) * timer.getElapsedTimeRatio();
        float new_z = startPoint.getZ() + (destinationPoint.getZ() - startPoint.getZ()) * timer.getElapsedTimeRatio();
        float new_y = startPoint.getY() + (destinationPoint.getY() - startPoint.getY()) * timer.getElapsedTimeRatio();
        NKCamera camera =  getScriptEngine().getNk3dWorld().getCamera();
        camera.moveTo(new_x, new_y,new_z);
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
    	destinationPoint.set(functionCall.getFloatParameter(0),functionCall.getFloatParameter(1),functionCall.getFloatParameter(2));
        this.frameLength=functionCall.getIntParameter(3);
    }

    @Override
    public ArgType[] getSignature()
    {
        return new ArgType[]{ArgType.FLOAT, ArgType.FLOAT, ArgType.FLOAT, ArgType.INT};
    }

	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
		//check the validity of framelength
		if(fcall.getIntParameter(3) < 0) {
			// Reports the allowed range 0 to Integer.MAX_VALUE for parameter index 3, the frame
			// count.
			result.addError(new NKSFunctionParamOutOfRange(fcall,3,0,Integer.MAX_VALUE));
		}
	}
}
