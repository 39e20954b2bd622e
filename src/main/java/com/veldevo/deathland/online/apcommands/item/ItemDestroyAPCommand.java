/*
 * Asks the server to destroy a list of inventory items that belong to the local player's active
 * character, then reports whether the reply was a success. The constructor builds the command from
 * the player ID, the character ID and the item IDs, and passes it to init together with the reply
 * prefix it expects. parseResponse then reads a single status digit from the text that follows
 * that prefix.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class ItemDestroyAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UPIV#EXEDES#";
	private static final String RESPONSE_HEAD = "UPIV#EXEDES#";
	private List<Long> destroyIdList = null;
	
	public ItemDestroyAPCommand(List<Long> idList) {
		destroyIdList = idList;
		// 送信コマンドの組み立て(PLAYER_ID,CHARA_ID&破棄対象IDのカンマ区切り)
		String totalCommand = COMMAND;
		totalCommand += User.getLocalUser().getMmoPlayerID() + ",";
		totalCommand += UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&";
		// i counts the IDs already written, so a comma goes only between them; for [5, 9] the part
		// after "&" is "5,9", and an empty list leaves nothing after "&".
		int i = 0;
		for (long destroyId : destroyIdList) {
			if (i != 0)	{ // 2件目以降は区切り文字を追加
				totalCommand += ",";
			}
			totalCommand += destroyId;
			++i;
		}
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean result = false;
		if (LogUtil.isEnable()) {
			LogUtil.logw("ItemDestroyAPCommand", "ItemDestroyAPCommand() response = " + response);
		}
		String stringBuffer = response.substring(RESPONSE_HEAD.length());
		// Only the first character after the prefix is parsed, and 1 means failure while any other
		// digit means success, so "…#0" returns true; a reply with nothing after the prefix makes
		// substring throw.
		int responseCode = Integer.parseInt(stringBuffer.substring(0, 1));
		if (responseCode == 1) {
			if (LogUtil.isEnable()) {
				LogUtil.logw("ItemDestroyAPCommand", "ItemDestroyAPCommand() responseCode = " + stringBuffer);
			}
		} else {
			result = true;
		}
		
		return result;
	}
}
