/*
 * Script command that moves the camera focus in a straight line to an absolute point over a given
 * number of frames, without blocking the script. buildFrom stores the destination and frame count.
 * onStart converts the frames to milliseconds for the timer and records where the focus is. Each
 * onUpdate advances the timer and places the focus between the start and the destination by the
 * elapsed ratio, and the command ends when the timer finishes. The shown subclasses reuse these
 * fields and rewrite destinationPoint in onStart.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKSFunctionParamOutOfRange;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandAsynch;
import com.veldevo.nks.engine.nks3d.NKCameraFocus;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Vector3F;

public class MOVE_FOCUS extends RunningCommandAsynch {

    int frameLength;//variables specified by scripts
    
    Vector3F startPoint = new Vector3F();
    /**
     * Holds the raw script arguments until onStart. Subclasses overwrite it there with a computed
     * absolute point, so onUpdate always reads an absolute target.
     */
    Vector3F destinationPoint = new Vector3F();//set in buildFrom() method

    HotTimer timer = new HotTimer();
    
    @Override public void onStart()
    {
        timer.set((int)getScriptEngine().framesToMillis(this.frameLength));
        NKCameraFocus cameraFocus = getScriptEngine().getNk3dWorld().getCameraFocus();
        startPoint.set(cameraFocus.getPosition());
    }

    @Override public void onUpdate()
    {
        timer.run();

        // Example: with start x 0, destination x 10 and ratio 0.25, the new x is 2.5; at ratio 1
        // it reaches 10.
        float new_x = startPoint.getX() + (destinationPoint.getX() - startPoint.getX()) * timer.getElapsedTimeRatio();
        float new_z = startPoint.getZ() + (destinationPoint.getZ() - startPoint.getZ()) * timer.getElapsedTimeRatio();
        float new_y = startPoint.getY() + (destinationPoint.getY() - startPoint.getY()) * timer.getElapsedTimeRatio();
        NKCameraFocus cameraFocus = getScriptEngine().getNk3dWorld().getCameraFocus();
        cameraFocus.moveTo(new_x, new_y,new_z);
    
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
			result.addError(new NKSFunctionParamOutOfRange(fcall,3,0,Integer.MAX_VALUE));
		}
	}
}
