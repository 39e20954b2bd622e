/*
 * Sends a new guild message to the server and reads a one-digit result back. The request is the
 * player ID and the active character ID, then '&' and three comma-joined values: group_id, message
 * and sort. The message is inserted exactly as given. parseResponse strips the reply prefix and
 * returns true only when the code is 0.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class UpdateGuildMessageAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPGU#GUMES#";
	private static final String RESPONSE_HEAD = "UPGU#GUMES#";

	public UpdateGuildMessageAPCommand(long group_id,String message,int sort) {
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID()
				+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId()
				+ "&" + group_id + "," + message + "," + sort;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String paramString) {
		boolean result = false;

		if (LogUtil.isEnable()) {
			LogUtil.logw("UpdateGuildMessageAPCommand", "UpdateGuildMessageAPCommand.parseResponse() response = " + paramString);
		}
		String response = paramString.substring(RESPONSE_HEAD.length());
		// Only one character is taken, so "0,..." succeeds and "3,..." fails. A reply with nothing
		// after the prefix throws.
		int responseCode = Integer.parseInt(response.substring(0,1));

		if(responseCode != 0){
			if (LogUtil.isEnable()) {
				LogUtil.logw("UpdateGuildMessageAPCommand", "UpdateGuildMessageAPCommand.parseResponse() responseCode = " + responseCode);
			}
		}else{
			result = true;
		}
		return result;
	}

}
