package com.veldevo.nks.checker.checkresult;

import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.goldmodified.LinedNode;

// reported when the number of parameters in the call doesn't match
// the signature of the command being called:
public class NKSFunctionParamNumberMismatch implements SemanticError {

	// -----------------------------------------------------------------------------------
	// the function being called:
	RunningCommand command;

	// the function call being checked:
	FunctionCall fcall;

	// the types of the parameters in the call:
	ArgType[] callParameters;
	/**
	 * File type of the script that holds the call, returned by getFileType.
	 */
	String prefix;

	// -----------------------------------------------------------------------------------
	public NKSFunctionParamNumberMismatch(RunningCommand command, FunctionCall fcall, ArgType[] callParamTypeList,
			String prefix) {
		this.command = command;
		this.fcall = fcall;
		this.callParameters = callParamTypeList;
		this.prefix = prefix;
	}

	@Override
	public String getDescription() {
		return "関数： " + fcall.getId() + " : ﾊﾟﾗﾒﾀｰの数が違います。"
				+ " 想定は：" + printTypeList(command.getSignature())
				+ ", なのに、ｽｸﾘﾌﾟﾄでは：" + printTypeList(callParameters) + " で呼び出された。";
	}

	@Override
	public LinedNode getPlace() {
		return fcall;
	}

	@Override
	public String getFileType() {
		return prefix;
	}

	/**
	 * Formats types as a bracketed list with a trailing comma. For example, types A and B give
	 * (A,B,) and an empty array gives (). The array must be non-null.
	 */
	private String printTypeList(ArgType[] signature) {
		String res = "(";
		for (ArgType t : signature) {
			res += t.toString();
			res += ",";
		}
		res += ")";
		return res;
	}

}
