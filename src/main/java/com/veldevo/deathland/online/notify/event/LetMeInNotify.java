/*
 * Handles a request to join that reaches the party leader's client. set() stores the requesting
 * user and character IDs, and notify(World) then checks, in order, that the local player leads the
 * party, that a current quest room exists, that guild-quest rules hold, that the room is
 * recruiting and that it is not full. The first failed check refuses through
 * PartyManager.cantLetYouIn and returns. On success it admits the requester, clears that
 * character's auto-invite option, adds the member to the room locally and refreshes recruitment.
 * With new matching enabled, that refresh runs on a background thread, spaced using the static
 * receiveTime shared by all instances.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.guild.GuildMember;
import com.veldevo.deathland.character.guild.GuildMemberFlag;
import com.veldevo.deathland.quest.JOIN_STATUS;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.RoomState;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.party.PartyMakeUI;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.user.party.PartyManager;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class LetMeInNotify implements NotifyEvent {
	int userId;
	long charaId;
	/**
	 * Time of the previous admission under new matching, shared by every instance; zero until the
	 * first one.
	 */
	static long receiveTime = 0;

	/**
	 * Must be called before notify(World), which reads both IDs.
	 */
	public void set(int userId, long charaId) {
		this.userId = userId;
		this.charaId = charaId;
	}

	@Override
	public void notify(Area area) {
	}

	@Override
	public void notify(User user) {
	}

	@Override
	public void notify(PlayerCharacter playerCharacter) {
	}

	@Override
	public void notify(EnemyCharacter enemyCharacter) {
	}

	@Override
	public void notify(CharacterView characterView) {
	}

	@Override
	public void notify(World world) {
		final long myMmoId = User.getLocalUser().getMmoPlayerID();
		final long myCharaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
		Party party = PartyInformation.get().getPartyFromCharaId(myCharaId);
		// Only the leader may admit, so any other recipient refuses at once.
		if (!party.isLeader(myMmoId, myCharaId)) {
			if (LogUtil.isEnable()) {
				LogUtil.loge("LetMeIn", "Not leader user got a letMeIn");
			}
			PartyManager.get().cantLetYouIn(userId, charaId);
			return;
		}
		
		QuestRoomInfo room = MultiplayerQuestManager.get().getCurrentQuest();
		if(room == null){
			if (LogUtil.isEnable()) {
				LogUtil.loge("LetMeIn", "LetMeIn.notify() MultiplayerQuestManager.get().getCurrentQuest() == null.");
			}
			PartyManager.get().cantLetYouIn(userId, charaId);
			return;
		}
		
		if (room.getQuest().isGuildQuest()) {
			// A guild quest refuses a character that the quest manager flags as a guild-quest
			// error, or one that is not in the leader's guild list.
			if (MultiplayerQuestManager.get().isGuildQuestError(charaId)) {
				PartyManager.get().cantLetYouIn(userId, charaId);
				return;
			}
			boolean isOK = false;
			List<GuildMember> members = GuildManager.get().getGuildInfo().getGuildMembers();
			for (GuildMember gmember : members) {
				long id = gmember.getCharacterId();
				// Matching is by character ID. Every member flag passes except WAITING_APPROVAL.
				if (charaId == id && gmember.getMemberflag() != GuildMemberFlag.WAITING_APPROVAL) { // 脱退待ちも可
					isOK = true;
					break;
				}
			}
			if (!isOK) {
				PartyManager.get().cantLetYouIn(userId, charaId);
				return;
			}
		}

		if (room.getStatus()!= RoomState.RECRUITING) {
			PartyManager.get().cantLetYouIn(userId, charaId);
			return;
		}
		
		if(room.isPlayerFull(true)){
			PartyManager.get().cantLetYouIn(userId, charaId);
			return;
		}

		// The server is told first, and then the saved auto-invite option for this character is
		// cleared and written out.
		PartyManager.get().letIn(userId, charaId);
        OptionsManager.get().getOptions().resetAutoInviteUser(charaId);
        OptionsManager.get().save();

		// fake join
		PartyMember entryMember = new PartyMember();
		entryMember.setCharaId(charaId);
		entryMember.setJoinStatus(JOIN_STATUS.JOIN);
		room.addPlayer(entryMember);

        if(SystemProperties.get().getEnableNewMultiQuestMatching() == 1) {
			// tmpTime is the previous admission and receiveTime is updated at once. The thread
			// then polls every 100 ms until 500 ms have passed since that previous admission. For
			// example, a previous admission at t=1000 and this one at t=1200 means waiting until
			// about t=1500. With tmpTime at 0 there is no wait.
			final long tmpTime = receiveTime;
			receiveTime = System.currentTimeMillis();
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						if (System.currentTimeMillis() - tmpTime < 500 && tmpTime > 0) {
							try {
								Thread.sleep(100);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else break;
					}
					// After the recruitment refresh, the callback finds the admitted character and
					// marks its slot confirmed, which stops auto-invite there.
					MultiplayerQuestManager.get().updateRecruitWantedAndRun(new Runnable() {
						@Override
						public void run() {
							PartyMakeUI partyMakeUI = (PartyMakeUI) OnTheSpotLoadUIManager.get().getUI("partyMakeUI");
							QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
							// Does nothing if the party UI is not loaded or the room is gone by
							// then.
							if (partyMakeUI == null || roomInfo == null) return;
							// Only member indices 0 and 1 are searched.
							for (int i = 0; i < 2; ++i) {
								PartyMember member = roomInfo.getMember(i);
								if (member == null) continue;
								if (member.getCharaId() == entryMember.getCharaId()) {
									int ordinal = partyMakeUI.getMemberOrdinal(member);
									// The character's existing slot is used first, then an empty
									// slot; if there is neither, the UI is left unchanged.
									if (ordinal < 0) {
										ordinal = partyMakeUI.getEmptySlotOrdinal();
									}
									if (ordinal >= 0) {
										partyMakeUI.setMember(ordinal, member, PartyMakeUI.MemberInvitationState.CONFIRMED);
										partyMakeUI.stopAutoInvite(ordinal);
									}
									break;
								}
							}
						}
					});
				}
			}).start();
        }else {
            // update
            MultiplayerQuestManager.get().updateRecruitWanted();
        }
	}

}
