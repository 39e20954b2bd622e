/*
 * Asks the server to remove a character from the local character's block list. The constructor
 * builds the request the same way as the add command and registers it with init. parseResponse
 * only checks whether the code after the prefix is 0 and keeps nothing else.
 */
package com.veldevo.deathland.online.apcommands.blacklist;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class DeleteBlackListAPCommand extends DeathlandWaitingAPCommand {

	private final String TAG = DeleteBlackListAPCommand.class.getSimpleName();

	private static final String COMMAND = "UPBL#DEL#";
	private static final String RESPONSE_HEAD = "UPBL#DEL#";

	public DeleteBlackListAPCommand(long charaId) {
		//charaIdは相手のID
		if (LogUtil.isEnable()) {
			LogUtil.logi(TAG, "charaId=" + charaId);
		}
		StringBuilder buffer = new StringBuilder();
		buffer.append(COMMAND)
				.append(User.getLocalUser().getMmoPlayerID()).append(",")
				.append(UserFacade.get().getLocalUser().getUsingCharacter().getId()).append("&")
				.append(charaId);
		init(buffer.toString(), RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean ok = false;
		if (LogUtil.isEnable()) {
			LogUtil.logi(TAG, "response=" + response);
		}
		response = response.substring(RESPONSE_HEAD.length());
		// Only the first character after the prefix is the code, and any trailing text is ignored.
		// "0,..." counts as success, while any other digit is logged and reported as failure.
		int responseCode = Integer.parseInt(response.substring(0, 1));
		if (responseCode == 0) {
			ok = true;
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.loge(TAG, "responseCode=" + responseCode);
			}
		}
		return ok;
	}

}
