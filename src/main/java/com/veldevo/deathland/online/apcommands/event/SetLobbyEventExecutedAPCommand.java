/*
 * Reports to the server whether the local character has carried out a given step of a lobby event.
 * The request appends the event ID, the step and a 1/0 flag after "&". parseResponse treats code 0
 * as success and otherwise passes the next comma-separated number to setErrorCode.
 */
package com.veldevo.deathland.online.apcommands.event;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.StringScanner;

public class SetLobbyEventExecutedAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPLE#EXCTD#";
	private static final String RESPONSE_HEAD = "UPLE#EXCTD#";

	public SetLobbyEventExecutedAPCommand(long eventId, int step, boolean executed) {
		// For example eventId 5, step 2 and executed true give
		// "UPLE#EXCTD#<player>,<chara>&5,2,1".
		final String totalCommand =
				COMMAND
						+ User.getLocalUser().getMmoPlayerID()
						+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId()
						+ "&" + eventId
						+ "," + step
						+ "," + (executed ? "1" : "0");
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean ok = false;
		StringScanner s = new StringScanner(response, RESPONSE_HEAD.length(), ',');
		int respCode = s.nextInt();
		// A failure reply must carry the error code as the next field, e.g. "1,204" stores 204.
		if (respCode != 0) {
			final int errorCode = s.nextInt();
			setErrorCode(errorCode);
		} else {
			ok = true;
		}
		return ok;
	}

}
