/*
 * Sends "UPBT#SET#" with the player ID, the playing character's ID and a given charaId after an
 * ampersand. The reply is only logged, and parseResponse always reports success.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class DummyPlayerSetAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPBT#SET#"; 	// Dummy Player SeT
	private static final String RESPONSE_HEAD = "UPBT#SET#"; 	// Dummy Player SeT

	public DummyPlayerSetAPCommand (long charaId) {

		String totalCommand = COMMAND +
			User.getLocalUser().getMmoPlayerID() + "," +
			User.getLocalUser().getPlayingCharacter().getCharacterId() +
			"&" + charaId;

		init (totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
        if (LogUtil.isEnable()) {
            LogUtil.logw("DummyPlayerSetAPCommand", "DummyPlayerSetAPCommand.parseResponse() response = " + response);
        }
        // No status is parsed, so any reply with the expected head counts as success.
        return true;
	}
}
