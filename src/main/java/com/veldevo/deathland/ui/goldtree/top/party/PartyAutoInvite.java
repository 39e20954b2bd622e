/*
 * Invites online characters to the current multiplayer quest one at a time for one party slot.
 * setAndSortOnlineCharaData fills a candidate list shared by all instances, ordered by how close
 * each character's level is to the local character's and then by spirit rarity. While running,
 * update sends an invite when the timer is unstarted or finished; each invite re-arms the timer,
 * and nextAutoInvite ends the wait early for the invited character. Candidates already in the room
 * or recently invited are dropped, and running turns off once the list is empty.
 */
package com.veldevo.deathland.ui.goldtree.top.party;

import com.veldevo.deathland.character.OnlineCharaData;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.userdata.OptionsData;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.user.party.PartyManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.HotTimer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class PartyAutoInvite {
	private static final long TIMER_DURATION = 25000;
	/**
	 * Sent to the invitee after "&" in the invite data: 25000 - 5000 = 20000, shorter than the gap
	 * between invites.
	 */
	private static final long TIME_LIMIT = TIMER_DURATION - 5000;
	
	//部屋に入っているキャラクター一覧
	private static LinkedList<OnlineCharaData> onlineCharaList = new LinkedList<OnlineCharaData>();
	
	//ユーザに送信した際にリストから削除をするための一時変数
	private List<OnlineCharaData> removeList = new ArrayList<OnlineCharaData>();
	
	//誘うユーザの間隔をとるため取るため
	private HotTimer timer = new HotTimer();
	
	//操作をするスロット
	private int slotIndex = 0;
	
	//自動招待を実行中かどうか
	private boolean running = false;
	
	//現在招待しているキャラクターID
	private long charaId = 0;
	
	public PartyAutoInvite(int slot) {
		slotIndex = slot;
		running = false;
	}

	public static void setAndSortOnlineCharaData(List<OnlineCharaData> list) {
		
		// The list is static, so refilling it replaces the candidates of every instance.
		onlineCharaList.clear();

		synchronized (list) {
			for(OnlineCharaData data : list) {
				onlineCharaList.add(data);
			}
		}
		
		//ソートをする
		Collections.sort(onlineCharaList, new Comparator<OnlineCharaData>() {

			@Override
			public int compare(final OnlineCharaData lhs, final OnlineCharaData rhs) {
				int result = 0;
				final int l = getSortData(lhs);
				final int r = getSortData(rhs);
				result = checkData(l, r);
				return result;
			}
		});
	}

	/**
	 * Lower scores sort first. The score is 100 times the level gap to the local character, minus
	 * the spirit power of the first non-zero of six equipped spirit IDs. Example: own level 30,
	 * candidate level 25, rarity 3 and rarityPlus 1 give 5*100 - (3*2+1) = 493. A null candidate
	 * scores 0, and with no using character the own level counts as 0.
	 */
	private static int getSortData(OnlineCharaData chara) {
		int result = 0;
		if(chara != null) {
			//レベル
			int value = 0;
			final UserCharacter character = UserFacade.get().getLocalUser().getUsingCharacter();
			if(character != null) {
				value = character.getHunter_level();
			}
			//自レベルから差を出す
			value = Math.abs(value - chara.getLevel());
			result = value * 100;
			
			//スピリット(レアリティ)で２次引数にする → レアリティが高いほど前に来るようにする
			long spiritmasterId = 0;
			for(int i = 0; i < 6; i++) {
				spiritmasterId = chara.getEquipSpiritMasterId()[i];
				if(spiritmasterId != 0) {
					break;
				}
			}
			// If all six IDs are 0, the lookup is made with 0, and a null spirit adds no power.
			final Spirit spirit = SpiritFacade.get().findById(spiritmasterId);
			int power = 0;
			if(spirit != null) {
				power = spirit.getRarity();
				power = power * 2 + (int)spirit.getRarityPlus();
			}
			result -= power;
		}
		return result;
	}
	
	/**
	 * Called as (lhs, rhs). It returns 1 when lhs scores higher, which
	 * gives ascending order.
	 */
	private static int checkData(int l, int r) {
		int result = 0;
		if(r < l) {
			result = 1;
		} else if(l < r) {
			result = -1;
		}
		return result;
	}

	public void update() {
		if(running) {
			timer.run();
			// An unstarted timer means no invite has gone out yet, so the first one is sent on the
			// first update after start.
			if(timer.isUnstarted()) {
				sendInvite();
			} else if(timer.isFinished()) { 
				sendInvite();
			}
		}
	}
	
	private synchronized void sendInvite() {
		if(onlineCharaList.size() > 0) {
			final QuestRoomInfo info = MultiplayerQuestManager.get().getCurrentQuest();
			if(info != null) {
				final List<PartyMember> players = info.getPlayers();
				final OptionsData data = OptionsManager.get().getOptions();
				
				//次のキャラが決まるまでなめた分のデータを外す
				for(OnlineCharaData chara : onlineCharaList) {
					boolean remove = false;
					for(PartyMember member : players) {
						// Checked per room member: the candidate is dropped when its ID matches
						// any member or it is marked as recently invited.
						if(chara.getCharacterId() == member.getCharaId() || data.isRecentInvite(chara.getCharacterId()) == true) {
							remove = true;
							removeList.add(chara);
							break;
						}
					}
					if(remove == true) {
						continue;
					}
					
					//パーティ招待
					inviteParty(chara.getCharacterId(), info.getQuest().getId());
					charaId = chara.getCharacterId();
					data.setAutoInviteUser(charaId);
					removeList.add(chara);
					onlineCharaList.removeAll(removeList);
					removeList.clear();
					timer.set(TIMER_DURATION);
					break;
				}
				// This removes skipped candidates when none was invited; options are saved in
				// either case so a recorded auto-invite user is stored.
				onlineCharaList.removeAll(removeList);
				removeList.clear();
				OptionsManager.get().save();
				
			}
		} else {
			// With no candidates left, auto invite stops itself, and start must be called again to
			// resume.
			running = false;
		}
	}
	
	private void inviteParty(long id, long questId) {
		final PartyMakeUI ui = (PartyMakeUI)OnTheSpotLoadUIManager.get().getUI("partyMakeUI");
		
		if(ui != null) {
			long time = ui.getCreatedTime();
			int worldId = LoginManager.get().getNextWorldId();
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "PlayerInformationUI invite createdTime = " + time);
			}

			// Each room member becomes a list of comma-separated fields: dummy flag (0 for dummy,
			// -1 otherwise), character ID, level, URL-encoded name, six spirit slots as
			// level!masterId, guild ID and friend flag 1/0. Members are joined with "$", and "&"
			// plus TIME_LIMIT ends the string.
			final QuestRoomInfo info = MultiplayerQuestManager.get().getCurrentQuest();
			if(info != null) {
				final List<PartyMember> players = info.getPlayers();
				String data = "";
				int i = 0;
				for (PartyMember p : players) {
					if (i != 0) {
						data += "$";
					}
					data += "" + (p.isDummyUser() ? "0," : "-1,");
					data += p.getCharaId() + ",";
					data += p.getLevel() + ",";
					final String encoded = DLNetUtil.urlEncode(p.getUserName());
					data += encoded + ",";
					data += p.getEquippedSpirit(0).getLevel() + "!" + p.getEquippedSpirit(0).getSpiritMasterID() + ",";
					data += p.getEquippedSpirit(1).getLevel() + "!" + p.getEquippedSpirit(1).getSpiritMasterID() + ",";
					data += p.getEquippedSpirit(2).getLevel() + "!" + p.getEquippedSpirit(2).getSpiritMasterID() + ",";
					data += p.getEquippedSpirit(3).getLevel() + "!" + p.getEquippedSpirit(3).getSpiritMasterID() + ",";
					data += p.getEquippedSpirit(4).getLevel() + "!" + p.getEquippedSpirit(4).getSpiritMasterID() + ",";
					data += p.getEquippedSpirit(5).getLevel() + "!" + p.getEquippedSpirit(5).getSpiritMasterID() + ",";
					data += p.getGuildId() + ",";
					data += (p.isFriend() ? 1 : 0) + "";
					i++;
				}
				data += "&" + TIME_LIMIT;
				PartyManager.get().inviteToQuestWithData(id, questId, time, worldId, info.getMaxMembers(), data);

				// Recruiting info is refreshed after inviting only when the new matching property
				// equals 1.
				if (SystemProperties.get().getEnableNewMultiQuestMatching() == 1) {
					MultiplayerQuestManager.get().updateRecruitWanted();
				}
			}
		}
	}
	
	public void start() {
		running = true;
		// The slot shows as INVITED with no member while candidates are being invited.
		final PartyMakeUI ui = (PartyMakeUI)OnTheSpotLoadUIManager.get().getUI("partyMakeUI");
		if (ui != null) {
			ui.setMember(slotIndex, null, PartyMakeUI.MemberInvitationState.INVITED);
		}
	}
	
	public void stop() {
		running = false;
		// Clearing charaId makes nextAutoInvite ignore replies from the last invitee.
		charaId = 0;
	}
	
	public long getCharaId() {
		return charaId;
	}

	/**
	 * Finishing the timer lets the next update invite the next candidate at once, but only when
	 * charaId is the character currently invited.
	 */
	public void nextAutoInvite(long charaId) {
		if(this.charaId == charaId) {
			timer.setFinish();
		}
		
	}
}
