/*
 * Long-running script command that does nothing while it runs and never reports itself finished.
 * Only when it ends does it lock the screen touch listener, which must be an
 * EventScreenTouchListener for the cast to succeed.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.ui.goldtree.listener.EventScreenTouchListener;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class GOTO_ELEVATOR extends RunningCommand
{

	@Override
	public void onStart()
	{
	}

	@Override
	public void onUpdate()
	{
	}

	@Override
	public void onEnd()
	{
		EventScreenTouchListener touchListener = (EventScreenTouchListener) GoldTree.get()
				.getScreenTouchListener();
		touchListener.setLock(true);
	}

	@Override
	public void onTouchDown()
	{
	}

	@Override
	public boolean isFinished()
	{
		return false;
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet)
	{
	}

	@Override
	public ArgType[] getSignature()
	{
		// One string argument is declared for the checker, but buildFrom does not read it.
		return new ArgType[]
			{ ArgType.STRING};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet,
			SemanticCheckResult result)
	{
	}
}
