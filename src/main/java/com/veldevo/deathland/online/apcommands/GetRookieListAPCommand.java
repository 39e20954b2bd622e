/*
 * Requests the rookie list and fills rookieList through analyzeRookieData, a static parser that
 * other callers can reuse with their own head and output list. The reply is split on '&': the
 * first digit of the status segment must be 0, and each later segment becomes a RookieData unless
 * it belongs to the character the local user is playing.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.character.RookieData;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ルーキーリスト取得コマンド
 */
public class GetRookieListAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UPRK#LIST#";
	private static final String RESPONSE_HEAD = "UPRK#LIST#";

	/**
	 * ルーキーリスト
	 */
	List<RookieData> rookieList = new ArrayList<RookieData>();

	/**
	 * コンストラクタ
	 */
	public GetRookieListAPCommand() {
		String totalCommand = COMMAND
				+ User.getLocalUser().getMmoPlayerID()
				+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId();
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		// Passes this command only as the source of the log tag.
		return analyzeRookieData(this, RESPONSE_HEAD, response, rookieList);
	}

	/**
	 *
	 *  ルーキーリストを返す
	 * @return ルーキーリスト*/
	public List<RookieData> getRookieList() {
		return rookieList;
	}

	/**
	 * レスポンスを解析し、自キャラ以外のルーキーをリストに追加する
	 */
	public static boolean analyzeRookieData(Object src, String command_head, String response,
			List<RookieData> out_rookieList) {
		boolean result = false;

		if (LogUtil.isEnable()) {
			LogUtil.logw(src.getClass().getSimpleName(), "response = " + response);
		}

		response = response.substring(command_head.length());
		String[] cmdParam = response.split("&");

		if (cmdParam[0].length() < 1) {
			// 結果ステータス表示がおかしい
			if (LogUtil.isEnable()) {
				LogUtil.loge(src.getClass().getSimpleName(), "error info too short");
			}
		}
		else if (Integer.parseInt(cmdParam[0].substring(0, 1)) != 0) {
			// ステータス異常を表すので、その種類を表示
			if (cmdParam[0].length() >= 3) {
				if (LogUtil.isEnable()) {
					LogUtil.logw(src.getClass().getSimpleName(),
							"failed with error code: " + cmdParam[0].substring(2));
				}
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.loge(src.getClass().getSimpleName(),
							"failed without error code");
				}
			}
		} else {
			// 結果を解析していく
			if (cmdParam.length > 1) {
				for (int i = 1; i < cmdParam.length; i++) {
					RookieData baseData = new RookieData(cmdParam[i]);
					// The local user's own character is filtered out, so a reply listing only that
					// character yields an empty but successful result.
					if (baseData.getCharacterId() != User.getLocalUser().getPlayingCharacter().getCharacterId()) {
						out_rookieList.add(baseData);
					}
				}
			}
			result = true;
		}

		return result;
	}
}
