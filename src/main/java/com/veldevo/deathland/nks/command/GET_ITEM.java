/*
 * Script command that gives the player an item. It sends the item ID and count to the server and
 * blocks until the answer arrives. Only an OK response adds the received item to the local item
 * bag, raises the options' new-item counter by one and saves it; any other response leaves local
 * state untouched.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.online.apcommands.item.SetItemAPCommand;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class GET_ITEM extends RunningCommandInstant
{

	long	itemID;
	int		num;

	@Override
	protected void runEffect()
	{
		// Online: set items
		SetItemAPCommand command = new SetItemAPCommand(itemID, num);
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
		if(command.getResponseType() == WaitingAPCommand.ResponseType.OK)
		{
			// The item added is the one returned by the server, not one built from itemID and num.
			ItemBag.get().gainNewItem(command.getReceivedItem());
			OptionsManager
					.get()
					.getOptions()
					.setNewItems(OptionsManager.get().getOptions().getNewItems() + 1);
			// The options are saved at once, so the raised counter is persisted.
			OptionsManager.get().save();
		}
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet)
	{
		itemID = functionCall.getLongParameter(0);
		num = functionCall.getIntParameter(1);
	}

	@Override
	public ArgType[] getSignature()
	{
		return new ArgType[]
			{ ArgType.LONG, ArgType.INT };
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet,
			SemanticCheckResult result)
	{
	}

}
