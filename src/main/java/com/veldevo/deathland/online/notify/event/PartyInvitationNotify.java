/*
 * Applies a party-departure notification to the local party when delivered to a world. Callers set
 * the command and member list first; notify(World) dispatches on the command to one of two private
 * handlers, then prints the local party's member list whichever branch ran. Both handlers look up
 * the local character's party through PartyInformation and act only when the first listed member
 * is that party's leader or a member. They then update the party roster and show an information
 * dialog unless the current map is the waitroom map. The member handler also updates the current
 * multiplayer quest room and the party-making screen.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.quest.JOIN_STATUS;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.RoomState;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.party.PartyMakeUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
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

public class PartyInvitationNotify implements NotifyEvent {

	/**
	 * Chooses the handler in notify(World): only the exact strings LEADER and MEMBER trigger one,
	 * and anything else falls through to the member-list print.
	 */
	private String command;
	/**
	 * Only element 0 is read, so the list must hold at least one entry before notify(World) runs.
	 */
	private List<Member> memberList;
	/**
	 * Dialog text shown by processForMember when the local map is not the waitroom map.
	 */
	private String msgLeavePartyMember = "ﾊﾟｰﾃｨﾒﾝﾊﾞｰが抜けました。";
	/**
	 * Dialog text shown by processForLeader under the same map condition.
	 */
	private String msgLeavePartyLeader = "ﾊﾟｰﾃｨｰﾘｰﾀﾞｰが抜けました。";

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
		if(LogUtil.isEnable()){
			LogUtil.logi("PartyInvNotify","GOT NOTIFY");
		}
		if(command.equals("LEADER")){
			if(LogUtil.isEnable()) LogUtil.logi("PartyInvNotify","-- command: LEADER");
			processForLeader();
		}else if(command.equals("MEMBER")){
			if(LogUtil.isEnable()) LogUtil.logi("PartyInvNotify","-- command: MEMBER");
			processForMember();
		}

		// Runs after either branch, or after none, so the roster is printed even for an
		// unrecognised command.
		Party myParty = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
		myParty.printMemberList();

	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setMemberList(List<Member> memberList) {
		this.memberList = memberList;
	}

	/**
	 * Promotes a new leader after the leader has left, acting only if the first notified member is
	 * found in the local party as leader or member. The roster size decides which member is
	 * promoted, and the promoted one is then removed from the member list through clearMember.
	 */
	private void processForLeader(){

		Party myParty = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
		Member me = this.memberList.get(0);
		long amId = me.getMmoId();
		long amCharId = me.getCharaId();

		if(myParty.isLeader(amId, amCharId) || myParty.isMember((int) amId, amCharId)){

			// Slot 0 of the roster is the default candidate in every size case.
			long leaderId = myParty.getMember(0).getMmoId();
			long leaderCharId = myParty.getMember(0).getCharaId();

			// With at most one member listed, slot 0 is promoted directly.
			if(myParty.getMemberListSize() <= 1){
				myParty.setLeader(leaderId, leaderCharId);
				myParty.clearMember(leaderId, leaderCharId);
			}else if(myParty.getMemberListSize() == 2){

				long newLeaderId = myParty.getMember(1).getMmoId();
				long newLeaderCharId = myParty.getMember(1).getCharaId();

				// The member with the smaller id becomes the new leader
				if(SystemProperties.get().isWorldDivideEnabled()){
					// Ties keep slot 0. Example: slot 0 has character id 50 and slot 1 has 30; 50
					// <= 30 fails, so slot 1 becomes leader and is cleared from the list.
					if(leaderCharId <= newLeaderCharId){
						myParty.setLeader(leaderId, leaderCharId);
						myParty.clearMember(leaderId, leaderCharId);
					}else{
						myParty.setLeader(newLeaderId, newLeaderCharId);
						myParty.clearMember(newLeaderId, newLeaderCharId);
					}
				}else{
					// Without world division the comparison uses mmo ids instead of character ids,
					// with the same tie rule.
					if(leaderId <= newLeaderId){
						myParty.setLeader(leaderId, leaderCharId);
						myParty.clearMember(leaderId, leaderCharId);
					}else{
						myParty.setLeader(newLeaderId, newLeaderCharId);
						myParty.clearMember(newLeaderId, newLeaderCharId);
					}
				}

			}else{

				// With three or more members, slot 0 is promoted without any id comparison.
				myParty.setLeader(leaderId, leaderCharId);
				myParty.clearMember(leaderId, leaderCharId);

			}

			// If the current area's map master id has no Map record, no dialog is shown.
			long myMapMasterId = WorldManager.get().getCurrentWorld().getCurrentArea().getMapMasterID();
			Map myMap = MapFacade.get().findById(myMapMasterId);
			if(myMap != null){
				long waitroomId = SystemPropertyFacade.get().getProperty("waitroom_map");
				// The waitroom map id comes from the system property table, and the dialog is
				// suppressed only inside that map.
				if(myMap.getId() != waitroomId){
					// The close callback does nothing, so the dialog only informs.
					StandardDialogDisplayer.get().showInformationDialog(this.msgLeavePartyLeader, true, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT result) {
						}
					});
				}
			}
		}
	}

	/**
	 * Removes the departed member, the first notified entry, from the local party if it is found
	 * there as leader or member, then detaches that character from the current quest room and
	 * party screen.
	 */
	private void processForMember(){

		Party myParty = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
		Member me = this.memberList.get(0);
		long amId = me.getMmoId();
		long amCharId = me.getCharaId();

		if(myParty.isLeader(amId, amCharId) || myParty.isMember((int) amId, amCharId)){

			myParty.clearMember(amId, amCharId);

			QuestRoomInfo info = MultiplayerQuestManager.get().getCurrentQuest();
			if(info != null){
				// Join status is reset before the character is removed from the room, and both
				// steps happen only while a quest room is active.
				info.setStatus(amCharId, JOIN_STATUS.NONE);
				info.removeMemberByCharacterId(amCharId);
				PartyMakeUI partyUI = (PartyMakeUI) OnTheSpotLoadUIManager.get().getUI("partyMakeUI");

				if(partyUI != null && partyUI.isCameIn()){
					// Empty the slot of the member who left
					int ordinal = partyUI.getMemberOrdinalByCharacterId(amCharId);
					// -1 means the character has no slot on the party screen, and in that case the
					// room status is left unchanged.
					if(ordinal != -1){
						partyUI.setMember(ordinal, null, PartyMakeUI.MemberInvitationState.EMPTY);
						info.setRoomStatus(RoomState.RECRUITING);
					}

				}
				// Only the room leader refreshes the recruitment listing.
				if(info.isLeader()){
					MultiplayerQuestManager.get().updateRecruitWanted();
				}
			}

			long myMapMasterId = WorldManager.get().getCurrentWorld().getCurrentArea().getMapMasterID();
			Map myMap = MapFacade.get().findById(myMapMasterId);
			if(myMap != null){
				long waitroomId = SystemPropertyFacade.get().getProperty("waitroom_map");
				if(myMap.getId() != waitroomId){
					StandardDialogDisplayer.get().showInformationDialog(this.msgLeavePartyMember, true, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT result) {
						}
					});
				}
			}
		}
	}

}
