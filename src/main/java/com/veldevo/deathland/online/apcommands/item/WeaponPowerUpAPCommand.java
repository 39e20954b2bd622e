/*
 * Sends a forge request for the local player's current character and reports whether the server
 * accepted it. parseResponse splits the reply on '&'. A nonzero first part is kept as errorType,
 * and the second part goes to setErrorCode. A zero first part hands all parts to UPIVBuilder, and
 * success means the builder returned an event.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.online.notify.builder.UPIVBuilder;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class WeaponPowerUpAPCommand extends DeathlandWaitingAPCommand {

	/** コマンド. */
	private static final String COMMAND = "UPIV#FGWP#";

	/** レスポンス. */
	private static final String RESPONSE_HEAD = "UPIV#FGWP#";

	private int errorType = 0;

	/**
	 * コンストラクタ.
	 */
	public WeaponPowerUpAPCommand(int fromId , int fromInventoryID , long forgeNum , String toStr) {
		// For example, fromId 4, inventory 9, forgeNum 2 and toStr X give &4,9,2$X after the
		// player and character IDs. toStr is appended exactly as the caller passes it.
		String totalCommand = COMMAND
				+ User.getLocalUser().getMmoPlayerID() // プレイヤーID
				+ ","
				+ UserFacade.get().getLocalUser().getUsingCharacter().getId()
                + "&"
				+ fromId
				+ ","
				+ fromInventoryID
				+ ","
				+ forgeNum
				+ "$"
				+ toStr;
		init(totalCommand, RESPONSE_HEAD);
	}
	@Override
	protected boolean parseResponse(String response) {
		boolean result = false;
		if (LogUtil.isEnable()){LogUtil.logw(getClass().getSimpleName(), "response = " + response); }
		int responseHeadLength = RESPONSE_HEAD.length();
		String str = response.substring(responseHeadLength);
		String[] response_str = str.split("&");
		for(String s : response_str){
			if (LogUtil.isEnable()){LogUtil.logw(getClass().getSimpleName(), "response_str = " + s); }
		}
		int getResultValue = Integer.parseInt(response_str[0]);
		if(getResultValue != 0){
			//強化エラー
			errorType = getResultValue;
			int errorCode = Integer.parseInt(response_str[1]);
			setErrorCode(errorCode);
		}else{
			// The built event is not kept here; only whether one was built decides the result.
			NotifyEvent event = UPIVBuilder.uparamParseUPIV_FGWP(response_str, 0, 0, true);
			if(event != null){
				result = true;
			}
		}
		return result;
	}

	public int getErrorType() {
		return errorType;
	}
}
