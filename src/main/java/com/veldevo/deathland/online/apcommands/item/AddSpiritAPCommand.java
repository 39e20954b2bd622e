/*
 * Requests one spirit-slot expansion for the active character. Parsing comes from
 * AddSpaceAPCommandBase, whose onSuccess callback passes the new count to UserCharacterManager. A
 * failure only leaves the base class's error code and message for the caller to read.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;

public class AddSpiritAPCommand extends AddSpaceAPCommandBase {

	private static final String COMMAND = "UPCH#EXSP#";
	private static final String RESPONSE_HEAD = "UPCH#EXSP#";

	public AddSpiritAPCommand() {
		// This is the fallback errorMessage when the server gives no message.
		setDefaultErrorMessage("ツキガミの拡張に失敗しました。");

		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID()
				+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId();

		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	public String getCommandName() {
		// This length is stripped from the reply by the base parser, so it must equal
		// RESPONSE_HEAD, which it does here.
		return COMMAND;
	}

	@Override
	public void onSuccess(int flag, int coin, int num) {
		UserCharacterManager.get().setHeldSpiritAddNum(num);
	}

	@Override
	public void onFailed(int flag, int errorCode, int option) {
	}
}
