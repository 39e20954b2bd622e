/*
 * Sends a greeting request for the local user's current character and reports only whether the
 * server accepted it. Unlike most of these commands, the reply is split on ',' rather than '&'.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * 挨拶
 */
public class GreetAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UPCH#GREET#";
	private static final String RESPONSE_HEAD = "UPCH#GREET#";

	/**
	 * コンストラクタ
	 */
	public GreetAPCommand() {
		// The request is the command head followed by "playerId,characterId".
		String totalCommand = COMMAND
				+ User.getLocalUser().getMmoPlayerID()
				+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId();
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean result = false;
		
		if (LogUtil.isEnable()) {
    		LogUtil.logw(this.getClass().getSimpleName(),"response = " + response);
    	}
		
		response = response.substring(RESPONSE_HEAD.length());
		String[] cmdParam = response.split(",");
		
		// The whole first field is parsed as the status, so "0" and "0,..." succeed, while a
		// non-numeric field throws.
		int status_code = Integer.parseInt(cmdParam[0]);
		if (status_code != 0) {
			//ステータス異常を表すので、その種類を表示
			if (cmdParam.length > 2) {
				if (LogUtil.isEnable()) {
					LogUtil.loge(this.getClass().getSimpleName(), "failed with error code: " + cmdParam[1]);
				}
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.loge(this.getClass().getSimpleName(), "failed without error code");
				}
			}
		} else {
			result = true;
		}
		
		return result;
	}
}
