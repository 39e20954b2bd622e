/*
 * Requests the local character's quest activities and parses each reply record into a
 * PlayerActivityData. The reply body starts with a one-digit result code; any code other than 0
 * makes parsing fail. From the third character on, '&'-separated records follow, and their comma
 * fields become one activity each, appended to activityList in order.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.player.PlayerActivityData;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * クエストアクティビティを取得するAPIコマンドを実行する
 */
public class GetQuestActivityAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPAC#GET#";
	private static final String RESPONSE_HEAD = "UPAC#GET#";

	/**
	 * 取得したアクティビティリスト
	 */
	private List<PlayerActivityData> activityList = new ArrayList<>();

	/**
	 * コンストラクタ
	 */
	public GetQuestActivityAPCommand(){
		// コマンド＋コマンドに必要な値
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId();
		// 基底クラスの初期化
		init(totalCommand, RESPONSE_HEAD);
	}

	/**
	 * サーバーから取得したレスポンスを解析する
	 * @param response サーバーから取得したレスポンス文字列
	 */
	@Override
	protected boolean parseResponse(String response){
		// Logs the reply before the head is stripped.
		if(LogUtil.isEnable()){
			LogUtil.logw("GetQuestActivityAPCommand", "GetQuestActivityAPCommand.parseResponse() response = " + response);
		}

		// レスポンスヘッダを除去
		String responseBody = response.substring(RESPONSE_HEAD.length());

		// 処理結果を取得
		int responseCode = Integer.parseInt(responseBody.substring(0, 1));
		// Only the first character is read as the code, so "0" and "0&..." both count as success.
		if(responseCode != 0){
			// 処理失敗
			if(LogUtil.isEnable()){
				LogUtil.logw("GetQuestActivityAPCommand","GetQuestActivityAPCommand.parseResponse() responseCode = "+ responseCode);
			}
			// A body of at most two characters, such as "0" or "0&", is a success with no
			// activities.
			return false;
		}else if(responseBody.length() > 2){
			// 取得結果の部分を抽出
			String data = responseBody.substring(2);

			// &で区切って各レコード情報に分離
			String[] actList = data.split("&");

			// 各アクティビティを解析
			int actListSize = actList.length;
			// Each record holds questId, reward exp, reward item, a URL-encoded message, a target
			// character id, a URL-encoded target name and an optional limited flag.
			for(int i = 0; i < actListSize ; i++){
				// 各アクティビティの各データをカンマ区切りで分割
				String[] actData = actList[i].split(",");

				// 変数に代入
				long questId = Long.parseLong(actData[0]);
				int rewordExp = Integer.parseInt(actData[1]);
				long rewordItem = Long.parseLong(actData[2]);
				String message = DLNetUtil.urlDecode(actData[3]);
				long targetCharaId = Long.parseLong(actData[4]);
				String targetCharaName = DLNetUtil.urlDecode(actData[5]);
				boolean isLimited = false;
				// A record with only six fields throws on index 6, which is caught here, so the
				// activity is not limited. A value of "0" also means not limited, and any other
				// value means limited.
				try{
					isLimited = !actData[6].equals("0");
				}catch(Exception e){
				}
				// PlayerActivityDataに格納
				PlayerActivityData playerActivityData = new PlayerActivityData(questId, rewordExp, rewordItem, message, targetCharaId, targetCharaName, isLimited);
				// The per-record dump is written only when both the build's standard log and
				// LogUtil are enabled.
				if(BuildManager.get().isStandard_log() && LogUtil.isEnable()){
					LogUtil.logi("GetQuestActivityAPCommand","playerActivityData[" + i + "]" + playerActivityData.toString());
				}

				// アクティビティリストに追加
				activityList.add(playerActivityData);
			}
		}
		// 処理成功
		return true;
	}

	/**
	 * サーバーから取得したアクティビティリストの取得
	 * @return 取得したアクティビティリスト
	 */
	public List<PlayerActivityData> getActivityList(){
		// The list accumulates across parses and is never cleared by this class.
		return activityList;
	}
}
