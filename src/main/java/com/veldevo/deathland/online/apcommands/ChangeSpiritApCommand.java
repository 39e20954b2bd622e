/*
 * Asks the server to put a spirit into a slot of the local user's current character by sending
 * "UPCH#CHSP#<mmoPlayerId>,<characterId>&<slot>,<spiritId>", then reads the resulting max HP.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.StringScanner;

public class ChangeSpiritApCommand extends DeathlandWaitingAPCommand {
	private final static String COMMAND = "UPCH#CHSP#";
	private final static String RESPONSE_HEAD = "UPCH#CHSP#";

	private int maxHp;

	public ChangeSpiritApCommand(long spiritId, int commitSlotIdx) {
		this.maxHp = 0;

		String totalCommand = COMMAND;
		totalCommand += User.getLocalUser().getMmoPlayerID() + ",";
		totalCommand += UserFacade.get().getLocalUser().getUsingCharacter().getId()
				+ "&";
		totalCommand += commitSlotIdx + ",";
		totalCommand += spiritId;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean success = false;

		// Integers are read in order from just past the header, split on commas. A nonzero first
		// value is followed by the error code, which is stored through setErrorCode. maxHp is
		// optional and stays 0 when it is absent.
		StringScanner scan = new StringScanner(response, RESPONSE_HEAD.length(), ',');
		
		int respCode = scan.nextInt();
		if (respCode != 0) {
			setErrorCode(scan.nextInt());
			return false;
		}
		
		if (scan.hasNext()) {
			maxHp = scan.nextInt();
		}
		success = true;

		return success;
	}

	public int getMaxHp() {
		return maxHp;
	}
}
