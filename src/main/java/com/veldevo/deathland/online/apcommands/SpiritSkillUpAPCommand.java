/*
 * Sends the UPSP#SKUP# skill-up request for a spirit as
 * "<mmoId>,<characterId>&<spiritId>,<skillId>,<free>,<rank>" and reports success on a zero status.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.mmoframework.user.User;

public class SpiritSkillUpAPCommand extends DeathlandWaitingAPCommand {

	private final static String	COMMAND			= "UPSP#SKUP#";
	private static final String	RESPONSE_HEAD	= "UPSP#SKUP#";

	public SpiritSkillUpAPCommand(long spiritId, long skillId, int free, int rank) {
		// Here the character id comes from User's playing character, not from UserFacade as in the
		// sibling commands.
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + User.getLocalUser().getPlayingCharacter().getCharacterId() + "&"
				+ spiritId + "," + skillId + "," + free + "," + rank;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean success = false;
		// RESPONSE:
		// UPSP#SKUP#{0:正常、それ以外異常}&{1:エラー時のみ有効}
		String tempParam[] = response.substring(RESPONSE_HEAD.length()).split("&");
		int flag = Integer.parseInt(tempParam[0]);
		if (flag != 0) {
			// On failure, field 1 must be present and numeric; it is stored through the base
			// class's setErrorCode.
			setErrorCode(Integer.parseInt(tempParam[1]));
		} else {
			success = true;
		}
		return success;
	}
}
