/*
 * Test command for @name nodes that prints the node's text when its effect runs. Building,
 * signature and detailed checks do nothing, and getSignature returns null.
 */
package com.veldevo.nks.test;

import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.nkt.AtNameCommand;

public class TestNameCommand extends RunningCommandInstant
{
	AtNameCommand atName;
	public TestNameCommand(AtNameCommand command)
	{
		atName = command;
	}

	@Override
	protected void runEffect()
	{
		// Prints the raw text with no URL decoding, unlike the printer visitor.
		System.out.println("@name: "+atName.getText());
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet)
	{

	}

	@Override
	public ArgType[] getSignature() {
		return null;
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {

	}

}
