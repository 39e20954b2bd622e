package com.veldevo.nks.checker.checkresult;

import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.goldmodified.LinedNode;

// reported when one of the parameters in the call doesn't match the requirements
// of the command being called:
public class NKSFunctionParamTypeMismatch implements SemanticError {

	// the function being called:
	RunningCommand command;

	// the function call being checked:
	FunctionCall fcall;

	// the types of the parameters in the call:
	ArgType[] callParameters;

	// the index of the parameter that was not accepted:
	int paramIndex;
	/**
	 * File type of the script that holds the call, returned by getFileType.
	 */
	String prefix;

	public NKSFunctionParamTypeMismatch(RunningCommand command, FunctionCall fcall, ArgType[] callParamTypeList,
			int paramIndex, String prefix) {
		super();
		this.command = command;
		this.fcall = fcall;
		this.callParameters = callParamTypeList;
		this.paramIndex = paramIndex;
		this.prefix = prefix;
	}

	/**
	 * paramIndex must be valid for the signature, the call's type list and its parameter list,
	 * since all three are indexed directly. The message shows it one-based.
	 */
	@Override
	public String getDescription() {
		return "関数： " + fcall.getId() + " : " + (paramIndex + 1)  + "番目の引数のﾀｲﾌﾟは '" + command.getSignature()[paramIndex] + "' の想定なのに、"
				+ " '" + callParameters[paramIndex] + "' がｽｸﾘﾌﾟﾄで見つかりました。";
	}

	@Override
	public LinedNode getPlace() {
		return (LinedNode) fcall.getParams().get(paramIndex);
	}

	@Override
	public String getFileType() {
		return prefix;
	}

}
