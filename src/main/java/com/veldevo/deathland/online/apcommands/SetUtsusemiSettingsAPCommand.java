/*
 * Sends six comma-separated rental setting values after '&' for the local player's character. A
 * reply whose first digit after the head is 0 succeeds; any other digit only logs.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.character.player.UtsusemiRentalSettings;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * 空蝉利用設定
 *
 */
public class SetUtsusemiSettingsAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPBS#SET#";
	private static final String RESPONSE_HEAD = "UPBS#SET#";
	
	public SetUtsusemiSettingsAPCommand(UtsusemiRentalSettings settings) {
		// The field order is use flag, no-message block, a constant 0, reword condition, c2dm
		// setting and c2dm target. For example, settings of 1, 0, 2, 1 and 3 produce
		// "...&1,0,0,2,1,3".
		String totalCommand = COMMAND 
				+ User.getLocalUser().getMmoPlayerID() 
				+ "," 
				+ UserFacade.get().getLocalUser().getUsingCharacter().getId()
				+ "&"
				+ settings.getUseFlag()
				+ ","
				+ settings.getNoMessageBlock()
				+ ","
				+ "0"														//0で決め打ち
				+ ","
				+ settings.getRewordCondition()
				+ ","
				+ settings.getC2dmSetting()
				+ ","
				+ settings.getC2dmTarget();
				
		init(totalCommand,RESPONSE_HEAD);
	}
	
	@Override
	protected boolean parseResponse(String response) {
		boolean result = false;
		
		if(LogUtil.isEnable()) LogUtil.logw("SetUtsusemiSettingsAPCommand", "SetUtsusemiSettingsAPCommand.parseResponse() response = " + response);
		
		final String body = response.substring(RESPONSE_HEAD.length());
		
		// A non-digit first character makes Integer.parseInt throw instead of returning false.
		int responseCode = Integer.parseInt(body.substring(0, 1));
		
		if(responseCode != 0){
			//unexpected behaviour
			if(LogUtil.isEnable()) LogUtil.logw("SetUtsusemiSettingsAPCommand", "SetUtsusemiSettingsAPCommand.parseResponse() responseCode = " + responseCode);
		}
		else{
			result = true;
		}
		return result;
	}

}
