/*
 * Variant of FONT_COLOR whose identifier is taken as a hex code: "ff0000" becomes "#ff0000" before
 * it is passed to the text window.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class FONT_COLOR_RGB extends FONT_COLOR
{
	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet)
	{
		textColor = "#" + functionCall.getIdParameter(0);
	}

}
