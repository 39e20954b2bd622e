/*
 * Script command that sends an int money amount to the server and blocks until it answers. On an
 * OK response it sets the local money to the total the server returns, rather than adding the
 * amount locally.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.online.apcommands.SetMoneyAPCommand;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class GET_MONEY extends RunningCommandInstant
{

	int	money;

	@Override
	protected void runEffect()
	{
		SetMoneyAPCommand command = new SetMoneyAPCommand(money);
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
		if(command.getResponseType() == WaitingAPCommand.ResponseType.OK)
		{
			// The server's total replaces the local value; a non-OK answer leaves the local money
			// as it was.
			UserMoneyManager.get().setMoney(command.getTotalMoney());
		}
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet)
	{
		money = functionCall.getIntParameter(0);
	}

	@Override
	public ArgType[] getSignature()
	{
		return new ArgType[]
			{ ArgType.INT };
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet,
			SemanticCheckResult result)
	{
	}

}
