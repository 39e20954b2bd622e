/*
 * Checks that its single id argument names a command in the loaded text resource set. Its build
 * and run steps are empty, so running it changes no state.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKSEventTextResourceNotFound;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.nkt.NKTCommand;

public class TALK extends RunningCommandInstant {

    @Override
    protected void runEffect() {
        // 今は何もしない。
    }

    /**
     * The id argument is not stored; only checkFunctionInDetail reads it.
     */
    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {

    }

    @Override
    public ArgType[] getSignature() {
        return new ArgType[]{ArgType.IDREF};
    }

    @Override
    public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
        // Skipped when no text set is loaded; a missing id is reported at argument index 0.
        if (scriptSet.getNkt() != null){
            String refID = fcall.getIdParameter(0);
            NKTCommand talkCommand = scriptSet.getNkt().getCommand(refID);
            if (talkCommand == null) {
                result.addError(new NKSEventTextResourceNotFound(fcall, 0));
            }}
    }
}
