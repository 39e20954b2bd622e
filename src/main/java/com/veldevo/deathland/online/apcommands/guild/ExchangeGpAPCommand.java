/*
 * Turns a list of items to sell into one request that exchanges them for GP, then parses the GP
 * gained and the new total. Each item becomes a comma group of item group ordinal, inventory id,
 * item master id and count, and groups are joined with "!". The reply status is stored with
 * setErrorCode, and gainedGp and totalGp stay 0 unless a successful reply carries both values.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.ItemToSell;
import com.veldevo.mmoframework.user.User;

import java.util.List;

public class ExchangeGpAPCommand extends DeathlandWaitingAPCommand
{
	private static final String COMMAND = "UPGU#EXGP#";
	private static final String RESPONSE_HEAD = COMMAND;
	private int gainedGp;
	private long totalGp;

	public ExchangeGpAPCommand(List<ItemToSell> sellItems)
	{
		super();

		String totalCommand = COMMAND;
		totalCommand += User.getLocalUser().getMmoPlayerID();
		totalCommand += ",";
		totalCommand += User.getLocalUser().getPlayingCharacter().getCharacterId();

		totalCommand += "&";

		// Counts only the groups actually written, so "!" falls between written groups and skipped
		// entries leave no empty slot: two valid items give "g,i,m,n!g,i,m,n", and an empty list
		// leaves the request ending in "&".
		int loopCount = 0;

		for (ItemToSell itemToSell : sellItems)
		{
			BagItem item = itemToSell.getBagItem();
			if (item != null && item.getUserItem() != null)
			{
				if (loopCount != 0)
				{
					totalCommand += "!";
				}

				// アイテム種（BLADE,CHEST,...）,アイテムインベントリID,アイテムマスタID,アイテム数量
				totalCommand += itemToSell.getItemGroup().ordinal();
				totalCommand += ",";
				totalCommand += item.getUserItem().getInventory_id();
				totalCommand += ",";
				totalCommand += item.getUserItem().getItem().getId();
				totalCommand += ",";
				totalCommand += itemToSell.getSellNum();

				loopCount++;
			}
		}

		this.init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response)
	{
		boolean result = false;
		response = response.substring(RESPONSE_HEAD.length());
		String[] commandResults = response.split("&");
		int errorCode = Integer.parseInt(commandResults[0]);
		this.setErrorCode(errorCode);

		if (errorCode == 0)
		{
			if(commandResults.length >= 2)
			{
				String[] datas = commandResults[1].split(",");
				if(datas.length >= 2) {
					gainedGp = Integer.parseInt( datas[0] );
					totalGp = Long.parseLong( datas[1] );
				}
			}
			// Success depends only on the status; a zero status with missing or short data still
			// returns true.
			result = true;
		}

		return result;
	}

	public int getGainedGp()
	{
		return gainedGp;
	}

	public long getTotalGp() { return totalGp; }
}
