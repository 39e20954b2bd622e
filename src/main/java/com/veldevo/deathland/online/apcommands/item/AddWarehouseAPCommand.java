/*
 * Requests a warehouse expansion for the active character and keeps the local warehouse rank in
 * step with the server. The reply is parsed by AddSpaceAPCommandBase. On success the returned
 * number becomes the current rank in UserWarehouseRankManager. On error 321 the rank comes from
 * the option field.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.character.player.UserWarehouseRankManager;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;

public class AddWarehouseAPCommand extends AddSpaceAPCommandBase {

	private static final String COMMAND = "UPCH#EXW2#";
	private static final String RESPONSE_HEAD = "UPCH#EXW2#";

	public AddWarehouseAPCommand() {
		setDefaultErrorMessage("倉庫の拡張に失敗しました。");

		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID()
				+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId();

		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	public String getCommandName() {
		return COMMAND;
	}

	@Override
	public void onSuccess(int flag, int coin, int num) {
		// num is taken as the new rank itself, not as an amount to add.
		UserWarehouseRankManager.get().setCurrentRank(num);
	}

	@Override
	public void onFailed(int flag, int errorCode, int option) {
		// Only 321 changes local state. With 320 or any other code the stored rank stays as it is.
		switch (errorCode) {
		case 320:
			break;

		case 321: // 応答のランクを反映する
			// option is the fourth reply field, which the base class reads for code 321. For
			// example, "1,321,msg,4" sets rank 4.
			UserWarehouseRankManager.get().setCurrentRank(option);
			break;

		default:
			break;
		}
	}
}
