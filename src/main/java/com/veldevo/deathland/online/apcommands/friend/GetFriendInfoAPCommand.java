/*
 * Fetches one friend's character data from the server and builds a PartyMember from it. The
 * constructor sends the friend ID after "&". On code 0, parseResponse creates a new PartyMember
 * and lets PartyMemberBuilder.createFromGETCH fill it from the payload, returning that builder's
 * result. getPartyMember returns null until a code-0 reply arrives.
 */
package com.veldevo.deathland.online.apcommands.friend;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.PartyMemberBuilder;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * フレンド情報取得APC
 */
public class GetFriendInfoAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPFR#GETCH#";
	private static final String RESPONSE_HEAD = "UPFR#GETCH#";
	
	/**
	 * Null before a code-0 reply; after one it is set even if the builder reports failure.
	 */
	private PartyMember partyMember;						// フレンド情報

	public GetFriendInfoAPCommand(long friendId) {
		String totalCommand;

		totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + friendId;

		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean ret = false;

		if(LogUtil.isEnable()) {
			LogUtil.logw("GetFriendInfoAPCommand", "GetFriendInfoAPCommand.parseResponse() response = " + response);
		}

		response = response.substring(RESPONSE_HEAD.length());
		int responseCode = Integer.parseInt(response.substring(0,1));

		// A nonzero code leaves partyMember unchanged and returns false.
		if(responseCode != 0) {
			if(LogUtil.isEnable()) {
				LogUtil.logw("GetFriendInfoAPCommand", "GetFriendInfoAPCommand.parseResponse() responseCode = " + responseCode);
			}
		}

		else {
			// The payload starts after the code digit and its separator, and it is handed whole to
			// the builder.
			String data = response.substring(2);
			if ( LogUtil.isEnable() ) {
				LogUtil.logw("GetFriendInfoAPCommand", "parseResponse() data=" + data);
			}

			// A new instance replaces any earlier one on each code-0 reply; the builder's boolean
			// becomes parseResponse's result.
			partyMember = new PartyMember();
			ret = PartyMemberBuilder.createFromGETCH(partyMember, data);
		}

		return ret;
	}
	
	/**
	 * フレンド情報取得
	 * @return フレンド
	 */
	public PartyMember getPartyMember() {
		return partyMember;
	}
}
