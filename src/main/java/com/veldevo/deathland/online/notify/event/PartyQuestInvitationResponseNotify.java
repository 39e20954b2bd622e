/*
 * Handles the reply to a party quest invitation sent by the local player, built from an answer
 * code and the replying member list. notify(World) reads the current quest room from
 * MultiplayerQuestManager and acts only when the local player leads that room. Refusal codes 0, 2
 * and 3 either free the invitee's slot in the party-making screen, the party and the room, or hand
 * the refusal to the information-notify screen, with a dialog for the item and cost cases. Code 1
 * confirms the invitee in a slot, marks them joined in the party and room, and refreshes
 * recruitment. Other codes do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.quest.JOIN_STATUS;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.RoomState;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationNotifyUI;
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

import java.util.List;

public class PartyQuestInvitationResponseNotify implements NotifyEvent {

	/**
	 * Only entry 0, the replying member, is read, so the list must not be empty whenever a code is
	 * handled.
	 */
	List<Member> memberList;
	int answer;

	public PartyQuestInvitationResponseNotify(int answer, List<Member> memberList){
		this.memberList = memberList;
		this.answer = answer;
	}

	@Override
	public void notify(Area area) {

	}

	@Override
	public void notify(User user) {

	}

	@Override
	public void notify(PlayerCharacter character) {

	}

	@Override
	public void notify(EnemyCharacter enemy) {

	}

	@Override
	public void notify(CharacterView characterView) {

	}

	@Override
	public void notify(World world) {

		QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();

		// 0: refused, 2: item limit exceeded, 3: cost over
		if ((this.answer == 0 || 2 == this.answer || 3 == this.answer)
				&& roomInfo != null && roomInfo.isLeader()){

			if(LogUtil.isEnable()){
				LogUtil.logi("PartyInvNotify","-- Invitation refused!!!");
			}

			long amCharaId = this.memberList.get(0).getCharaId();
			// The party-making screen is used without a null check in both branches, so it must be
			// registered whenever the room leader receives a reply.
			PartyMakeUI partyUI = (PartyMakeUI) OnTheSpotLoadUIManager.get().getUI("partyMakeUI");
			PartyMember invM = partyUI.getMemberByCharaId(amCharaId);

			// When no slot holds the replying character, the only action, taken under the new
			// matching flag, is to advance that character's auto-invite slot, if one exists, to
			// its next candidate.
			if (invM == null) {

				if(LogUtil.isEnable()) LogUtil.loge("PartyQuestInvitationResponseNotify", "[Error]PartyQuestInvitationResponseNotify.notify() invitedMember == null. ?????");
				if(SystemProperties.get().getEnableNewMultiQuestMatching() == 1) {
					int slotOrdinal = partyUI.getAutoInviteSlotOrdinal(this.memberList.get(0).getCharaId());
					if (slotOrdinal >= 0) {
						partyUI.nextAutoInvite(slotOrdinal, this.memberList.get(0).getCharaId());
					}
				}

			} else {


				int ordinal = partyUI.getMemberOrdinal(invM);
				long amId = User.getLocalUser().getMmoPlayerID();
				long amCharId = User.getLocalUser().getPlayingCharacter().getCharacterId();
				Party myParty = PartyInformation.get().getPartyFromCharaId(amCharId);
				if(LogUtil.isEnable()){
					LogUtil.logw("PartyQuestInvitationResponseNotify","PartyQuestInvitationResponseNotify.notify() ordinal = " + ordinal);
				}

				// Slot and roster changes below run only if the local player also leads the local
				// party.
				if(myParty.isLeader(amId, amCharId)){

					if(LogUtil.isEnable()){
						LogUtil.logw("PartyQuestInvitationResponseNotify","clearMember() CharaId = " + this.memberList.get(0).getCharaId());
					}

					// The item and cost dialogs are skipped while the room is fighting; code 0
					// gets its own dialog only in the screen-visible branch below.
					if(roomInfo.getStatus() != RoomState.FIGHTING && this.answer == 2) {

						StandardDialogDisplayer.get().showInformationDialog("相手のアイテムが$上限を超えている為$作戦に誘えませんでした。",
											true,
											new DialogResult() {
												@Override
												public void onDialogClosed(DIALOG_RESULT result) {
													if (result == DIALOG_RESULT.DIALOG_OK) {
													}
												}
											});
					}else if(roomInfo.getStatus() != RoomState.FIGHTING && this.answer == 3){
						StandardDialogDisplayer.get().showInformationDialog("相手のコストが$オーバーしている為$作戦に誘えませんでした。",
											true,
											new DialogResult() {
												@Override
												public void onDialogClosed(DIALOG_RESULT result) {
													if (result == DIALOG_RESULT.DIALOG_OK) {
													}
												}
											});
					}

					// When the party screen is shown or appearing, the refusal is applied
					// directly: the slot gets a fresh PartyMember, the party entry is cleared by
					// character id with -1 as mmo id, and the room drops the character.
					if (partyUI.isCameIn() || partyUI.isComingIn()) {
						partyUI.setMember(ordinal, new PartyMember(), PartyMakeUI.MemberInvitationState.EMPTY);
						myParty.clearMember(
								-1L,
								amCharaId);

						roomInfo.removeMemberByCharacterId(amCharaId);
						roomInfo.setStatus(amCharaId, JOIN_STATUS.NONE);
						if(this.answer == 0){
							StandardDialogDisplayer.get().showInformationDialog("招待をした"
									+ invM.getUserName()
									+ "さんに、$パーティの参加を断られました。",
									true,
									new DialogResult() {
										@Override
										public void onDialogClosed(DIALOG_RESULT result) {
											if (result == DIALOG_RESULT.DIALOG_OK) {
											}
										}
									});
						}

					}else{

						// With the screen hidden, a fighting room only logs; otherwise the refusal
						// is queued on the information-notify screen with the quest id, slot
						// ordinal and invitee name.
						if(roomInfo.getStatus() == RoomState.FIGHTING){

							if (LogUtil.isEnable()) {
								LogUtil.logi(getClass().getSimpleName(), "PartyQuestInvitationResponseNotify() answer == 0. getStatus() == FIGHTING");
							}

						}else{

							InformationNotifyUI info = (InformationNotifyUI)OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");
							if(info != null){
								info.setInvitationDisagreeAndComeIn(roomInfo.getQuest().getId(), ordinal, invM.getUserName(), -1L, this.memberList.get(0).getCharaId());
							}

						}
					}
					// Recruitment is refreshed after every refusal handled for the party leader,
					// but only under the new matching flag.
					if(SystemProperties.get().getEnableNewMultiQuestMatching() == 1){
						MultiplayerQuestManager.get().updateRecruitWanted();
					}
				}
			}
		} else if (1 == this.answer){
			if(LogUtil.isEnable()){
				LogUtil.logi("PartyInvNotify","-- Invitation accepted!!!");
			}

			if(roomInfo != null && roomInfo.isLeader()){

				PartyMakeUI partyUI = (PartyMakeUI) OnTheSpotLoadUIManager.get().getUI("partyMakeUI");

				// On acceptance, a slot already tracking this character is marked CONFIRMED, but
				// only if its ordinal is valid.
				PartyMember invM = partyUI.getMemberByCharaId(this.memberList.get(0).getCharaId());
				if(invM != null){
					int ordinal = partyUI.getMemberOrdinal(invM);
					if(ordinal >= 0){
						partyUI.setMember(ordinal, invM, PartyMakeUI.MemberInvitationState.CONFIRMED);
					}
				}
				else{
					// Otherwise the acceptance fills the auto-invite slot, if one exists, with a
					// PartyMember that carries only the character id, and stops auto-inviting on
					// that slot.
					int ordinal = partyUI.getAutoInviteSlotOrdinal();
					if(ordinal >= 0) {
						invM = new PartyMember();
						invM.setCharaId(this.memberList.get(0).getCharaId());
						partyUI.setMember(ordinal, invM, PartyMakeUI.MemberInvitationState.CONFIRMED);
						partyUI.stopAutoInvite(ordinal);
					}
				}

				// Mark the accepting member as joined in the local party
				Party myParty = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
				if(myParty != null){
					// This local list shadows the field; the loop compares each roster entry with
					// the first entry of this.memberList, skips null entries and stops at the
					// first match.
					List<Member> memberList = myParty.getMembersList();
					if(memberList != null){
						for(Member m : memberList){
							if(m == null){
								continue;
							}
							if(m.getCharaId() == this.memberList.get(0).getCharaId()){
								// The match takes the reply's mmo id and loses its invited flag;
								// under the new matching flag it is also added again through
								// addMember.
								m.setMmoId(this.memberList.get(0).getMmoId());
								m.setInvite(false);
								if(SystemProperties.get().getEnableNewMultiQuestMatching() == 1){
									myParty.addMember(m);
								}
								break;
							}
						}
					}
				}

				if(roomInfo != null){
					// The room join status becomes JOIN even when no roster entry matched.
					roomInfo.setStatus(this.memberList.get(0).getCharaId(), JOIN_STATUS.JOIN);
					MultiplayerQuestManager.get().updateRecruitWanted();
				}

			}

		}
	}

}
