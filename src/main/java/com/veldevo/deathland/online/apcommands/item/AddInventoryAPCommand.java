/*
 * Requests one bag expansion for the active character. The shared parser in AddSpaceAPCommandBase
 * reads the reply and passes the new count to onSuccess, which stores it in UserCharacterManager.
 * onFailed changes nothing locally.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;

public class AddInventoryAPCommand extends AddSpaceAPCommandBase {

	private static final String COMMAND = "UPCH#EXI#";
	private static final String RESPONSE_HEAD = "UPCH#EXI#";

	public AddInventoryAPCommand() {
		// This becomes errorMessage when a failure reply carries no message of its own.
		setDefaultErrorMessage("カバンの拡張に失敗しました。");

		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID()
				+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId();

		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	public String getCommandName() {
		// The base parser cuts this many characters off the reply, so it must match the reply
		// head. Here COMMAND and RESPONSE_HEAD hold the same text.
		return COMMAND;
	}

	@Override
	public void onSuccess(int flag, int coin, int num) {
		UserCharacterManager.get().setHeldBagAddNum(num);
	}

	@Override
	public void onFailed(int flag, int errorCode, int option) {
	}
}
