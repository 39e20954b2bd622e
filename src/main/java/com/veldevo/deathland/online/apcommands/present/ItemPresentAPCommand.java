/*
 * Asks the server to send an item from the local user's current character to another character,
 * then reads the reply. The constructor builds the request, and parseResponse reads a one-digit
 * result code from the reply. Code 1 is logged and returns false; any other code sets success and
 * returns true. Only code 0 also carries the new present id.
 */
package com.veldevo.deathland.online.apcommands.present;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class ItemPresentAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPIT#SET#";
	private static final String RESPONSE_HEAD = "UPIT#SET#";

	private boolean success = false;
	private int responseCode = 0;
	private int presentId = 0;


	/**
	 * The request is the head, player id, a comma and own character id, then '&' and the target,
	 * group, inventory id, master id and count joined by commas; e.g. player 7, character 42
	 * sending 3 of item 500 from slot 2 of group 1 to character 88 gives
	 * UPIT#SET#7,42&88,1,2,500,3.
	 */
	public ItemPresentAPCommand(long targetCharacterId, int itemGroup, int inventoryId, long itemMasterId, int num) {
		String command = COMMAND + User.getLocalUser().getMmoPlayerID() + "," +
				UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" +
				targetCharacterId + "," + itemGroup + "," + inventoryId + "," + itemMasterId + "," + num;
		init(command, RESPONSE_HEAD);
	}


	@Override
	protected boolean parseResponse(String response) {

		boolean r = false;

		if (LogUtil.isEnable()) {
			LogUtil.logw("ItemPresentAPCommand", "ItemPresentAPCommand() response = " + response);
		}

		// Assumes the reply starts with the head, which has the same text as COMMAND; only the
		// first character after it is read as the code.
		response = response.substring(COMMAND.length());
		responseCode = Integer.parseInt(response.substring(0, 1));

		if (responseCode == 1) {
			if (LogUtil.isEnable()) {
				LogUtil.logw("ItemPresentAPCommand", "ItemPresentAPCommand() responseCode = "+response);
			}
		} else {
			success = true;

			if (responseCode == 0) {
				// Drops the code digit and its comma, so "0,123" yields presentId 123.
				response = response.substring(2);
				presentId = Integer.parseInt(response);
			}
			r = true;
		}

		return r;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public int getPresentId() {
		return presentId;
	}

}
