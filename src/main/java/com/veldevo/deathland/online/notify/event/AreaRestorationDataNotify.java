/*
 * Holds a URL-decoded restoration response and, on notify(World), rebuilds the current multiplayer
 * quest room from it. The text is split on "&" into: an error code; party info (quest id, create
 * time, member count, world info id); two join statuses; the leader; and up to two members, each a
 * comma key-value list given to MultiplayerQuestManager. On success the room becomes the current
 * quest and is passed to QuestContinueManager, and the quest id is stored in WebSuggestionManager.
 * Any parse failure is only logged.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.entity.facade.quest.QuestFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.quest.JOIN_STATUS;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.RoomState;
import com.veldevo.deathland.userdata.WebSuggestionManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * エリア復帰用の復元通信通知.
 * 
 *
 */
public class AreaRestorationDataNotify implements NotifyEvent {

	//	文字列の形式は、「errorCode&partyInfo&slotInfo&leaderInfo&memberInfo...」
	//	partyInfo -> questId , createTime , memberNum , worldInfoId 
	//	slotInfo -> joinStatus1 , joinStatus2 							
	
	private String text;
	
	/**
	 * These are positions in the "&"-split text.
	 */
	private static final int QE_IDX_PARTY_INFO = 1;
	private static final int QE_IDX_SLOT_INFO = 2;
	private static final int QE_IDX_LEADER_INFO = 3;
	private static final int QE_IDX_MEMBER1_INFO = 4;
	private static final int QE_IDX_MEMBER2_INFO = 5;
	
	public AreaRestorationDataNotify(String response) {
		// The text is decoded once here, so notify(World) works on decoded text.
		this.text = DLNetUtil.urlDecode(response);
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "new AreaRestorationDataNotify(" + text + ");");
		}
	}

	@Override
	public void notify(final Area area) { }

	@Override
	public void notify(final User user) { }

	@Override
	public void notify(final PlayerCharacter character) { }

	@Override
	public void notify(final EnemyCharacter enemy) { }

	@Override
	public void notify(final CharacterView characterView) { }

	@Override
	public void notify(final World world) {
		QuestRoomInfo questRoomInfo;
		List<PartyMember> players = new ArrayList<PartyMember>();
		PartyMember member;
		// For example, "0&7,1000,2,3&1,0&L&M" gives quest 7, create time 1000, 2 players, world
		// info 3, and statuses values()[1] and values()[0]. It also gives leader L and member M,
		// because the length 5 exceeds 4 but not 5.
		String[] splitData = text.split("&");
		try {
			int errorCode = Integer.parseInt(splitData[0]);
			if (errorCode == 0) {
				// 部屋情報
				String[] partyData = splitData[QE_IDX_PARTY_INFO].split(",");
				long questId = Long.parseLong(partyData[0]);
				long createTime = Long.parseLong(partyData[1]);
				int playerNum = Integer.parseInt(partyData[2]);
				long worldInfoId = Long.parseLong(partyData[3]);
				String[] statusData = splitData[QE_IDX_SLOT_INFO].split(",");
				// Each status is an ordinal into JOIN_STATUS. One out of range throws
				// ArrayIndexOutOfBoundsException, which the catch below handles.
				JOIN_STATUS jStatus1 = JOIN_STATUS.values()[Integer.parseInt(statusData[0])];
				JOIN_STATUS jStatus2 = JOIN_STATUS.values()[Integer.parseInt(statusData[1])];
				// メンバー
				member = MultiplayerQuestManager.get().createPartyMemberFromKeyValue(splitData[QE_IDX_LEADER_INFO].split(","));
				if (member != null) { // プレイヤーがいない場合に登録しない
					players.add(member);
				}
				if (splitData.length > QE_IDX_MEMBER1_INFO) {
					member = MultiplayerQuestManager.get().createPartyMemberFromKeyValue(splitData[QE_IDX_MEMBER1_INFO].split(","));
					if (member != null) { // プレイヤーがいない場合に登録しない
						players.add(member);
					}
				}
				if (splitData.length > QE_IDX_MEMBER2_INFO) {
					member = MultiplayerQuestManager.get().createPartyMemberFromKeyValue(splitData[QE_IDX_MEMBER2_INFO].split(","));
					if (member != null) { // プレイヤーがいない場合に登録しない
						players.add(member);
					}
				}
				questRoomInfo = new QuestRoomInfo(QuestFacade.get().findById(questId), worldInfoId, RoomState.get(2), players, playerNum, jStatus1, jStatus2, createTime, "-1", 0.0, 0.0);
				// The current quest is set first, and QuestContinueManager then receives that same
				// object read back from the manager.
				MultiplayerQuestManager.get().setCurrentQuest(questRoomInfo);
				//復元処理を実行させる事でゲームにパーティ情報をセットする
				QuestContinueManager.get().setQuestRoomInfo(MultiplayerQuestManager.get().getCurrentQuest());
				//発動条件にクエストidを使うアイテムスポーン処理用にクエストid保持
				WebSuggestionManager.get().setQuestId(questId);
			} else {
				// For a nonzero code only the second field is read and logged, and no quest state
				// changes.
				int errorCause = Integer.parseInt(splitData[1]);
				if (LogUtil.isEnable()) {
					LogUtil.logi(getClass().getSimpleName(), "errorCode = " + errorCause);
				}
			}
		} catch (Exception e) {
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "SPLIT ERROR : text = " + text);
			}
		}
	}
}
