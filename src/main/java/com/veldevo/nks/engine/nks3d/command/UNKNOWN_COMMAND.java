/*
 * Stands for a command that has no class of its own. It keeps the name from the call's first id
 * argument and passes itself to the script engine's processUnknownCommand when run.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class UNKNOWN_COMMAND extends RunningCommandInstant {

    private String commandName;

    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
        // The command name is read as id parameter 0 of the call.
        commandName = functionCall.getIdParameter(0);
    }

	@Override
	public ArgType[] getSignature() {
		// Returns null, not the empty array that commands without arguments return.
		return null;
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {

	}

    @Override
    protected void runEffect() {
        getScriptEngine().processUnknownCommand(this);
    }

    public String getCommandName() {
        return commandName;
    }
}
