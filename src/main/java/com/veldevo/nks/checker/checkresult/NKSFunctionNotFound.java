package com.veldevo.nks.checker.checkresult;

import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.goldmodified.LinedNode;

// reported when the function called in a NKT/NKE/NKO file
// cannot be found:
public class NKSFunctionNotFound implements SemanticError {

	// the call of the missing function:
	FunctionCall functionCall;
	/**
	 * File type of the script that holds the call, returned by getFileType. This lets one class
	 * serve nko, nke and nkt files.
	 */
	String prefix;

	// constructor ----------------------------------------------------------------------------
	public NKSFunctionNotFound(FunctionCall fcall, String prefix) {
		super();
		functionCall = fcall;
		this.prefix = prefix;
	}

	@Override
	public String getDescription() {
		return "指定された関数が見つかりません： " + functionCall.getId();
	}

	@Override
	public LinedNode getPlace() {
		return functionCall;
	}

	@Override
	public String getFileType() {
		return prefix;
	}

}
