/*
 * Requests the unread mail count for the local player's using character. The request is
 * "UPML#CHKML#" followed by the player ID, a comma and the character ID. The reply is parsed into
 * unreadNum, which stays 0 unless the reply takes the success path.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class CheckUnreadMailNumAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPML#CHKML#"; //CheckUnreadML
	private static final String RESPONSE_HEAD = "UPML#CHKML#"; //CheckUnreadML

	private int unreadNum = 0;

	public CheckUnreadMailNumAPCommand() {
		String totalCommand = COMMAND +
                User.getLocalUser().getMmoPlayerID() + "," +
                UserFacade.get().getLocalUser().getUsingCharacter().getId();

		init (totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
        boolean success = false;
        if (LogUtil.isEnable()) {
            LogUtil.logw("CheckUnreadMailNumAPCommand", "CheckUnreadMailNumAPCommand() response = " + response);
        }

		// UPML#CHKML#処理コード,未読メール数

		response = response.substring(RESPONSE_HEAD.length());
		// Only the single character right after the head is read as the response code, so a
		// multi-digit code would be misread.
		final int responseCode = Integer.parseInt(response.substring(0, 1));

		// Only code 1 counts as failure, and any other digit takes the success path below.
		if (responseCode == 1) {
			if (LogUtil.isEnable()) {
                LogUtil.logw("CheckUnreadMailNumAPCommand", "CheckUnreadMailNumAPCommand() responseCode = " + response);
            }
		} else {
			// The count starts at index 2, skipping the code and its comma: "0,7" sets unreadNum
			// to 7.
			String message = response.substring(2);
			unreadNum = Integer.parseInt(message);

            success = true;
		}

        return success;
	}

	public int getUnreadNum() {
		return unreadNum;
	}
}
