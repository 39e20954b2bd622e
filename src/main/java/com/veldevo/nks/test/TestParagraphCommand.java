/*
 * Test command for @paragraph nodes that prints the node's text when its effect runs. Building,
 * signature and detailed checks do nothing, and getSignature returns null.
 */
package com.veldevo.nks.test;

import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.nkt.AtParagraphCommand;

public class TestParagraphCommand extends RunningCommandInstant
{

	private AtParagraphCommand atParagraph;
	public TestParagraphCommand(AtParagraphCommand paragraph)
	{
		atParagraph = paragraph;
	}

	@Override
	protected void runEffect()
	{
		// Prints the text as stored, with no URL decoding, unlike NKPrinterVisitor's paragraph
		// visit.
		System.out.println("@paragraph: "+this.atParagraph.getText());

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
