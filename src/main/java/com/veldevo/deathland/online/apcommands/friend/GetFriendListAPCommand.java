/*
 * Fetches the friend list of the local active character. The request has no target, only the
 * player ID and character ID. On code 0, the payload after the code and its separator is split on
 * "&". Each part becomes a FriendData, appended in reply order to friendList, which getFriendList
 * returns directly.
 */
package com.veldevo.deathland.online.apcommands.friend;

import com.veldevo.deathland.character.friend.FriendData;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GetFriendListAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPFR#LIST#";
	private static final String RESPONSE_HEAD = "UPFR#LIST#";

	/**
	 * Starts empty; each code-0 reply with a payload appends to it, and this class never clears
	 * it.
	 */
	List<FriendData> friendList = new ArrayList<FriendData>();

	public GetFriendListAPCommand() {
		String totalCommand;

		totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId();

		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean ret = false;

		if(LogUtil.isEnable()) {
			LogUtil.logw("GetFriendListAPCommand", "GetFriendListAPCommand.parseResponse() response = " + response);
		}

		response = response.substring(RESPONSE_HEAD.length());
		int responseCode = Integer.parseInt(response.substring(0,1));

		// A nonzero code leaves the list as it was and returns false.
		if(responseCode != 0) {
			if(LogUtil.isEnable()) {
				LogUtil.logw("GetFriendListAPCommand", "GetFriendListAPCommand.parseResponse() responseCode = " + responseCode);
			}
		}

		else {
			// A remainder of only the code digit and its separator means no friends: the list
			// stays empty, yet the result is still true.
			if ( response.length() > 2 ) {
				String message = response.substring(2);
				if ( LogUtil.isEnable() ) {
					LogUtil.logw("GetFriendListAPCommand", "parseResponse() message=" + message);
				}

				// For example, "a&b&c" gives three FriendData entries; how each part's text is
				// read is up to FriendData.
				String friendTxt[] = message.split("&");
				int loopMax = friendTxt.length;
				for ( int i = 0 ; i < loopMax ; i++ ) {
					FriendData member = new FriendData(friendTxt[i]);
					friendList.add(member);
				}
			}

			// True on any code-0 reply, whether or not any entries were present.
			ret = true;
		}

		return ret;
	}
	
	/*
	 * フレンド一覧取得
	 */
	public List<FriendData> getFriendList() {
		return friendList;
	}
}
