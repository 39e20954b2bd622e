/*
 * Sends the "UPMM#START2#" request with the local player ID and playing character ID, and logs
 * whatever comes back. It registers the "UPMM#START#" response head, the same one
 * PlayUnitsAPCommand uses, and accepts any reply as success.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class PlayUnits2APCommand extends DeathlandWaitingAPCommand {
	
	public static final String COMMAND = "UPMM#START2#";	
	private static final String RESPONSE_HEAD = "UPMM#START#";
	
	public PlayUnits2APCommand(){
		int mmoPlayerId = User.getLocalUser().getMmoPlayerID();
		long chara_id = User.getLocalUser().getPlayingCharacter().getCharacterId();
		
		String command = COMMAND + mmoPlayerId + "," + chara_id;
		if(LogUtil.isEnable()) LogUtil.logi(PlayUnits2APCommand.class.getSimpleName(), "command=" + command);
		init(command, RESPONSE_HEAD);	
	}

	@Override
	protected boolean parseResponse(String response) {
		if(LogUtil.isEnable()) LogUtil.logi(PlayUnits2APCommand.class.getSimpleName(), "response=" + response);
		return true;
	}
	
}
