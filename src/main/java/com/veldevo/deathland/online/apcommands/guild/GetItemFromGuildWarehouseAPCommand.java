/*
 * Sends a request to take a quantity of one inventory slot out of a guild warehouse, and applies
 * the item grant the server returns. The constructor builds the request from the local player and
 * character IDs plus the guild, slot and quantity. It hands that string and the expected reply
 * prefix to init. parseResponse later records the reply's one-digit error type and, only when it
 * is 0, feeds the inventory-add section to UPIVBuilder. getErrorType exposes that digit to the
 * caller.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.online.notify.builder.UPIVBuilder;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class GetItemFromGuildWarehouseAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UPGU#WGET#";
	private static final String RESPONSE_HEAD = "UPGU#WGET#";

	//guildId：ギルドID
	//inventoryId: 取得アイテムのインベントリID
	//itemNum: 取得数量
	public GetItemFromGuildWarehouseAPCommand(long guildId, int inventoryId, int itemNum) {
		super();
		// The request has the shape "prefix player,character&guild,inventory,count". For example,
		// guildId 5, inventoryId 12 and itemNum 3 end the string with "&5,12,3".
		final String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() +
				"&" + guildId +
				"," + inventoryId + 
				"," + itemNum;
		init(totalCommand, RESPONSE_HEAD);
	}

	/**
	 * This holds 0 until parseResponse runs, so reading it before a reply arrives looks the same
	 * as success.
	 */
	private int errorType = 0;

	@Override
	protected boolean parseResponse(String response) {

		boolean success = false;
		if (LogUtil.isEnable()) {
			LogUtil.logw(getClass().getSimpleName(), "response = " + response);
		}

		final String data = response.substring(RESPONSE_HEAD.length());
		// Only the first character after the prefix is read, so only single-digit error types are
		// told apart.
		errorType = Integer.parseInt(data.substring(0, 1));
		if (errorType == 0) {
			// Reply sections are joined by '+'. The second section must start with the UPIV#ADDI#
			// prefix, which is cut off before its '&'-separated fields go to the builder.
			final String[] protocol = data.split("\\+");
			final String[] uparamUPIV_ADDI = protocol[1].substring("UPIV#ADDI#".length()).split("&");
			UPIVBuilder.uparamParseUPIV_ADDI(uparamUPIV_ADDI, 0, 0, true);
			success = true;
		}
		return success;
	}
	public int getErrorType() {
		return errorType;
	}
}
