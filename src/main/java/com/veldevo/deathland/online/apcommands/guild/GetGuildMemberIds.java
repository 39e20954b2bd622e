/*
 * Requests the character IDs of a guild's members and collects them into charaIds in reply order.
 * The request carries the player ID, the character ID and the guild ID, and parseResponse checks
 * the status digit before parsing each following '&' segment as a long.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**  
 *ギルドメンバーのキャラクターIDリスト取得コマンド
 */
public class GetGuildMemberIds extends DeathlandWaitingAPCommand {


	/**
	 * Never cleared, so a second parse on the same object appends to the earlier IDs.
	 */
	List<Long> charaIds = new ArrayList<Long>();

	private static final String COMMAND = "UPGU#CHID#";
	private static final String RESPONSE_HEAD = "UPGU#CHID#";


	/**
	 * コンストラクタ
	 * @param guild_id 所属ギルドのID
	 */
	public GetGuildMemberIds(final long guild_id) {
		final String totalCommand = COMMAND
				+ User.getLocalUser().getMmoPlayerID()
				+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId()
				+ "&" + guild_id;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {

		final String[] result = response.substring(RESPONSE_HEAD.length()).split("&");

		//エラーコード
		if (result[0].length() < 1) {
			if (LogUtil.isEnable()) {
			LogUtil.loge(getClass().getSimpleName(), "error info too short");
			}
			return false;
		}
		// The status is the first character; if at least three characters are present, the text
		// from the third on is logged as the error code.
		if (Integer.parseInt(result[0].substring(0, 1)) != 0) {
			if (result[0].length() >= 3) {

				if (LogUtil.isEnable()) {
				LogUtil.logw(getClass().getSimpleName(), "failed with error code: "
						+ result[0].substring(2));
				}
			} else {
				if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "failed without error code");
				}
			}
			return false;
		}

		//キャラクターID
		for (int i = 1; i < result.length; i++) {
			// A non-numeric segment throws NumberFormatException out of parseResponse, and the IDs
			// added before it remain in the list.
			charaIds.add(Long.parseLong(result[i]));
		}

		return true;
	}



	/**
	 * キャラクターIDリストを取得します
	 * @return
	 */
	public List<Long> getReceivedCharaIds() {
		return charaIds;
	}

}
