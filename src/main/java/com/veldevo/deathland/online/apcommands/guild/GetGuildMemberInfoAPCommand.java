/*
 * Requests one guild member's character data, chosen by guild user ID and by a flag that selects
 * which data set the server returns, and builds a PartyMember from the reply. parseResponse checks
 * the status digit, then passes the text after it to PartyMemberBuilder.createFromGETCH. The
 * builder's result becomes this command's success value.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.PartyMemberBuilder;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 *キャラクター情報取得コマンド
 */
public class GetGuildMemberInfoAPCommand extends DeathlandWaitingAPCommand {

	private PartyMember partyMember;

	private static final String COMMAND = "UPGU#GETCH#";
	private static final String RESPONSE_HEAD = "UPGU#GETCH#";

	/**
	 * コンストラクタ
	 * @param guildUserId ギルドに所属しているユーザID
	 * @param getDataFlg 情報取得フラグ
	 */
	public GetGuildMemberInfoAPCommand(final long guildUserId, final int getDataFlg) {

//		ユーザーID,キャラクターID&ギルドに所属しているユーザID,情報取得フラグ

		final String totalCommand = COMMAND
				+ User.getLocalUser().getMmoPlayerID()
				+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId()
				+ "&" + guildUserId + "," + getDataFlg;

		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {

		if (LogUtil.isEnable()) {
			LogUtil.logw("GetGuildMemberInfoAPCommand", "GetGuildMemberInfoAPCommand.parseResponse() response = " + response);
		}

/*
		[0]:結果識別子
		0:成功
		1以上:失敗

		[1]:以下の方式１または２を使用

		----------------------------------------
		方式１（all）
		----------------------------------------
		[整理済み.プレイヤー所有キャラクター情報]　の各パラメーター

		---------------------------------------
		方式２（part）
		---------------------------------------
		クイックバーの設定
		バトルアビリティの設定

		ユーザーフラグ
		ユーザーメッセージ
		いいね＋いいね取得数
 */

		final String responseBody = response.substring(RESPONSE_HEAD.length());



		// The first character after the head is the status, where 0 means success and any other
		// digit fails.
		int responseCode = Integer.parseInt(responseBody.substring(0,1));

		if(responseCode != 0){
			if(LogUtil.isEnable()){
				LogUtil.logw("GetGuildMemberInfoAPCommand", "GetGuildMemberInfoAPCommand.parseResponse() responseCode = " + responseCode);
			}
			return false;
		}

		// Skipping two characters drops the status and its separator, so "0&abc" leaves "abc".
		String data = responseBody.substring(2);

		if(LogUtil.isEnable()){
			LogUtil.logw("GetGuildMemberInfoAPCommand", "parseResponse() data=" + data);
		}


		// A new PartyMember is created before the builder runs, so getPartyMember can return a
		// partly filled object after a false result; before any parse it returns null.
		partyMember = new PartyMember();
		return PartyMemberBuilder.createFromGETCH(partyMember, data);

	}

	public PartyMember getPartyMember(){
		return partyMember;
	}
}
