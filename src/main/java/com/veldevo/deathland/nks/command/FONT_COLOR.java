/*
 * Script command that sets the text window's text colour from one identifier argument. buildFrom
 * stores the identifier, and runEffect passes it to the "textwindowUI" window if that UI is
 * loaded.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.TextWindowUI;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class FONT_COLOR extends RunningCommandInstant
{
	/**
	 * Protected so FONT_COLOR_RGB can store its own form of the colour; it is null until buildFrom
	 * runs.
	 */
	protected String textColor;
	
	@Override
	public void runEffect()
	{
		TextWindowUI textWindow = (TextWindowUI) OnTheSpotLoadUIManager.get().getUI("textwindowUI");
		if(textWindow != null) {
			textWindow.setTextColor(textColor);
		}
	}

	@Override
	public ArgType[] getSignature()
	{
		return new ArgType[]
			{ ArgType.IDREF };
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet,
			SemanticCheckResult result)
	{
		
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet)
	{
		textColor = functionCall.getIdParameter(0);
	}

}
