/*
 * Script command with no arguments that has the current area leave its sub-area, passing along the
 * script engine's 3D world. It casts the current area to DLArea without any checks, so it needs a
 * current world whose current area is a DLArea.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class EXIT_SUBAREA extends RunningCommandInstant
{

	@Override
	protected void runEffect()
	{
		((DLArea) WorldManager.get().getCurrentWorld().getCurrentArea()).exitSubArea(this
				.getScriptEngine().getNk3dWorld());
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet)
	{
	}

	@Override
	public ArgType[] getSignature()
	{
		return new ArgType[]
			{};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet,
			SemanticCheckResult result) {
	}
}
