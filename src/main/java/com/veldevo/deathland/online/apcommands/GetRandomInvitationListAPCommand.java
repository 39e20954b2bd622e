/*
 * Requests the users available for random invitation and collects them in userList. The reply is
 * split on '&': a non-zero first digit of the status segment means failure, and each later segment
 * is handed whole to RandomInvitationUserData.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.quest.RandomInvitationUserData;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ランダム招待が可能なユーザー取得コマンド
 */
public class GetRandomInvitationListAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UPRI#LIST2#";
	private static final String RESPONSE_HEAD = "UPRI#LIST2#";

	/**
	 * ユーザーのリスト
	 */
	private final List<RandomInvitationUserData> userList = new ArrayList<>();

	/**
	 * コンストラクタ
	 */
	public GetRandomInvitationListAPCommand() {
		// The request is "playerId,characterId&1", sent after the command head.
		String totalCommand = COMMAND
				+ User.getLocalUser().getMmoPlayerID()
				+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId()
				+ "&1";
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean result = false;
		
		if (LogUtil.isEnable()) {
    		LogUtil.logw(this.getClass().getSimpleName(),"response = " + response);
    	}
		
		response = response.substring(RESPONSE_HEAD.length());
		String[] cmdParam = response.split("&");
		
		// An empty status segment returns false and logs an error, without an error code.
		if (cmdParam[0].length() < 1) {
			//結果ステータス表示がおかしい
			if (LogUtil.isEnable()) {
				LogUtil.loge(this.getClass().getSimpleName(), "error info too short");
			}
		} else if (Integer.parseInt(cmdParam[0].substring(0, 1)) != 0) {
			//ステータス異常を表すので、その種類を表示
			if (cmdParam[0].length() >= 3) {
				if (LogUtil.isEnable()) {
					LogUtil.logw(this.getClass().getSimpleName(), "failed with error code: " + cmdParam[0].substring(2));
				}
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.loge(this.getClass().getSimpleName(), "failed without error code");
				}
			}
		} else {
			//結果を解析していく
			for (int i = 1; i < cmdParam.length; i++) {
				RandomInvitationUserData baseData = new RandomInvitationUserData(cmdParam[i]);
				userList.add(baseData);
			}
			result = true;
		}
		
		return result;
	}
	/**
	 *
	 *  ユーザーのリストを返す
	 * @return ユーザーのリスト*/
	public List<RandomInvitationUserData> getUserList() {
		// The list is final and only grows, one entry per segment parsed.
		return userList;
	}
}
