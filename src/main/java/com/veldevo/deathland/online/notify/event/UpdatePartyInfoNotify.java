/*
 * Rebuilds the local player's party from a server list of character ids, then syncs the shared
 * PartyInformation registry and, when the local player leads, the party-making screen. The first
 * id is the new leader and up to two more are members. The constructor just stores the sender's
 * character id and the id list, and only notify(World) does work. Its steps are: find the local
 * party, snapshot its old leader and members, clear and refill it from the ids, and re-register it
 * under the old leader. It then reconciles the old members and finally updates the screen and
 * quest recruitment state.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.quest.JOIN_STATUS;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.party.PartyMakeUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Member;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

//****************************************************************************
/**
 * UpdatePartyInfoNotify
 */
public class UpdatePartyInfoNotify implements NotifyEvent {
	/**
	 * Character ids in party order: index 0 is the leader, indexes 1 and 2 are members, and
	 * anything later is ignored.
	 */
	List<Long>	charIds;
	/**
	 * Character id of the sender, used to find the invited member on the party-making screen.
	 */
	long				fromId;

	//============================================================================
	/**
	 * UpdatePartyInfoNotify
	 * @param fromId	: fromId
	 * @param charIds	: charIds
	 */
	public UpdatePartyInfoNotify(long fromId, List<Long> charIds) {
		this.fromId = fromId;
		this.charIds = charIds;
	}
	//============================================================================
	/**
	 * notify
	 * @param area	: Area
	 */
	@Override
	public void notify(Area area) {
	}
	//----------------------------------------------------------------------------
	/**
	 * notify
	 * @param user	: Messageに対応したUser
	 */
	@Override
	public void notify(User user) {
	}
	//----------------------------------------------------------------------------
	/**
	 * notify
	 * @param playerCharacter	: PlayerCharacter
	 */
	@Override
	public void notify(PlayerCharacter playerCharacter) {
	}
	//----------------------------------------------------------------------------
	/**
	 * notify
	 * @param enemyCharacter	: EnemyCharacter
	 */
	@Override
	public void notify(EnemyCharacter enemyCharacter) {
	}
	//----------------------------------------------------------------------------
	/**
	 * notify
	 * @param view	: CharacterView
	 */
	@Override
	public void notify(CharacterView view) {
	}
	//----------------------------------------------------------------------------
	/**
	 * notify
	 * @param world	: World
	 */
	@Override
	public void notify(World world) {
		// An empty list leaves the party untouched and only logs an error.
		if (charIds.size() > 0) {
			long myMmoId = User.getLocalUser().getMmoPlayerID();
			long myCharaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
			Party myParty = PartyInformation.get().getPartyFromCharaId(myCharaId);
			if (myParty == null) {
				if (LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(), "did not find my party");
				}
				return;
			}

			// 現在のパーティリーダーとメンバーの情報
			long prevLeaderMmoId = myParty.getLeaderMmoId();
			long prevLeaderCharaId = myParty.getLeaderCharaId();
			// The snapshot is taken before clearMemberList, so the loop below still sees the
			// members as they were before the rebuild.
			List<Member> prevMembers = new ArrayList<Member>(myParty.getMembersList());

			// リーダーのID
			long leaderCharaId = charIds.get(0);
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "leader character id: " + leaderCharaId);
			}

			/* パーティ情報を作り直す */
			myParty.clearMemberList();
			// The new leader and members get MMO id 0, since the message carries character ids
			// only.
			myParty.setLeader(0, leaderCharaId);
			if (charIds.size() > 1) {
				long member1CharaId = charIds.get(1);
				if (LogUtil.isEnable()) {
					LogUtil.logi(getClass().getSimpleName(), "member1 character id: " + member1CharaId);
				}
				myParty.addMember(new Member(0, member1CharaId));

				if (charIds.size() > 2) {
					long member2CharaId = charIds.get(2);
					if (LogUtil.isEnable()) {
						LogUtil.logi(getClass().getSimpleName(), "member2 character id: " + member2CharaId);
					}
					myParty.addMember(new Member(0, member2CharaId));
				}
			}
			// Re-registers the party under the previous leader's ids, so entries keyed by the old
			// leader now point at the rebuilt party.
			PartyInformation.get().updateMemberForParty(prevLeaderMmoId, prevLeaderCharaId, myParty);

			// 以前のメンバーについて
			for (Member member : prevMembers) {
				// Old members still found by isMember are re-registered against the party. Those
				// not found are appended to the party again as their old Member objects.
				if (myParty.isMember(member.getMmoId(), member.getCharaId())) {
					PartyInformation.get().updateMemberForParty(member.getMmoId(), member.getCharaId(), myParty);
				}
				else {
					myParty.addMember(member);
				}
			}

			// 自分がリーダーの場合、招待したメンバーの表示を参加確定に更新する
			if (myParty.isLeader(myMmoId, myCharaId)) {
				// The screen may not be loaded. With no screen, or no member matching fromId, the
				// invite display is left as is, but recruitment is still refreshed.
				PartyMakeUI partyMakeUI = (PartyMakeUI) OnTheSpotLoadUIManager.get().getUI("partyMakeUI");
				QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
				PartyMember member = (partyMakeUI != null) ? partyMakeUI.getMemberByCharaId(fromId) : null;
				if (member != null) {
					int ordinal = partyMakeUI.getMemberOrdinal(member);
					// Marks the sender's slot as confirmed on screen and as joined in the current
					// quest room, so both stay in step.
					partyMakeUI.setMember(ordinal, member, PartyMakeUI.MemberInvitationState.CONFIRMED);
					roomInfo.setStatus(fromId, JOIN_STATUS.JOIN);
				}

				// 募集状況を更新
				MultiplayerQuestManager.get().updateRecruitWanted();
			}
		}
		else {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "no character id received");
			}
		}
	}
}
//****************************************************************************
