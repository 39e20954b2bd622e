/*
 * Instant script command whose build and run steps do nothing. Its effect is at check time, where
 * the single IDREF argument must name an event in the loaded event set.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKObjectEventNotFound;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.nke.Event;

public class EVENT extends RunningCommandInstant {

    @Override
    protected void runEffect() {

    }

    @Override
    public void buildFrom(FunctionCall functionCall,
                          NKScriptSet nkScriptSet) {

    }

    @Override
    public ArgType[] getSignature() {
        return new ArgType[] {ArgType.IDREF};
    }

    @Override
    public void checkFunctionInDetail(
        FunctionCall fcall,
        NKScriptSet scriptSet,
        SemanticCheckResult result)
    {

        // With no event set loaded, the lookup is skipped and any id is accepted.
        if (scriptSet.getNke() != null) {

            final String id = fcall.getIdParameter(0);
            // The id is looked up with get, and a null result means no event has that key.
            final Event event = scriptSet.getNke().getEventList().get(id);
            if (event == null) {
                result.addError(new NKObjectEventNotFound(fcall, 0));
            }
        }
    }
}
