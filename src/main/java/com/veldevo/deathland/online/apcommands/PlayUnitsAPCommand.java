/*
 * Sends the "UPMM#START#" request with the local MMO player ID and the playing character's ID, and
 * treats any reply as success.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.quest.SinglePlayerQuestManager;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class PlayUnitsAPCommand extends DeathlandWaitingAPCommand {

	public static final String COMMAND = "UPMM#START#";	
	private static final String RESPONSE_HEAD = "UPMM#START#";
	
	public PlayUnitsAPCommand(){
		int mmoPlayerId = User.getLocalUser().getMmoPlayerID();
		// The character ID comes from the local User's playing character, not from UserFacade's
		// using character.
		long chara_id = User.getLocalUser().getPlayingCharacter().getCharacterId();
		
		String command = COMMAND + mmoPlayerId + "," + chara_id;
		if(LogUtil.isEnable()) LogUtil.logi(PlayUnitsAPCommand.class.getSimpleName(), "command=" + command);
		init(command, RESPONSE_HEAD);	
	}

	@Override
	protected boolean parseResponse(String response) {
		if(LogUtil.isEnable()) LogUtil.logi(PlayUnitsAPCommand.class.getSimpleName(), "response=" + response);
		// Every parsed reply clears the quest manager's paused-elsewhere flag, whatever the reply
		// contains.
		SinglePlayerQuestManager.get().setUnitsPausedElsewhere(false);
		return true;
	}
}
