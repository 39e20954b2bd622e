/*
 * Asks the server to make another guild member a sub-leader. The constructor builds the request
 * and passes it to init together with the reply prefix. The request is the local player ID and the
 * active character ID, then '&' and the target user ID. parseResponse then turns the reply into
 * true or false.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class SubLeaderAppointedAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPGU#SUBLD#";
	private static final String RESPONSE_HEAD = "UPGU#SUBLD#";

	public SubLeaderAppointedAPCommand(long user_id) {
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID()
				+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId()
				+ "&" + user_id;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String paramString) {
		boolean result = false;
		if (LogUtil.isEnable()) {
			LogUtil.logw("SubLeaderAppointedAPCommand", "SubLeaderAppointedAPCommand.parseResponse() response = " + paramString);
		}
		String response = paramString.substring(RESPONSE_HEAD.length());
		// Only the first character after the prefix is read as the code. A body of "0..." means
		// success, and "12" reads as 1 and fails. A non-digit or empty body throws instead of
		// returning false.
		int responseCode = Integer.parseInt(response.substring(0,1));

		if(responseCode != 0){
			if (LogUtil.isEnable()) {
				LogUtil.logw("SubLeaderAppointedAPCommand", "SubLeaderAppointedAPCommand.parseResponse() responseCode = " + responseCode);
			}
		}else{
			result = true;
		}
		return result;
	}

}
