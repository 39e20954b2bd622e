/*
 * Tells the server which step the local character has reached in a lobby event. The request is the
 * player and character IDs, then "&" followed by the event ID and step. The reply is read with the
 * same rule as the executed command: a code, then an error code if the code is not 0.
 */
package com.veldevo.deathland.online.apcommands.event;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.StringScanner;

public class SetLobbyEventStepAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPLE#STEP#";
	private static final String RESPONSE_HEAD = "UPLE#STEP#";

	public SetLobbyEventStepAPCommand(long eventId, int step) {
		final String totalCommand =
				COMMAND
						+ User.getLocalUser().getMmoPlayerID()
						+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId()
						+ "&" + eventId
						+ "," + step;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean ok = false;
		// Scanning starts just past the prefix and splits on commas, so "0" succeeds and "1,12"
		// fails and stores error code 12.
		StringScanner s = new StringScanner(response, RESPONSE_HEAD.length(), ',');
		int respCode = s.nextInt();
		if (respCode != 0) {
			final int errorCode = s.nextInt();
			setErrorCode(errorCode);
		} else {
			ok = true;
		}
		return ok;
	}

}
