/*
 * Fetches the local character's block list and turns each entry into a FriendData. The constructor
 * sends the player ID and own character ID with no target. On code 0, parseResponse splits the
 * rest of the reply on "&" and appends one FriendData per piece to friendDatas, which getList
 * returns directly.
 */
package com.veldevo.deathland.online.apcommands.blacklist;

import com.veldevo.deathland.character.friend.FriendData;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GetBlackListAPCommand extends DeathlandWaitingAPCommand {

	private final String TAG = GetBlackListAPCommand.class.getSimpleName();

	private static final String COMMAND = "UPBL#LIST#";
	private static final String RESPONSE_HEAD = "UPBL#LIST#";

	/**
	 * Filled only by parseResponse and returned as the same object by getList; a second parse
	 * would add to the existing entries.
	 */
	List<FriendData> friendDatas = new ArrayList<FriendData>();

	public GetBlackListAPCommand() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(COMMAND)
				.append(User.getLocalUser().getMmoPlayerID()).append(",")
				.append(UserFacade.get().getLocalUser().getUsingCharacter().getId());
		init(buffer.toString(), RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean ok = false;
		if (LogUtil.isEnable()) {
			LogUtil.logi(TAG, "response=" + response);
		}
		response = response.substring(RESPONSE_HEAD.length());
		int responseCode = Integer.parseInt(response.substring(0, 1));
		if (responseCode == 0) {
			ok = true;
			// A bare "0" or "0," carries no entries, so nothing is parsed and the list stays empty.
			if (response.length() > 2) {
				// Skips the code digit and the separator after it. For example "0,a&b" becomes
				// "a&b", which yields two FriendData entries.
				response = response.substring(2);
				if (LogUtil.isEnable()) {
					LogUtil.logi(TAG, "message=" + response);
				}
				//&で区切る
				String params[] = response.split("&");
				for (String param : params) {
					friendDatas.add(new FriendData(param));
				}
			}
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.loge(TAG, "responseCode=" + responseCode);
			}
		}
		return ok;
	}


	public List<FriendData> getList() {
		return friendDatas;
	}

}
