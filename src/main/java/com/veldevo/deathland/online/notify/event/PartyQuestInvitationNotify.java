/*
 * Decides how the local player answers a party quest invitation when it is delivered to a world.
 * The setters fill in the inviting party's members and quest details. notify(World) then checks,
 * in order, spirit cost, bag overflow, first-quest state, an already pending invitation, existing
 * party membership and a non-empty local roster. Any of these sends a refusal for the inviting
 * member list through MultiplayerQuestManager. Only when none applies is the invitation handed to
 * the information-notify screen for the player to answer.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationNotifyUI;
import com.veldevo.deathland.ui.goldtree.top.util.SpiritInfoUtil;
import com.veldevo.deathland.userdata.BeginnerManager;
import com.veldevo.deathland.userdata.SuggestionManager;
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
import com.veldevo.mmoframework.user.party.PartyManager;

import java.util.List;

public class PartyQuestInvitationNotify implements NotifyEvent {

	int answer;
	/**
	 * Sent back as given with any refusal, and also passed to the notify screen.
	 */
	List<Member> memberList = null;
	/**
	 * Must hold at least one entry when the invitation is shown, because entry 0 supplies the
	 * displayed user name.
	 */
	List<PartyMember> partyMemberList = null;
	private long questID = 0;
	private long createdTime = 0;
	/**
	 * These defaults reach the notify screen when their setters are not called: world id -1,
	 * member cap 3 and time limit 0.
	 */
	private int worldId = -1;
	private int maxMember = 3;
	private long timeLimit = 0;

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

		Party myParty = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());

		// Decline the invitation whenever this character cannot join right now
		int spiritCost = SpiritInfoUtil.getCurrentCost(-1);
		if (SpiritInfoUtil.isCostOver(spiritCost)) {
			MultiplayerQuestManager.get().sendInvitationDisagree(this.memberList);
		} else if (SuggestionManager.get().getItemSlotSize() > UserCharacterManager.get().getHeldBagMax() && SystemProperties.get().isItemOrganizeEnable()) {
			MultiplayerQuestManager.get().sendInvitationDisagree(this.memberList);
		} else if (BeginnerManager.get().isFirstQuest()) {
			MultiplayerQuestManager.get().sendInvitationDisagree(this.memberList);
		} else {
			InformationNotifyUI infoUI = (InformationNotifyUI)OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");
			// A new invitation is refused while the screen still holds invite data, which keeps at
			// most one invitation pending there.
			if (infoUI != null && infoUI.isInviteDataExist()) {
				MultiplayerQuestManager.get().sendInvitationDisagree(this.memberList);
			} else if (PartyManager.get().isMember(User.getLocalUser().getMmoPlayerID(), User.getLocalUser().getPlayingCharacter().getCharacterId())) {
				MultiplayerQuestManager.get().sendInvitationDisagree(this.memberList);
			} else if (myParty.getMemberListSize() > 0) {
				MultiplayerQuestManager.get().sendInvitationDisagree(this.memberList);
			} else {

				InformationNotifyUI informationNotifyUI = (InformationNotifyUI) OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");
				if (informationNotifyUI != null) {
					// With one inviting member the second slot is passed as null; with three or
					// more, only the first two are passed.
					int playerNum = this.partyMemberList.size();
					informationNotifyUI.setInviteDataAndComeIn(this.partyMemberList.get(0).getUserName(),
							this.questID,
							this.maxMember,
							this.memberList,
							this.partyMemberList.get(0),
							(playerNum >= 2) ? this.partyMemberList.get(1) : null,
							this.createdTime,
							this.worldId,
							this.timeLimit
					);
				}
			}
		}

	}



	public void setAnswer(int answer) {
		this.answer = answer;
	}

	public void setMemberList(List<Member> memberList) {
		this.memberList = memberList;
	}

	public void setPartyMemberList(List<PartyMember> partyMemberList){
		this.partyMemberList = partyMemberList;
	}

	public void setQuestID(long questID){
		this.questID = questID;
	}

	public void setCreatedTime(long createdTime){ this.createdTime = createdTime;}

	public void setWorldId(int worldId){
		this.worldId = worldId;
	}

	public void setMaxMember(int maxMember){
		this.maxMember = maxMember;
	}

	public void setTimeLimit(long timeLimit){
		this.timeLimit = timeLimit;
	}

}
