/*
 * Asks the server to take sub-leader rank away from a member of a given guild. The request is the
 * player ID and the active character ID, then '&' and group_id,user_id, and it is registered with
 * init. parseResponse reports success only when the reply's first code digit is 0.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class SubLeaderRemoveAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPGU#DMSUB#";
	private static final String RESPONSE_HEAD = "UPGU#DMSUB#";

	public SubLeaderRemoveAPCommand(long group_id,long user_id) {
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID()
				+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId()
				+ "&" + group_id + "," + user_id;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String paramString) {
		boolean result = false;
		if (LogUtil.isEnable()) {
			LogUtil.logw("SubLeaderRemoveAPCommand", "SubLeaderRemoveAPCommand.parseResponse() response = " + paramString);
		}
		String response = paramString.substring(RESPONSE_HEAD.length());
		// A single character is parsed, so any body starting with a digit other than 0 counts as
		// failure. A non-digit or empty body throws.
		int responseCode = Integer.parseInt(response.substring(0,1));

		if(responseCode != 0){
			if (LogUtil.isEnable()) {
				LogUtil.logw("SubLeaderRemoveAPCommand", "SubLeaderRemoveAPCommand.parseResponse() responseCode = " + responseCode);
			}
		}else{
			result = true;
		}
		return result;
	}

}
