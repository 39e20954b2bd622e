/*
 * Sends the script's string argument to the other human players in the local character's party.
 * runEffect finds the party from the playing character's id. It collects the leader's MMO id and
 * every member id that MmoIDUtil treats as a player, skipping the local player's own id. It then
 * passes these ids and a prefixed message to MMO1Manager. If the party or its member list is
 * missing, it logs an error and sends nothing.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.online.MmoIDUtil;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Member;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

import java.util.ArrayList;
import java.util.List;

/**
 * スクリプト上で手動でパーティメンバーに向けて、これをデータ送信するコマンド
 * @see MMO1Manager
 */
public class NOTIFY extends RunningCommandInstant{

	private String message;

	@Override
	public void runEffect() {

		//ミッション中に必要な情報でメッセージ作成
		int aId = AreaTransitionManager.getAraeasID();
		int myMMOId = User.getLocalUser().getMmoPlayerID();
		long myChrId = User.getLocalUser().getPlayingCharacter().getCharacterId();

		//パーティ情報をもとにNPC以外のメンバーにメッセージ送信
		List<Long> mmoIds = new ArrayList<Long>();

		//パーティ情報の取得
		Party pt = PartyInformation.get().getPartyFromCharaId(myChrId);

		if(pt == null){
			if(LogUtil.isEnable())LogUtil.loge(this.getClass().getSimpleName(), "current party is null");
			return;
		}

		//パーティリーダーの確認
		long leaderId = pt.getLeaderMmoId();

		// A leader id of 0 or below counts as no leader and is not added.
		if(leaderId > 0 && leaderId != myMMOId){
			//リーダーが自分以外の場合は送信対象に追加
			mmoIds.add(leaderId);
		}

		//パーティメンバーリスト取得
		List<Member> mList = pt.getMembersList();

		if(mList == null){
			if(LogUtil.isEnable())LogUtil.loge(this.getClass().getSimpleName(), "members list is null");
			return;
		}

		//メンバーリストからプレイヤーキャラのみ抽出
		for(Member m : mList){
			long id = m.getMmoId();
			if(MmoIDUtil.isPlayer(id) && id != myMMOId){
				mmoIds.add(id);
			}
		}
		// Nothing is sent when no other player was collected, for example a party made up of the
		// local player and NPCs only.
		if(mmoIds.size() > 0){
			//メッセージにミッションの情報を付加
			String baseMessage = "NKNOTIFY#" + myChrId + "," + aId + ","
					+ message;

			MMO1Manager.get().sendUParamCommand(baseMessage, mmoIds);
		}

	}

	@Override
	public boolean isFinished() {
		return true;
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet) {
		message = functionCall.getStringParameter(0);
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{
			ArgType.STRING
		};
	}
	
	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet,
			SemanticCheckResult result) {
		
	}

}
