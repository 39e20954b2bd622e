/*
 * Instantly places the camera at an absolute position given by three script floats, after stopping
 * it from following. buildFrom stores the coordinates and runEffect applies them in one step.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class SET_CAMERA extends RunningCommandInstant {
    /**
     * Left package-visible so SET_CAMERA_RELATIVE can reuse the parsed coordinates.
     */
    float x, y, z;

    @Override
    protected void runEffect() {
        // Unfollowing first keeps the camera at the given point.
        this.getScriptEngine().getNk3dWorld().getCamera().unfollow();
        this.getScriptEngine().getNk3dWorld().getCamera().moveTo(this.x, this.y, this.z);

    }

    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
        this.x = functionCall.getFloatParameter(0);
        this.y = functionCall.getFloatParameter(1);
        this.z = functionCall.getFloatParameter(2);
    }

    @Override
    public ArgType[] getSignature() {
        return new ArgType[] { ArgType.FLOAT, ArgType.FLOAT, ArgType.FLOAT } ;
    }

    /**
     * Adds no errors; the three floats are checked only against the signature's types.
     */
    @Override
    public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
    }

}
