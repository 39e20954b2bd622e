package com.veldevo.deathland.quest;

import ValroVel.KEY_VALUE;
import ValroVel.KEY_VALUES;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.blacklist.BlackListManager;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.OnlineCharaData;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.friend.FriendManager;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.guild.GuildMember;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.PlayerCharacterView;
import com.veldevo.deathland.character.player.StandardCharVI;
import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.character.player.UtsusemiRentalManager;
import com.veldevo.deathland.character.player.UtsusemiRentalSettings;
import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.entity.map.MapExit;
import com.veldevo.deathland.entity.entity.quest.MultiQuest;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.entity.quest.QuestBanner;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.CharacterType;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.entity.facade.quest.MultiQuestFacade;
import com.veldevo.deathland.entity.facade.quest.QuestFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.CharacterFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.event.LobbyEventManager;
import com.veldevo.deathland.online.CharacterParams;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.MmoIDUtil;
import com.veldevo.deathland.online.apcommands.GetLobbyFellowPointListAPCommand;
import com.veldevo.deathland.online.apcommands.quest.GetFloorListAPCommand;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.online.login.MoveType;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.tutorial.QuestTutorialManager;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.TextWindowUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.UnitsInfoUI;
import com.veldevo.deathland.ui.goldtree.top.party.PartyInvitationUI;
import com.veldevo.deathland.ui.goldtree.top.party.PartyMakeUI;
import com.veldevo.deathland.ui.goldtree.top.util.SpiritInfoUtil;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.KvProcessor;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Member;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.user.party.PartyManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.StringScanner;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiplayerQuestManager {
	/**
	 * Size of rqFlags. setRQFlag and getRQFlag index it with questId - 1, so valid quest ids run
	 * from 1 to 100.
	 */
	public static final int RQ_FLAGS_NUM = 100;
	// ギルドクエストが実装されているアプリバージョン番号
	public static final int GUILD_QUEST_APPVER = 132;
	// INFOエントリー要素の定義
	private static final int QE_IDX_PARTY_INFO = 0;
	/**
	 * Positions of the sections in a room value after splitting on "&". They follow the order
	 * updateRecruit writes: party section at 0, slot states at 1, leader at 2, then up to two
	 * optional member entries.
	 */
	private static final int QE_IDX_SLOT_INFO = 1;
	private static final int QE_IDX_LEADER_INFO = 2;
	private static final int QE_IDX_MEMBER1_INFO = 3;
	private static final int QE_IDX_MEMBER2_INFO = 4;

	/**
	 * Size of the rqTemp scratch array, so setRQTemp and getRQTemp accept indices 0 to 49.
	 */
	private static final int RQ_TEMP_NUM = 50;

	// メンバー情報エントリーの要素数
	private static final int QE_MEMBER_INFO_FIELDS = 19;

	/**
	 * Created eagerly and never replaced, so every caller of get() shares one instance and all
	 * fields below act as global state.
	 */
	private static MultiplayerQuestManager self = new MultiplayerQuestManager();

	/**
	 * Set to true by the background thread in goToLobby only after
	 * LoginManager.updateWorldInfo(LOBBY) returns. Cleared only by clearWorldSelectFlag.
	 */
	private boolean successLobbyWorldSelect;

	public static MultiplayerQuestManager get() {
		return self;
	}

	/**
	 * The room the local player is in, or null. Most of the quest flow depends on it, and
	 * callbacks re-check it because terminateQuest can clear it while a download is pending.
	 */
	private QuestRoomInfo currentQuest = null;

	/**
	 * Destination that switchWorld uses when world select can be skipped. While it is null,
	 * switchWorld re-enters the current area instead.
	 */
	MapExit switchWorldExit;
	public void setSwitchWorldExit(final MapExit switchWorldExit) {
		this.switchWorldExit = switchWorldExit;
	}

	/**
	 * Installs the active room and resets per-room side state. Bonus data is cleared on every
	 * call. The overdose coefficient comes from the quest's offset, or is reset when quest is
	 * null. A quest timer starts only when its MultiQuest row has a positive time limit.
	 * terminateQuest assigns the field directly, so it does not run these resets.
	 */
	public void setCurrentQuest(final QuestRoomInfo quest) {
		currentQuest = quest;
		QuestClear.get().clearBonusData();

		if (currentQuest != null) {
			if (LogUtil.isEnable()) LogUtil.logi("MultiplayerQuestManager", "MultiplayerQuestManager setCurrentQuest() overdose_offset=" + currentQuest.getQuest().getOverdose_offset());
			OverdoseManager.get().setQuestCoefficient(currentQuest.getQuest().getOverdose_offset());
		} else {
			OverdoseManager.get().resetQuestCoefficient();
		}

		if (currentQuest != null) {
			final Quest qt = currentQuest.getQuest();
			if (qt != null) {
				final MultiQuest multiQuest = MultiQuestFacade.get().findById(qt.getId());
				// A time limit of 0 or less means the quest has no timer, and the units info UI is
				// left alone. The timer is also skipped when that UI is not loaded.
				if (multiQuest != null && multiQuest.getTime_limit() > 0) {
					final UnitsInfoUI unitsinfoUI = (UnitsInfoUI)OnTheSpotLoadUIManager.get().getUI("unitsinfoUI");
					if (unitsinfoUI != null) {
						unitsinfoUI.setQuestTimer(multiQuest.getTime_limit(), false);
					}
				}
			}
		}
	}

	public QuestRoomInfo getCurrentQuest() {
		return (currentQuest);
	}

	/**
	 * Reassigned, not mutated, by updateFloorList. A reference obtained from getFloorList can
	 * therefore go stale.
	 */
	private List<FloorInfo> floorList = new ArrayList<FloorInfo>();

	/**
	 * Clears the current list before swapping in a copy of floors. A caller still holding the old
	 * list from getFloorList sees it become empty. Passing null leaves an empty list rather than
	 * null.
	 */
	public void updateFloorList(List<FloorInfo> floors) {
		floorList.clear();

		if (floors != null) {
			floorList = new ArrayList<FloorInfo>(floors);
		} else {
			floorList = new ArrayList<FloorInfo>();
		}
	}

	/**
	 * Returns the live internal list, not a copy.
	 */
	public List<FloorInfo> getFloorList() {
		return(floorList);
	}

	private List<BannerInfo> bannerList = new ArrayList<BannerInfo>();

	/**
	 * Same replace-and-copy pattern as updateFloorList, but the copy is also sorted by banner
	 * priority in ascending order. For example, priorities 3, 1, 2 end up as 1, 2, 3. A banner
	 * whose QuestBanner is null compares as equal to everything.
	 */
	public void updateBannerList(List<BannerInfo> banners) {
		bannerList.clear();

		if (banners != null) {
			bannerList = new ArrayList<BannerInfo>(banners);

			Collections.sort(bannerList, new Comparator<BannerInfo>() {
				@Override
				public int compare(BannerInfo obj0, BannerInfo obj1) {
					int result = 0;

					final QuestBanner data0 = obj0.getQuestBanner();
					final QuestBanner data1 = obj1.getQuestBanner();
					if (data0 != null && data1 != null) {
						// With high=false, checkData returns -1 when data0 < data1, so smaller
						// priority values come first.
						result = checkData(false, data0.getPriority(), data1.getPriority());
					}

					return result;
				}
			});
		} else {
			bannerList = new ArrayList<BannerInfo>();
		}
	}

	public List<BannerInfo> getBannerList() {
		return(bannerList);
	}

	private List<FloorInfo> guerrillaFloorList = new ArrayList<FloorInfo>();

	/**
	 * Same replace-and-copy pattern as updateFloorList. The old list object is emptied and null
	 * input gives an empty list.
	 */
	public void updateGuerrillaFloorList(List<FloorInfo> guerrillaFloors) {
		guerrillaFloorList.clear();
		if (guerrillaFloors != null) {
			guerrillaFloorList = new ArrayList<FloorInfo>(guerrillaFloors);
		} else {
			guerrillaFloorList = new ArrayList<FloorInfo>();
		}
	}
	
	/**
	 * Id of the free raid quest. The value 0 means none has been set; isFreeRaidClear requires a
	 * positive value.
	 */
	private long freeRaidQuestId = 0;
	/**
	 * The Long argument is auto-unboxed into the primitive field.
	 */
	public void updateFreeRaidId(Long raidId) {
		freeRaidQuestId = raidId;
	}

	public List<FloorInfo> getGuerrillaFloorList() {
		return(guerrillaFloorList);
	}

	/**
	 * Three-way comparison for sorting. high=true sorts descending, high=false ascending. Example:
	 * checkData(true, 5, 3) returns -1, so 5 sorts before 3; checkData(false, 5, 3) returns 1, so
	 * 3 sorts first. Equal values return 0 in both modes.
	 */
	private int checkData(boolean high, long data0, long data1) {
		int result = 0;

		if (high == true) {
			if (data1 < data0) {
				result = -1;
			} else if (data0 < data1) {
				result = 1;
			}
		} else {
			if (data1 < data0) {
				result = 1;
			} else if (data0 < data1) {
				result = -1;
			}
		}

		return(result);
	}

	/**
	 * Announces the start of the current quest to the AP server, then shares party data. With
	 * world division enabled, it sends a "DPI#" command straight to the other player members.
	 * Otherwise it rebuilds the local party from the stored room record through
	 * updateQuestKeyValue. It does nothing but log when currentQuest is null. It requires the
	 * local user to be playing a character.
	 */
	public void notifyQuestStart() {
		if (currentQuest == null) {
			if (LogUtil.isEnable()) LogUtil.loge("MultiplayerQuestManager", "error: currentQuest is null");
		} else {
			final int mmoId = User.getLocalUser().getMmoPlayerID();
			final long characterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
			// Base message format is "UMQ#START#<mmoId>,<characterId>&<questId>". For example, mmo
			// id 12, character 345 and quest 67 give "UMQ#START#12,345&67".
			String sentStartText = "UMQ#START#" + mmoId + "," + characterId + "&" + getCurrentQuest().getQuest().getId();
			if (currentQuest != null && currentQuest.getQuest().isGuildQuest()) {
				// ギルドクエスト時はパーティに参加しているメンバーのキャラクタIDすべてを送信データに付加する
				Party party = PartyInformation.get().getPartyFromCharaId(characterId);
				sentStartText += "&" + party.getLeaderCharaId();
				// Each member id is prefixed with a comma, so the suffix lists the leader first
				// and then the members. For example, leader 10 with members 11 and 12 adds
				// "&10,11,12". This branch assumes the local character belongs to a party.
				for (int i = 0; i < party.getMemberListSize(); i++) {
					sentStartText += ",";
					sentStartText += party.getMembersList().get(i).getCharaId();
				}
			}
			MMO1Manager.get().sendUParamCommandToAP(sentStartText);


			if (SystemProperties.get().isWorldDivideEnabled()) {
				final long myCharaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
				Party party = PartyInformation.get().getPartyFromCharaId(myCharaId);
				final List<Member> list = party.getMembersList();

				final List<Long> ids = new ArrayList<Long>();
				// Only ids that MmoIDUtil.isPlayer accepts become recipients. The local character
				// is excluded whether it is the leader or a member, so the DPI command goes to
				// every other player in the party.
				if (party.getLeaderCharaId() != myCharaId && MmoIDUtil.isPlayer(party.getLeaderMmoId())) {
					ids.add(party.getLeaderMmoId());
				}
				for(Member member:list) {
					if (member.getCharaId() != myCharaId && MmoIDUtil.isPlayer(member.getMmoId())) {
						ids.add(member.getMmoId());
					}
				}
				MMO1Manager.get().sendUParamCommand("DPI#" + User.getLocalUser().getMmoPlayerID() + "," + myCharaId, ids);
			} else {
				// Without world division, the membership comes from the room record that the
				// leader wrote with updateRecruit.
				updateQuestKeyValue();
			}
		}
	}

	/**
	 * Downloads the current room's records by quest id and leader character id, with any created
	 * time. For each room that parses, it rebuilds the local Party. The leader is set from the
	 * record, then up to two non-leader members are added. In each Member the first id is the
	 * character id of a user found in the current area, or -1 when that user is absent.
	 */
	public void updateQuestKeyValue() {
		if (currentQuest != null) {
			final long reqQuestId = currentQuest.getQuest().getId();
			final long reqCharacterId = currentQuest.getLeader().getCharaId();
			getPartyKeyValue(reqQuestId, reqCharacterId, new QuestRoomInfoProcessor() {
				@Override
				public void process(final QuestRoomInfo roomInfo) {
					// A null room means no record parsed or the download failed, since
					// getPartyKeyValue reports both cases with a single null call.
					if (roomInfo != null) {

						final Party myParty = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
						if (myParty != null) {
							final long leaderCharaId = roomInfo.getLeader().getCharaId();
							final Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
							User user = area.searchUser(leaderCharaId);
							if (LogUtil.isEnable()) LogUtil.logi("MultiplayerQuestManager", "MultiplayerQuestManager notifyQuestStart() Leader name=" + roomInfo.getLeader().getUserName() + ", leaderCharaId=" + leaderCharaId);
							// The first argument is -1 when the leader is not present in the
							// current area; the record's leader id is still used as the second
							// argument.
							myParty.setLeader(((user != null) ? user.getPlayingCharacter().getCharacterId() : -1L), leaderCharaId);

							final PartyMember member1 = roomInfo.getMemberWithoutLeader(0);
							if (member1 != null) {
								if (LogUtil.isEnable()) LogUtil.logi("MultiplayerQuestManager", "MultiplayerQuestManager notifyQuestStart() Member1 name=" + member1.getUserName() + ", charaId=" + member1.getCharaId());
								user = area.searchUser(member1.getCharaId());
								myParty.addMember(new Member(user != null ? user.getPlayingCharacter().getCharacterId() : -1L, member1.getCharaId()));

								// Only the leader registers members for call chat. This relies on
								// the current area being a DLArea.
								if (leaderCharaId == User.getLocalUser().getPlayingCharacter().getCharacterId()) {
									((DLArea)area).addCallChatCharacterId(member1.getCharaId());
								}
							}
							final PartyMember member2 = roomInfo.getMemberWithoutLeader(1);
							if (member2 != null) {
								if (LogUtil.isEnable()) LogUtil.logi("MultiplayerQuestManager", "MultiplayerQuestManager notifyQuestStart() Member2 name=" + member2.getUserName() + ", charaId=" + member2.getCharaId());
								user = area.searchUser(member2.getCharaId());
								myParty.addMember(new Member(user != null ? user.getPlayingCharacter().getCharacterId() : -1L, member2.getCharaId()));

								if (leaderCharaId == User.getLocalUser().getPlayingCharacter().getCharacterId()) {
									((DLArea)area).addCallChatCharacterId(member2.getCharaId());
								}
							}
						}
					} else {
						if (LogUtil.isEnable()) LogUtil.loge("MultiplayerQuestManager", "MultiplayerQuestManager getPartyKeyValue key value == null.");
					}
				}
			});
		}
	}

	/**
	 * Cache of parsed rooms keyed "questID,charaID,createdTime,password". updateRoomsAndRun clears
	 * and refills it completely.
	 */
	private HashMap<String, QuestRoomInfo> rooms = new HashMap<String, QuestRoomInfo>();

	/**
	 * The key must use the same four-part format as updateRoomsAndRun, with password "-1" when the
	 * stored key had no fourth field. For example, "5,100,42,-1".
	 */
	public QuestRoomInfo getRoom(final String key) {
		return (rooms.get(key));
	}

	/**
	 * Parses one member entry of 19 fields in the order updateRecruit writes them: flag, character
	 * id, current spirit, six spirit-id/level pairs, URL-encoded name, level, guild id, guild user
	 * id. Fields beyond 19 are ignored. Fewer than 19 fields throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
	 * createPartyMemberFromEntry checks the count first for that reason.
	 */
	public PartyMember createPartyMemberFromKeyValue(final String[] keyValue) {
		// Only the flag "0" marks a dummy user. updateRecruit writes "-1" for the leader and for
		// non-dummy members, and any other number also counts as not dummy.
		final boolean utsusemi = (Integer.parseInt(keyValue[0]) == 0);
		final long charaId = Long.parseLong(keyValue[1]);
		final int currentSpirit = Integer.parseInt(keyValue[2]);
		final long spirit1 = Long.parseLong(keyValue[3]);
		final int spirit1Lev = Integer.parseInt(keyValue[4]);
		final long spirit2 = Long.parseLong(keyValue[5]);
		final int spirit2Lev = Integer.parseInt(keyValue[6]);
		final long spirit3 = Long.parseLong(keyValue[7]);
		final int spirit3Lev = Integer.parseInt(keyValue[8]);
		final long spirit4 = Long.parseLong(keyValue[9]);
		final int spirit4Lev = Integer.parseInt(keyValue[10]);
		final long spirit5 = Long.parseLong(keyValue[11]);
		final int spirit5Lev = Integer.parseInt(keyValue[12]);
		final long spirit6 = Long.parseLong(keyValue[13]);
		final int spirit6Lev = Integer.parseInt(keyValue[14]);
		// Reverses the DLNetUtil.urlEncode applied in updateRecruit. Names are encoded because
		// they sit inside a comma-separated field.
		final String name = DLNetUtil.urlDecode(keyValue[15]);
		final int level = Integer.parseInt(keyValue[16]);
		final long guildId = Long.parseLong(keyValue[17]);
		final long guildUserId = Long.parseLong(keyValue[18]);

		if (LogUtil.isEnable()) LogUtil.logi("MultiPlayerQuestManager", "key " +
				"utsusemi=" + utsusemi + ", " +
				"charaId=" + charaId + ", " +
				"currentSpirit=" + currentSpirit + ", " +
				"spirit1=" + spirit1 + ", " +
				"spirit1Lev=" + spirit1Lev + ", " +
				"spirit2=" + spirit2 + ", " +
				"spirit2Lev=" + spirit2Lev + ", " +
				"spirit3=" + spirit3 + ", " +
				"spirit3Lev=" + spirit3Lev + ", " +
				"spirit4=" + spirit4 + ", " +
				"spirit4Lev=" + spirit4Lev + ", " +
				"spirit5=" + spirit5 + ", " +
				"spirit5Lev=" + spirit5Lev + ", " +
				"spirit6=" + spirit6 + ", " +
				"spirit6Lev=" + spirit6Lev + ", " +
				"name=" + name + ", " +
				"level=" + level + ", " +
				"guildId=" + guildId + ", " +
				"guildUserId=" + guildUserId);

		PartyMember partyMember = new PartyMember();
		partyMember.setDummyUser(utsusemi);
		partyMember.setCharaId(charaId);
		partyMember.setCurrentSpirit(currentSpirit);
		// Every slot gets a PartyMemberSpirit, with empty slots carried as id 0 and level 0 from
		// the record. The second and third constructor arguments are fixed here, while the other
		// builders in this class pass 0.
		partyMember.setEquippedSpirit(0, new PartyMemberSpirit(spirit1, 50, 60, spirit1Lev, 0, 0, 0, 0));
		partyMember.setEquippedSpirit(1, new PartyMemberSpirit(spirit2, 50, 60, spirit2Lev, 0, 0, 0, 0));
		partyMember.setEquippedSpirit(2, new PartyMemberSpirit(spirit3, 50, 60, spirit3Lev, 0, 0, 0, 0));
		partyMember.setEquippedSpirit(3, new PartyMemberSpirit(spirit4, 50, 60, spirit4Lev, 0, 0, 0, 0));
		partyMember.setEquippedSpirit(4, new PartyMemberSpirit(spirit5, 50, 60, spirit5Lev, 0, 0, 0, 0));
		partyMember.setEquippedSpirit(5, new PartyMemberSpirit(spirit6, 50, 60, spirit6Lev, 0, 0, 0, 0));
		partyMember.setUserName(name);
		partyMember.setLevel(level);
		partyMember.setGuildId(guildId);
		partyMember.setGuildUserId(guildUserId);
		return(partyMember);
	}

	/**
	 * Maps an ordinal written by updateRecruit through ordinal() back to a JOIN_STATUS. For
	 * example, "1" gives values()[1]. An out-of-range number such as "-1" returns null.
	 * Non-numeric text throws NumberFormatException, which parseQuestRoomInfo catches.
	 */
	private static JOIN_STATUS toJoinStatus(final String value) {
		final int index = Integer.parseInt(value);
		final JOIN_STATUS[] statuses = JOIN_STATUS.values();
		if (index < 0 || index >= statuses.length) {
			return null;
		}
		return statuses[index];
	}

	/**
	 * Returns null for short entries instead of throwing. The caller can then reject a bad leader
	 * or silently drop a bad member.
	 */
	private PartyMember createPartyMemberFromEntry(final String entry) {
		final String[] keyValue = entry.split(",");
		if (keyValue.length < QE_MEMBER_INFO_FIELDS) {
			return null;
		}
		return createPartyMemberFromKeyValue(keyValue);
	}

	/**
	 * Turns a NumberFormatException from any numeric field into null. One malformed record then
	 * only skips itself inside the loops of updateRoomsAndRun and getPartyKeyValue. Only that
	 * exception type is caught; other runtime exceptions pass through.
	 */
	private QuestRoomInfo parseQuestRoomInfo(final KEY_VALUE kv) {
		try {
			return createQuestRoomInfoByKey(kv);
		} catch (NumberFormatException e) {
			if (LogUtil.isEnable()) LogUtil.loge("MultiplayerQuestManager", "invalid room data: " + e);
			return null;
		}
	}

	/**
	 * Builds a room from one stored record and returns null, with a log, on each structural
	 * failure. The key's real part is the text between the first '_' and the first ':'. For
	 * example, key "QE_5,100,42:7" gives "5,100,42", meaning quest 5, leader character 100,
	 * created time 42 and the default password "-1". The value needs the party, slot and leader
	 * sections; member sections are optional.
	 */
	private QuestRoomInfo createQuestRoomInfoByKey(final KEY_VALUE kv) {
		if (kv == null || kv.key == null || kv.value == null || kv.key.indexOf(':') < 0) {
			if (LogUtil.isEnable()) LogUtil.loge("MultiplayerQuestManager", "invalid room key value");
			return null;
		}
		// If the key has no '_', indexOf returns -1 and the substring starts at 0. The presence of
		// ':' is guaranteed by the check above.
		final String realKey = kv.key.substring(kv.key.indexOf('_') + 1, kv.key.indexOf(':'));
		if (LogUtil.isEnable()) LogUtil.logi("MultiPlayerQuestManager", "Got key: " + realKey + ", orig=" + kv.key + ", value=" + kv.value);
		final List<PartyMember> players = new ArrayList<PartyMember>();

		final String[] splitData = kv.value.split("&");
		// Sections 0 to 2 are required, so a value that splits into two or fewer parts is
		// rejected.
		if (splitData.length <= QE_IDX_LEADER_INFO) {
			if (LogUtil.isEnable()) LogUtil.loge("MultiplayerQuestManager", "invalid room data: " + kv.value);
			return null;
		}

		final String[] partyInfo = splitData[QE_IDX_PARTY_INFO].split(",");
		// The party section needs status, maximum members, world info id, longitude and latitude;
		// extra fields are ignored. Status and maximum members hold the numbers updateRecruit
		// writes from ordinal() and getMaxMembers().
		if (partyInfo.length < 5) {
			if (LogUtil.isEnable()) LogUtil.loge("MultiplayerQuestManager", "invalid room data: " + kv.value);
			return null;
		}
		final int status = Integer.parseInt(partyInfo[0]);
		final int maxMembers = Integer.parseInt(partyInfo[1]);

		final long worldInfoId = Long.parseLong(partyInfo[2]);
		final double longitude = Double.parseDouble(partyInfo[3]);
		final double latitude = Double.parseDouble(partyInfo[4]);

		final String[] slotInfo = splitData[QE_IDX_SLOT_INFO].split(",");
		// updateRecruit writes five slot fields, but only the first two are read. A missing or
		// out-of-range state rejects the room.
		if (slotInfo.length < 2) {
			if (LogUtil.isEnable()) LogUtil.loge("MultiplayerQuestManager", "invalid room data: " + kv.value);
			return null;
		}
		final JOIN_STATUS st1 = toJoinStatus(slotInfo[0]);
		final JOIN_STATUS st2 = toJoinStatus(slotInfo[1]);
		if (st1 == null || st2 == null) {
			if (LogUtil.isEnable()) LogUtil.loge("MultiplayerQuestManager", "invalid room data: " + kv.value);
			return null;
		}

		PartyMember partyMember = null;

		// A leader entry that fails to parse rejects the whole room, while failing member entries
		// below are only dropped. Players therefore always starts with the leader.
		partyMember = createPartyMemberFromEntry(splitData[QE_IDX_LEADER_INFO]);
		if (partyMember != null) {
			players.add(partyMember);
		} else {
			if (LogUtil.isEnable()) LogUtil.loge("MultiplayerQuestManager", "invalid room data: " + kv.value);
			return null;
		}

		if (splitData.length > QE_IDX_MEMBER1_INFO) {
			partyMember = createPartyMemberFromEntry(splitData[QE_IDX_MEMBER1_INFO]);
			if (partyMember != null) {
				players.add(partyMember);
			}
		}

		if (splitData.length > QE_IDX_MEMBER2_INFO) {
			partyMember = createPartyMemberFromEntry(splitData[QE_IDX_MEMBER2_INFO]);
			if (partyMember != null) {
				players.add(partyMember);
			}
		}

		// The key fields are read after the value has been validated. The fourth field is the
		// password, which defaults to "-1" when the key has only three fields.
		final StringScanner scanner = new StringScanner(realKey, 0, ',');
		final long questID = scanner.nextLong();
		final long characterID = scanner.nextLong();
		final long createdTime = scanner.nextLong();
		String password = "-1";
		if (scanner.hasNext()) {
			password = scanner.next();
		}

		if (LogUtil.isEnable()) LogUtil.logi("MultiPlayerQuestManager", "rooms  questID=" + questID + ", characterID=" + characterID + ", createdTime=" + createdTime +
				", password=" + password + ", longitude=" + longitude + ", latitude=" + latitude);
		// The status number is turned back into a RoomState through RoomState.get, and the quest
		// comes from QuestFacade by the id in the key.
		return (new QuestRoomInfo(QuestFacade.get().findById(questID),
				worldInfoId,
				RoomState.get(status),
				players, maxMembers, st1, st2, createdTime,
				password, longitude, latitude));
	}
	
	/**
	 * Builds a one-player room for the local character from a raid record. Only the first field of
	 * the value, the world info id, is read. The player is built from the local character, and
	 * room state is fixed to FIGHTING, one member, both slot states NONE, password "-1" and
	 * coordinates 0. None of the null or length checks in createQuestRoomInfoByKey are applied, so
	 * a malformed record throws.
	 */
	public QuestRoomInfo createQuestRoomInfoForRaidQuestByKeyValue(final KEY_VALUE kv) {
		final String realKey = kv.key.substring(kv.key.indexOf('_') + 1, kv.key.indexOf(':'));
		if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "Got key: " + realKey + ", orig=" + kv.key + ", value=" + kv.value);

		final List<PartyMember> players = new ArrayList<PartyMember>();

		final String[] splitData = kv.value.split("&");

		final String[] partyInfo = splitData[0].split(",");
		final long worldInfoId = Long.parseLong(partyInfo[0]);
		
		final UserCharacter player = UserFacade.get().getLocalUser().getUsingCharacter();
		final PartyMember mine = new PartyMember();
		mine.setCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
		mine.setLevel(player.getHunter_level());
		mine.setUserName(player.getName());
		
		final DLCharacterView charaView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
		if (charaView != null && charaView.getBattleSlots()!= null) {
			final BattleSlots slot = charaView.getBattleSlots();
			// Battle slots are numbered 1 to 6 while equipped spirits are 0 to 5, so slot i goes
			// to index i - 1. Empty slots are left unset.
			for (int i = 1; i <= 6; i++) {
				if (slot.getSpirit(i) != null) {
					mine.setEquippedSpirit(i - 1, new PartyMemberSpirit(slot.getSpirit(i).getUserSpirit().getSpirit().getId(), 0, 0, slot.getSpirit(i).getUserSpirit().getLevel(), 0, 0, 0, 0));
				}
			}
		}
		players.add(mine);
		final StringScanner scanner = new StringScanner(realKey, 0, ',');
		final long questID = scanner.nextLong();
		final long characterID = scanner.nextLong();
		final long createdTime = scanner.nextLong();

		if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "rooms  questID=" + questID + ", characterID=" + characterID + ", createdTime=" + createdTime);
		return (new QuestRoomInfo(QuestFacade.get().findById(questID),
				worldInfoId,
				RoomState.FIGHTING,
				players, 1, JOIN_STATUS.NONE, JOIN_STATUS.NONE, createdTime,
				"-1", 0, 0));
		
	}
	
	/**
	 * Same one-player room as createQuestRoomInfoForRaidQuestByKeyValue, but from an
	 * already-extracted "quest,chara,created" string. It has no world info source, so the id is
	 * fixed at -1.
	 */
	public QuestRoomInfo createQuestRoomInfoForRaidQuestByRealKey( final String realKey) {
		final long worldInfoId = -1;
		final List<PartyMember> players = new ArrayList<PartyMember>();

		final UserCharacter player = UserFacade.get().getLocalUser().getUsingCharacter();
		final PartyMember mine = new PartyMember();
		mine.setCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
		mine.setLevel(player.getHunter_level());
		mine.setUserName(player.getName());
		
		final DLCharacterView charaView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
		if (charaView != null && charaView.getBattleSlots()!= null) {
			final BattleSlots slot = charaView.getBattleSlots();
			for (int i = 1; i <= 6; i++) {
				if (slot.getSpirit(i) != null) {
					mine.setEquippedSpirit(i - 1, new PartyMemberSpirit(slot.getSpirit(i).getUserSpirit().getSpirit().getId(), 0, 0, slot.getSpirit(i).getUserSpirit().getLevel(), 0, 0, 0, 0));
				}
			}
		}
		players.add(mine);
		final StringScanner scanner = new StringScanner(realKey, 0, ',');
		final long questID = scanner.nextLong();
		final long characterID = scanner.nextLong();
		final long createdTime = scanner.nextLong();

		if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "rooms  questID=" + questID + ", characterID=" + characterID + ", createdTime=" + createdTime);
		return (new QuestRoomInfo(QuestFacade.get().findById(questID),
				worldInfoId,
				RoomState.FIGHTING,
				players, 1, JOIN_STATUS.NONE, JOIN_STATUS.NONE, createdTime,
				"-1", 0, 0));
		
	}

	/**
	 * Downloads every "QE_" record asynchronously and rebuilds the rooms cache inside the
	 * callback. Records that do not parse are skipped. An empty array still clears the cache. When
	 * the download result or its data is null, the cache keeps its previous contents. The runnable
	 * runs after every callback, including failures, so it cannot tell from the call whether the
	 * cache changed.
	 */
	public void updateRoomsAndRun(final Runnable runnable) {
		MMO1Wrap.get().requestDownloadKvs("QE_", new KvProcessor() {
			@Override
			public void process(final KEY_VALUES result) {
				if (result != null) {
					if (result.kvsDatas != null) {
						if (result.kvsDatas.length <= 0){
							if (LogUtil.isEnable()) LogUtil.loge(MultiplayerQuestManager.class.getSimpleName(), "kvs datas length is " + result.kvsDatas.length);
						}
						rooms.clear();
						for(KEY_VALUE kv:result.kvsDatas) {
							final QuestRoomInfo room = parseQuestRoomInfo(kv);
							if (room == null) {
								continue;
							}
							// KEY:   "QE_" + questID + "," + charaID + "," + createdTime
							final String realKey = kv.key.substring(kv.key.indexOf('_') + 1, kv.key.indexOf(':'));
							final StringScanner scanner = new StringScanner(realKey, 0, ',');
							final long questID = scanner.nextLong();
							final long characterID = scanner.nextLong();
							final long createdTime = scanner.nextLong();
							String password = "-1";
							if (scanner.hasNext()) {
								password = scanner.next();
							}

							if (LogUtil.isEnable()) LogUtil.logi("MultiPlayerQuestManager", "rooms  questID=" + questID + ", characterID=" + characterID + ", createdTime=" + createdTime);
							// The default "-1" password gives keys without a fourth field the same
							// four-part shape that getRoom and the rest of the class use.
							rooms.put(
									"" + questID + "," +
											characterID + "," +
											createdTime + "," +
											password, room);
						}
					} else {
						if (LogUtil.isEnable()) LogUtil.loge("MultiplayerQuestManager", "ERROR. MultiplayerQuestManager KvProcessor KEY_VALUES.kvsDatas == null");
					}
				} else {
					if (LogUtil.isEnable()) LogUtil.loge("MultiplayerQuestManager", "ERROR. MultiplayerQuestManager KvProcessor KEY_VALUES.kvsDatas == null");
				}

				if (runnable != null) {
					runnable.run();
				}
			}
		});
	}

	/**
	 * Leaves the created time out of the key, so records for the quest and leader match regardless
	 * of when they were created.
	 */
	private void getPartyKeyValue(final long reqQuestId, final long reqCharacterId, final QuestRoomInfoProcessor runnable) {
		// 引数省略時は、reqCreatedTimeが無視される。
		getPartyKeyValue(reqQuestId, reqCharacterId, 0L, false, runnable);
	}

	/**
	 * Downloads records whose key is built from quest and leader, with the created time appended
	 * only when specifyCreatedTime is true. For example, quest 5 and leader 100 give "QE_5,100,"
	 * or "QE_5,100,42". The processor is called once per record that parses. It gets exactly one
	 * null call when none parse, the data array is null or the result is null, so callers must
	 * handle both repeated and null calls.
	 */
	private void getPartyKeyValue(final long reqQuestId, final long reqCharacterId, final long reqCreatedTime, final boolean specifyCreatedTime, final QuestRoomInfoProcessor runnable) {
		if (LogUtil.isEnable()) LogUtil.logi("MultiplayerQuestManager", "MultiplayerQuestManager.getPartyKeyValue() request key value = QE_" + reqQuestId + "," + reqCharacterId + "," + reqCreatedTime );
		final String key = "QE_" + reqQuestId + "," + reqCharacterId + "," + (specifyCreatedTime ? reqCreatedTime  : "");
		MMO1Wrap.get().requestDownloadKvs(key, new KvProcessor() {
			@Override
			public void process(final KEY_VALUES result) {
				boolean errorFlag = false;
				if (result != null) {
					if (result.kvsDatas != null) {
						int validCount = 0;
						for(KEY_VALUE kv : result.kvsDatas) {
							final QuestRoomInfo roomInfo = parseQuestRoomInfo(kv);
							if (roomInfo == null) {
								continue;
							}
							validCount++;

							if (runnable != null) {
								runnable.process(roomInfo);
							}
						}

						if (validCount == 0) {
							errorFlag = true;
						}
					} else {
						errorFlag = true;
						if (LogUtil.isEnable()) LogUtil.loge("MultiplayerQuestManager", "ERROR. MultiplayerQuestManager KvProcessor KEY_VALUES.kvsDatas == null");
					}
				} else {
					errorFlag = true;
					if (LogUtil.isEnable()) LogUtil.loge("MultiplayerQuestManager", "ERROR. MultiplayerQuestManager KvProcessor KEY_VALUES == null");
				}

				if ((errorFlag) && (runnable != null)) {
					runnable.process(null);
				}
			}
		});
	}

	/**
	 * Refreshes the exact current room, including its created time. It calls the processor with
	 * null immediately when there is no current quest, so the processor always runs at least once
	 * when supplied.
	 */
	public void updateQuestAndRun(final QuestRoomInfoProcessor runnable) {
		if (currentQuest == null) {
			if (runnable != null) {
				runnable.process(null);
			}
		} else {
			final long questId = currentQuest.getQuest().getId();
			final long characterId = currentQuest.getLeader().getCharaId();
			final long createdTime = currentQuest.getCreatedTime();
			// createTimeを指定する場合は、trueを指定する。
			getPartyKeyValue(questId, characterId, createdTime, true, runnable);
		}
	}

	/**
	 * Returns the HashMap's live values view, which changes when updateRoomsAndRun refills the
	 * cache.
	 */
	public Collection<QuestRoomInfo> getRoomList() {
		return (rooms.values());
	}

	/**
	 * Keeps rooms that are RECRUITING and have a free seat. For example, a room with maximum 3 and
	 * 3 players is excluded. Guild quest rooms are kept only when the leader's guild id equals the
	 * local guild id.
	 */
	public List<QuestRoomInfo> getRecruitRoomList() {
		List<QuestRoomInfo> retList = new ArrayList<QuestRoomInfo>();
		for(QuestRoomInfo room:getRoomList()) {

			if (room.getStatus().equals(RoomState.RECRUITING) && (room.getPlayers().size() < room.getMaxMembers())) {
				if (room.getQuest().isGuildQuest()) {
					// ギルドクエストの場合はギルド内に限定する
					if (room.getLeader().getGuildId() == GuildManager.get().getGuildId()) {
						retList.add(room);
					}
				} else {
					retList.add(room);
				}
			}
		}
		return(retList);
	}

	// Questをプレイ中のユーザ数を取得
	public int getQuestUsers(final long questID) {
		// Counts come from the rooms cache as last filled by updateRoomsAndRun, so the result is 0
		// before any download. Each room adds its whole player list, which includes the leader.
		int players = 0;

		for(QuestRoomInfo room:getRoomList()) {
			if (room.getQuest().getId() == questID) {
				players += room.getPlayers().size();
			}
		}

		return(players);
	}

	// 該当クエストの部屋リストを取得
	public List<QuestRoomInfo> getQuestRooms(final long questID) {
		// This local list shadows the rooms field; a new list is built and returned on every call.
		List<QuestRoomInfo> rooms = new ArrayList<QuestRoomInfo>();

		for(QuestRoomInfo room:getRoomList()) {
			if (room.getQuest().getId() == questID) {
				rooms.add(room);
			}
		}

		return(rooms);
	}

	/**
	 * Clears saved continue info and the tutorial floor marker, then prepares the party-making UI
	 * if it is loaded. If that UI is not loaded, only the two clears happen.
	 * updateNextWorldInfo(DUNGEON) must run before getNextWorldInfoId so init receives the updated
	 * world id.
	 */
	public void newRoom(final long questID, final String backScene, final boolean isMultiQuest) {
		QuestContinueManager.get().clearQuestRoomInfo();
		QuestTutorialManager.get().unsetFloorButtonMarker();

		final PartyMakeUI partyMakeUI = (PartyMakeUI)OnTheSpotLoadUIManager.get().getUI("partyMakeUI");
		if (partyMakeUI != null) {
			LoginManager.get().updateNextWorldInfo(MoveType.DUNGEON);
			final Quest quest = QuestFacade.get().findById(questID);

			partyMakeUI.setBackScene(backScene);
			partyMakeUI.init(quest, LoginManager.get().getNextWorldInfoId(), isMultiQuest);
			if (isMultiQuest == false) {
				// マルチクエストでない場合はボットのパーティを作成する
				partyMakeUI.setRandomBotAsyncAndUpdateAndComeIn();
			} else {
				partyMakeUI.updateAndComeIn();
			}
		}
	}

	/**
	 * Guild variant of newRoom. It always initializes the UI as a non-multi quest and uses the
	 * random-bot path, and it does not clear continue info or the tutorial marker.
	 */
	public void newGuildQuestRoom(final long questID, final String backScene) {
		final PartyMakeUI partyMakeUI = (PartyMakeUI)OnTheSpotLoadUIManager.get().getUI("partyMakeUI");
		if (partyMakeUI != null) {
			LoginManager.get().updateNextWorldInfo(MoveType.DUNGEON);
			partyMakeUI.setBackScene(backScene);
			partyMakeUI.init(QuestFacade.get().findById(questID), LoginManager.get().getNextWorldInfoId(), false);
			partyMakeUI.setRandomBotAsyncAndUpdateAndComeIn();
		}
	}

	/**
	 * Shared result list for both member-list builders. Each build clears it first, fills it on
	 * the calling thread and later sets fellow points on the update thread.
	 */
	private List<PartyMember> onlineMemberList = new ArrayList<PartyMember>();

	/**
	 * Builds invitation candidates from the users in the current area, skipping the local user,
	 * non-GENERAL character types and blacklisted characters. It then requests lobby fellow points
	 * and polls every 100 ms, so the calling thread blocks until a response, a timeout or an
	 * interruption. A timeout posts the failure handling and returns without running the runnable;
	 * so does an interruption when checkLoadQuestInterrupt is set.
	 */
	private void getOnlineMemberListFromAreaAndRun(final Runnable runnable, final boolean checkLoadQuestInterrupt) {
		onlineMemberList.clear();

		for(User user:WorldManager.get().getCurrentWorld().getCurrentArea().getUsers()) {
			// 自分以外の一般キャラのみを対象にする
			if (user != User.getLocalUser() && user.getCharacterType() == CharacterType.GENERAL.getCode()) {
				if(!BlackListManager.get().isExist(user.getPlayingCharacter().getCharacterId())) {
					PartyMember member = new PartyMember();
					if (BuildManager.get().isStandard_log() && LogUtil.isEnable()) LogUtil.logw("MultiplayerQuestManager", "member.mmoId=" + user.getMmoPlayerID() + ", " +
							"charaId=" + user.getPlayingCharacter().getCharacterId() + ", " +
							"name=" + user.getPlayingCharacter().getName() + ", " +
							"level=" + user.getLevel() + ", " +
							"spirit[0]=Lv." + user.getSpiritLevel(0) + ", id=" + user.getSpiritMasterId(0) + ", " +
							"spirit[1]=Lv." + user.getSpiritLevel(1) + ", id=" + user.getSpiritMasterId(1) + ", " +
							"spirit[2]=Lv." + user.getSpiritLevel(2) + ", id=" + user.getSpiritMasterId(2) + ", " +
							"spirit[3]=Lv." + user.getSpiritLevel(3) + ", id=" + user.getSpiritMasterId(3) + ", " +
							"spirit[4]=Lv." + user.getSpiritLevel(4) + ", id=" + user.getSpiritMasterId(4) + ", " +
							"spirit[5]=Lv." + user.getSpiritLevel(5) + ", id=" + user.getSpiritMasterId(5) + ", " +
							"guildId=" + user.getGuildId() + ", " +
							"guildUserId=" + user.getGuildUserId() + ", " +
							"useFlag=" + user.getUseFlag() + ", " +
							"noMessageBlock=" + user.getNoMessageBlock() + ", " +
							"targetLevel=" + user.getTargetLevel() + ", " +
							"rewordCondition=" + user.getRewordCondition() + ", " +
							"profileMessage=" + user.getProfileMessage() + ", " +
							"lastLoginTime=" + user.getLastLoginTime());

					member.setCharaId(user.getPlayingCharacter().getCharacterId());
					member.setUserName(user.getPlayingCharacter().getName());
					member.setLevel(user.getLevel());

					member.setEquippedSpirit(0, new PartyMemberSpirit(user.getSpiritMasterId(0), 0, 0, user.getSpiritLevel(0), 0, 0, 0, 0));
					member.setEquippedSpirit(1, new PartyMemberSpirit(user.getSpiritMasterId(1), 0, 0, user.getSpiritLevel(1), 0, 0, 0, 0));
					member.setEquippedSpirit(2, new PartyMemberSpirit(user.getSpiritMasterId(2), 0, 0, user.getSpiritLevel(2), 0, 0, 0, 0));
					member.setEquippedSpirit(3, new PartyMemberSpirit(user.getSpiritMasterId(3), 0, 0, user.getSpiritLevel(3), 0, 0, 0, 0));
					member.setEquippedSpirit(4, new PartyMemberSpirit(user.getSpiritMasterId(4), 0, 0, user.getSpiritLevel(4), 0, 0, 0, 0));
					member.setEquippedSpirit(5, new PartyMemberSpirit(user.getSpiritMasterId(5), 0, 0, user.getSpiritLevel(5), 0, 0, 0, 0));

					member.setGuildId(user.getGuildId());
					member.setGuildUserId(user.getGuildUserId());
					// Raw rental values from the server are converted first, and the member stores
					// the converted settings rather than the raw ones.
					final UtsusemiRentalSettings rental = UtsusemiRentalManager.get().convertRecvOtherUserFromServer(
							user.getUseFlag(), user.getNoMessageBlock(), user.getTargetLevel(), user.getRewordCondition());
					member.setUtsusemiSettings(rental.getUseFlag(), rental.getNoMessageBlock(), rental.getTargetLevel(), rental.getRewordCondition());
					member.setMessage(user.getProfileMessage());
					member.setLastLoginTime(user.getLastLoginTime());

					onlineMemberList.add(member);
				}
			}
		}

		// ロビーのフェローポイント一覧を取得するコマンドを送信する
		final GetLobbyFellowPointListAPCommand command = new GetLobbyFellowPointListAPCommand(GuildManager.get().getGuildId());
		// The screen stays touchable while this command is pending.
		command.setScreenTouchDisable(false);
		MMO1Manager.get().sendCommandAsync(command);

		while (MMO1Manager.get().isWaitingForCommandResponse()) {
			if (MMO1Manager.get().isTimeout()) {
				//通信タイムアウトになった場合
				OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
					@Override
					public void run() {
						//通信に失敗したとき表示されるUIを表示する
						MMO1Manager.get().onTimeout();
						DeathLand.getContext().setScreenTouchable(true);
					}
				});
				return;
			}

			if ((checkLoadQuestInterrupt == true) && (QuestManager.get().checkQuestFetchApCommandInterrupted() == true )) {
				// クエスト情報の取得が中断された場合
				return;
			}

			try {
				Thread.sleep(100);
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Interruption is checked again after the wait, so an interruption that happens just as
		// the response arrives still skips the runnable and the fellow-point update.
		if ((checkLoadQuestInterrupt == false) || (QuestManager.get().checkQuestFetchApCommandInterrupted() == false)) {
			if(command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				// Fellow points are applied on the update thread and matched by character id;
				// members without an entry keep their default. The runnable below runs right away
				// on this thread, so it may run before this posted update has been applied.
				OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
					@Override
					public void run() {
						HashMap<Long, Integer> fellowPointList = command.getFellowPointList();
						for(PartyMember member:onlineMemberList) {
							if (fellowPointList.containsKey(member.getCharaId())) {
								member.setBonusFellowPoint(fellowPointList.get(member.getCharaId()));
							}
						}
					}
				});
			}

			if (runnable != null) {
				runnable.run();
			}
		}
	}

	/**
	 * Same flow as getOnlineMemberListFromAreaAndRun, but the candidates come from an
	 * OnlineCharaData list. Entries are excluded only for being the local character or
	 * blacklisted, with no character-type filter. The spirit arrays must hold at least six
	 * entries. The list's monitor is held while it is read.
	 */
	private void getOnlineMemberListAndRun(final List<OnlineCharaData> onlineCharaList, final Runnable runnable, final boolean checkLoadQuestInterrupt) {
		onlineMemberList.clear();

		synchronized (onlineCharaList) {
			for (OnlineCharaData onlineCharaData : onlineCharaList) {
				if (onlineCharaData.getCharacterId() == User.getLocalUser().getPlayingCharacter().getCharacterId()) {
					continue;
				}

				if(!BlackListManager.get().isExist(onlineCharaData.getCharacterId())) {
					PartyMember member = new PartyMember();

					int[] spiritLevel = onlineCharaData.getEquipSpiritLevel();
					long[] spiritMasterId = onlineCharaData.getEquipSpiritMasterId();
					UtsusemiRentalSettings utsusemiRentalSettings = onlineCharaData.getUtsusemiRentalSettings();

					if (BuildManager.get().isStandard_log() && LogUtil.isEnable()) LogUtil.logw("MultiplayerQuestManager", "member.mmoId=-1" +
							", " +
							"charaId=" + onlineCharaData.getCharacterId() + ", " +
							"name=" + onlineCharaData.getUserName() + ", " +
							"level=" + onlineCharaData.getLevel() + ", " +
							"spirit[0]=Lv." + spiritLevel[0] + ", id=" + spiritMasterId[0] + ", " +
							"spirit[1]=Lv." + spiritLevel[1] + ", id=" + spiritMasterId[1] + ", " +
							"spirit[2]=Lv." + spiritLevel[2] + ", id=" + spiritMasterId[2] + ", " +
							"spirit[3]=Lv." + spiritLevel[3] + ", id=" + spiritMasterId[3] + ", " +
							"spirit[4]=Lv." + spiritLevel[4] + ", id=" + spiritMasterId[4] + ", " +
							"spirit[5]=Lv." + spiritLevel[5] + ", id=" + spiritMasterId[5] + ", " +
							"guildId=" + onlineCharaData.getGuildId() + ", " +
							"guildUserId=" + onlineCharaData.getGuildUserId() + ", " +
							"useFlag=" + utsusemiRentalSettings.getUseFlag() + ", " +
							"noMessageBlock=" + utsusemiRentalSettings.getNoMessageBlock() + ", " +
							"targetLevel=" + utsusemiRentalSettings.getTargetLevel() + ", " +
							"rewordCondition=" + utsusemiRentalSettings.getRewordCondition() + ", " +
							"profileMessage=" + onlineCharaData.getProfileMessage() + ", " +
							"lastLoginTime=" + onlineCharaData.getLastLoginTime());

					member.setCharaId(onlineCharaData.getCharacterId());
					member.setUserName(onlineCharaData.getUserName());
					member.setLevel(onlineCharaData.getLevel());

					member.setEquippedSpirit(0, new PartyMemberSpirit(spiritMasterId[0], 0, 0, spiritLevel[0], 0, 0, 0, 0));
					member.setEquippedSpirit(1, new PartyMemberSpirit(spiritMasterId[1], 0, 0, spiritLevel[1], 0, 0, 0, 0));
					member.setEquippedSpirit(2, new PartyMemberSpirit(spiritMasterId[2], 0, 0, spiritLevel[2], 0, 0, 0, 0));
					member.setEquippedSpirit(3, new PartyMemberSpirit(spiritMasterId[3], 0, 0, spiritLevel[3], 0, 0, 0, 0));
					member.setEquippedSpirit(4, new PartyMemberSpirit(spiritMasterId[4], 0, 0, spiritLevel[4], 0, 0, 0, 0));
					member.setEquippedSpirit(5, new PartyMemberSpirit(spiritMasterId[5], 0, 0, spiritLevel[5], 0, 0, 0, 0));

					member.setGuildId(onlineCharaData.getGuildId());
					member.setGuildUserId(onlineCharaData.getGuildUserId());
					member.setUtsusemiSettings(utsusemiRentalSettings.getUseFlag(), utsusemiRentalSettings.getNoMessageBlock(), utsusemiRentalSettings.getTargetLevel(), utsusemiRentalSettings.getRewordCondition());
					member.setMessage(onlineCharaData.getProfileMessage());
					member.setLastLoginTime(onlineCharaData.getLastLoginTime());

					onlineMemberList.add(member);
				}
			}
		}

		// ロビーのフェローポイント一覧を取得するコマンドを送信する
		final GetLobbyFellowPointListAPCommand command = new GetLobbyFellowPointListAPCommand(GuildManager.get().getGuildId());
		command.setScreenTouchDisable(false);
		MMO1Manager.get().sendCommandAsync(command);

		while (MMO1Manager.get().isWaitingForCommandResponse()) {
			if (MMO1Manager.get().isTimeout()) {
				//通信タイムアウトになった場合
				OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
					@Override
					public void run() {
						//通信に失敗したとき表示されるUIを表示する
						MMO1Manager.get().onTimeout();
						DeathLand.getContext().setScreenTouchable(true);
					}
				});
				return;
			}

			if ((checkLoadQuestInterrupt == true) && (QuestManager.get().checkQuestFetchApCommandInterrupted() == true )) {
				// クエスト情報の取得が中断された場合
				return;
			}

			try {
				Thread.sleep(100);
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if ((checkLoadQuestInterrupt == false) || (QuestManager.get().checkQuestFetchApCommandInterrupted() == false)) {
			if(command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
					@Override
					public void run() {
						HashMap<Long, Integer> fellowPointList = command.getFellowPointList();
						for(PartyMember member:onlineMemberList) {
							if (LogUtil.isEnable()) LogUtil.logi("MultiplayerQuestManager", "UPRI#LOBBY# check member.getCharaId()=" + member.getCharaId());
							if (fellowPointList.containsKey(member.getCharaId())) {
								if (LogUtil.isEnable())  LogUtil.logi("MultiplayerQuestManager", "UPRI#LOBBY# add member.getCharaId()=" + String.valueOf(fellowPointList.get(member.getCharaId())));
								member.setBonusFellowPoint(fellowPointList.get(member.getCharaId()));
							}
						}
					}
				});
			}

			if (runnable != null) {
				runnable.run();
			}
		}
	}

	public List<PartyMember> getOnlineMemberList() {
		return(onlineMemberList);
	}

	/**
	 * Picks the KVS2 JSON reader when the new KVS is enabled, otherwise the per-key bulk reader.
	 * Both build a fresh PartyMember for charaId asynchronously.
	 */
	public void getUserInfoAndRun(final int mmoId, final long charaId, final UserInfoProcessor userInfoProcessor) {
		if (SystemProperties.get().isNewKvsEnabled()) {
			getUserInfoUseKvs2AndRun(mmoId, charaId, userInfoProcessor);
		} else {
			getUserInfoUseBulkKvsAndRun(mmoId, charaId, userInfoProcessor);
		}
	}

	/**
	 * Requests the keys that CharacterParams.makeGetKeys produces for "charaId_". Each returned
	 * key's real part is mapped to a CharacterParams entry, which parses its value into the new
	 * member; unknown keys are ignored. The processor runs only when kvsDatas is non-null, so on a
	 * null array the caller gets no callback.
	 */
	public void getUserInfoUseBulkKvsAndRun(final int mmoId, final long charaId,
			final UserInfoProcessor userInfoProcessor) {
		MMO1Wrap.get().requestDownloadBulkKvs(charaId,
				CharacterParams.makeGetKeys(charaId + "_"), new KvProcessor() {
					@Override
					public void process(final KEY_VALUES result) {
						if (result.kvsDatas != null) {
							if (result.kvsDatas.length <= 0){
								if (LogUtil.isEnable()) LogUtil.loge(MultiplayerQuestManager.class.getSimpleName(), "kvs datas length is " + result.kvsDatas.length);
							}
							// memberInfoを作成する。
							final PartyMember memberInfo = new PartyMember();
							memberInfo.setCharaId(charaId);

							for (final KEY_VALUE kv : result.kvsDatas) {
								final String realKey = kv.key.substring(kv.key.indexOf('_') + 1, kv.key.indexOf(':'));
								if (LogUtil.isEnable()) LogUtil.logi("MultiplayerQuestManager", "Got key: " + realKey + ", orig=" + kv.key + ", value=" + kv.value);
								final CharacterParams keyValue = CharacterParams.getFromKey(realKey);
								if (keyValue != null) {
									keyValue.parseKeyValueToMemberInfo(kv.value, memberInfo);
								}
							}

							userInfoProcessor.process(memberInfo);

						}
					}
				});
	}

	/**
	 * Reads the record stored under the character id and uses only the "charadata" entry, a JSON
	 * object. Each CharacterParams key is read from it separately, and a missing key only skips
	 * that parameter. Unparsable JSON leaves the member with just its character id. As with the
	 * bulk reader, a null data array means no callback.
	 */
	public void getUserInfoUseKvs2AndRun(final int mmoId, final long charaId, final UserInfoProcessor userInfoProcessor) {
		MMO1Wrap.get().requestDownloadKvs2("" + charaId, new KvProcessor() {
			@Override
			public void process(final KEY_VALUES result) {
				if (result.kvsDatas != null) {
					if (result.kvsDatas.length <= 0){
						if (LogUtil.isEnable()) LogUtil.loge(MultiplayerQuestManager.class.getSimpleName(), "kvs datas length is " + result.kvsDatas.length);
					}
					// memberInfoを作成する。
					final PartyMember memberInfo = new PartyMember();
					memberInfo.setCharaId(charaId);

					for (final KEY_VALUE kv : result.kvsDatas) {
						final String originKey = kv.key;
						if (originKey.equals("charadata")) {
							if (LogUtil.isEnable()) LogUtil.logi("HelloNotify", "Got key: " + originKey + ", orig=" + kv.key + ", value=" + kv.value);
							JSONObject json = null;
							try {
								json = new JSONObject(kv.value);
							} catch (JSONException e) {
								if (LogUtil.isEnable()) LogUtil.logi("HelloNotify", "JSONException =　" + e);
							}
							if (json != null) {
								for (final CharacterParams characterParam : CharacterParams.values()) {
									try {
										final String value = json.getString(characterParam.getKey());
										// Looks up the enum again by its own key, which gives the
										// same constant whenever getFromKey maps keys one to one.
										final CharacterParams keyValue = CharacterParams.getFromKey(characterParam.getKey());
										if (LogUtil.isEnable()) LogUtil.logi("HelloNotify", "Got key: " + originKey + ", orig=" + characterParam.getKey() + ", value=" + value);
										if (keyValue != null) {
											keyValue.parseKeyValueToMemberInfo(value, memberInfo);
										}
									} catch (JSONException e) {
										if (LogUtil.isEnable()) LogUtil.logi("HelloNotify", "JSONException =　" + e);
									}
								}
							}
						}

					}

					userInfoProcessor.process(memberInfo);
				}
			}
		});
	}

	/**
	 * Variant with an existing member. A dummy member is returned to the processor unchanged,
	 * without any download, because its data came from the room record.
	 */
	private void getUserInfoAndRun(final int mmoId, final long charaId, final PartyMember member, final UserInfoProcessor userInfoProcessor) {
		if (SystemProperties.get().isNewKvsEnabled()) {
			getUserInfoUseKvs2AndRun(mmoId, charaId, member, userInfoProcessor);
		} else {
			getUserInfoUseBulkKvsAndRun(mmoId, charaId, member, userInfoProcessor);
		}
	}

	/**
	 * Same bulk download as the public overload, used only for members that are not dummies.
	 */
	private void getUserInfoUseBulkKvsAndRun(final int mmoId, final long charaId, final PartyMember member, final UserInfoProcessor userInfoProcessor) {

		if (member.isDummyUser() == false) {
			MMO1Wrap.get().requestDownloadBulkKvs(charaId,
					CharacterParams.makeGetKeys(charaId + "_"), new KvProcessor() {
						@Override
						public void process(final KEY_VALUES result) {
							if (result.kvsDatas != null) {
								if (result.kvsDatas.length <= 0){
									if (LogUtil.isEnable()) LogUtil.loge(MultiplayerQuestManager.class.getSimpleName(), "kvs datas length is " + result.kvsDatas.length);
								}
								// memberInfoを作成する。
								final PartyMember memberInfo = new PartyMember();
								memberInfo.setCharaId(charaId);

								for (final KEY_VALUE kv : result.kvsDatas) {
									final String realKey = kv.key.substring(kv.key.indexOf('_') + 1, kv.key.indexOf(':'));
									if (LogUtil.isEnable()) LogUtil.logi("MultiplayerQuestManager", "Got key: " + realKey + ", orig=" + kv.key + ", value=" + kv.value);
									final CharacterParams keyValue = CharacterParams.getFromKey(realKey);
									if (keyValue != null) {
										keyValue.parseKeyValueToMemberInfo(kv.value, memberInfo);
									}
								}

								userInfoProcessor.process(memberInfo);
							}
						}
					});

		} else {
			// Dummy members are answered synchronously, so the processor may run before this
			// method returns.
			userInfoProcessor.process(member);
		}
	}

	/**
	 * Same JSON download as the public KVS2 overload, used only for members that are not dummies;
	 * dummies are returned as-is.
	 */
	private void getUserInfoUseKvs2AndRun(final int mmoId, final long charaId, final PartyMember member, final UserInfoProcessor userInfoProcessor) {
		if (member.isDummyUser() == false) {
			MMO1Wrap.get().requestDownloadKvs2("" + charaId, new KvProcessor() {
				@Override
				public void process(final KEY_VALUES result) {
					if (result.kvsDatas != null) {
						if (result.kvsDatas.length <= 0) {
							if (LogUtil.isEnable()) LogUtil.loge(MultiplayerQuestManager.class.getSimpleName(), "kvs datas length is " + result.kvsDatas.length);
						}
						// memberInfoを作成する。
						final PartyMember memberInfo = new PartyMember();
						memberInfo.setCharaId(charaId);

						for (final KEY_VALUE kv : result.kvsDatas) {
							final String originKey = kv.key;
							if (originKey.equals("charadata")) {
								if (LogUtil.isEnable()) LogUtil.logi("HelloNotify", "Got key: " + originKey + ", orig=" + kv.key + ", value=" + kv.value);
								JSONObject json = null;
								try {
									json = new JSONObject(kv.value);
								} catch (JSONException e) {
									if (LogUtil.isEnable()) LogUtil.logi("HelloNotify", "JSONException =　" + e);
								}
								if (json != null) {
									for (final CharacterParams characterParam : CharacterParams.values()) {
										try {
											final String value = json.getString(characterParam.getKey());
											final CharacterParams keyValue = CharacterParams.getFromKey(characterParam.getKey());
											if (LogUtil.isEnable()) LogUtil.logi("HelloNotify", "Got key: " + originKey + ", orig=" + characterParam.getKey() + ", value=" + value);
											if (keyValue != null) {
												keyValue.parseKeyValueToMemberInfo(value, memberInfo);
											}
										} catch (JSONException e) {
											if (LogUtil.isEnable()) LogUtil.logi("HelloNotify", "JSONException =　" + e);
										}
									}
								}
							}

						}

						userInfoProcessor.process(memberInfo);
					}
				}
			});
		} else {
			userInfoProcessor.process(member);
		}
	}

	/**
	 * True while the local room is advertised as recruiting. Cleared when the room fills up, when
	 * deleteRecruitWanted runs, or when status is not RECRUITING.
	 */
	private boolean nowRecruiting = false;

	public void updateRecruitWanted() {
		updateRecruitWantedAndRun(null);
	}

	/**
	 * Refreshes the current room's member info, adds the members to currentQuest, and writes the
	 * room record. When the room is full, it first switches to FIGHTING so the written record
	 * drops out of other clients' getRecruitRoomList. The callback re-checks currentQuest because
	 * the quest may have ended during the download. The runnable runs only if the quest still
	 * exists.
	 */
	public void updateRecruitWantedAndRun(final Runnable runnable) {
		if (currentQuest != null) {
			if (currentQuest.getStatus() == RoomState.RECRUITING) {
				nowRecruiting = true;
			} else {
				nowRecruiting = false;
			}

			// memberInfoを作成する。
			getPartyMembersInfoAndRun(new PartyMembersInfoProcessor() {
				@Override
				public void process(final PartyMember memberInfo1, final PartyMember memberInfo2) {
					if (currentQuest != null) {
						if (memberInfo1 != null) {
							currentQuest.addPlayer(memberInfo1);
						}

						if (memberInfo2 != null) {
							currentQuest.addPlayer(memberInfo2);
						}

						// Once full, the status written by updateRecruit below is FIGHTING, not
						// RECRUITING.
						if (currentQuest.isPlayerFull(false) == true) {
							currentQuest.setRoomStatus(RoomState.FIGHTING);
							nowRecruiting = false;
						}
						updateRecruit(memberInfo1, memberInfo2, currentQuest);

						if (runnable != null) {
							runnable.run();
						}
					}
				}
			});

		} else {
			if (LogUtil.isEnable()) LogUtil.loge("MultiplayerQuestManager", "MultiplayerQuestManage.updateRecruitWanted() quest == null.");
		}
	}

	/**
	 * Fetches info for current members 0 and 1 one after the other and then calls the processor
	 * once. Zero members gives (null, null) immediately; one member gives (info, null). Member 1
	 * is read only after member 0's callback and only while currentQuest is still set. Nothing is
	 * called when there is no current quest.
	 */
	public void getPartyMembersInfoAndRun(final PartyMembersInfoProcessor processor) {
		if (currentQuest != null) {
			final int memberNum = currentQuest.getMemberNum();
			if (memberNum == 0) {
				if (processor != null) {
					processor.process(null, null);
				}
			} else {
				final PartyMember mem1 = currentQuest.getMember(0);
				getUserInfoAndRun(-1, mem1.getCharaId(), mem1,
						new UserInfoProcessor() {
							@Override
							public void process(final PartyMember member1Info) {
								if (memberNum > 1) {
									if (currentQuest != null) {
										final PartyMember mem2 = currentQuest.getMember(1);
										MultiplayerQuestManager.get().getUserInfoAndRun(-1, mem2.getCharaId(), mem2, new UserInfoProcessor() {
											@Override
											public void process(final PartyMember member2Info) {
												if (processor != null) {
													processor.process(member1Info, member2Info);
												}
											}
										});
									} else {
										if (processor != null) {
											processor.process(member1Info, null);
										}
									}
								} else {
									if (processor != null) {
										processor.process(member1Info, null);
									}
								}
							}
						});
			}
		} else {
			if (LogUtil.isEnable()) LogUtil.loge("MultiplayerQuestManager", "MultiplayerQuestManager.getPartyMembersInfoAndRun() currentQuest == null.");
		}
	}

	/**
	 * Writes the room record in the layout that createQuestRoomInfoByKey parses, with the leader
	 * entry always built from the local character. For example, status ordinal 0, maximum 3, world
	 * 12 and coordinates 0.0 give a party section "0,3,12,0.0,0.0". The record is stored under
	 * "QE_questId,localCharaId,createdTime,password".
	 */
	private void updateRecruit(final PartyMember member1, final PartyMember member2, final QuestRoomInfo room) {
		final DLPlayerCharacter plchara = (DLPlayerCharacter)User.getLocalUser().getPlayingCharacter();

		final UserCharacter chara = CharacterFacade.get().findById(plchara.getCharacterId());
		final UserSpirit spirit1 = chara.getSpirit(0);
		final UserSpirit spirit2 = chara.getSpirit(1);
		final UserSpirit spirit3 = chara.getSpirit(2);
		final UserSpirit spirit4 = chara.getSpirit(3);
		final UserSpirit spirit5 = chara.getSpirit(4);
		final UserSpirit spirit6 = chara.getSpirit(5);
		String slotInfo = "";
		// The character's equip_spirits value fills the leader's current-spirit field.
		slotInfo += chara.getEquip_spirits() + ",";
		// An empty slot is written as "0,0", so the leader entry always has the 19 fields that
		// createPartyMemberFromKeyValue needs.
		slotInfo += (spirit1 == null ? "0,0" : "" + spirit1.getSpirit().getId() + "," + spirit1.getLevel());
		slotInfo += ",";
		slotInfo += (spirit2 == null ? "0,0" : "" + spirit2.getSpirit().getId() + "," + spirit2.getLevel());
		slotInfo += ",";
		slotInfo += (spirit3 == null ? "0,0" : "" + spirit3.getSpirit().getId() + "," + spirit3.getLevel());
		slotInfo += ",";
		slotInfo += (spirit4 == null ? "0,0" : "" + spirit4.getSpirit().getId() + "," + spirit4.getLevel());
		slotInfo += ",";
		slotInfo += (spirit5 == null ? "0,0" : "" + spirit5.getSpirit().getId() + "," + spirit5.getLevel());
		slotInfo += ",";
		slotInfo += (spirit6 == null ? "0,0" : "" + spirit6.getSpirit().getId() + "," + spirit6.getLevel());
		final String leaderName = DLNetUtil.urlEncode(plchara.getName());

		// PARTY INFO: 部屋状態,最大人数,WorldInfoID,経度,緯度
		// SLOT INFO : slot0状態,slot1状態,slot2予備,slot3予備,slot4予備
		// LEADER INFO : フラグ(0が代理プレイ),CharaID,代表スロット,
		//               スロット0の精霊ID,レベル,スロット1の精霊ID,レベル,スロット2の精霊ID,レベル,
		//               スロット3の精霊ID,レベル,スロット4の精霊ID,レベル,スロット5の精霊ID,レベル,
		//               リーダーのキャラクター名、リーダーのレベル、ギルドID、ギルドユーザID
		// MEMBER1 : フラグ(0が代理プレイ),CharaID,(以下LEADER INFOと同じ)
		// MEMBER2 : フラグ(0が代理プレイ),CharaID,(以下LEADER INFOと同じ)
		final String roomStr = room.getStatus().ordinal() + "," + room.getMaxMembers() + "," + room.getWorldInfoId() + "," + room.getLongitude() + "," + room.getLatitude();
		// The first two slot states are written as ordinals, followed by three zero placeholders;
		// the parser reads only the first two.
		final String slotStr = room.getStatus(0).ordinal() + "," + room.getStatus(1).ordinal() + (",0,0,0");
		// The leader flag is "-1", so the leader always parses as not a dummy. Guild ids come from
		// GuildManager rather than the character record.
		final String leaderStr = "-1," + plchara.getCharacterId() + "," + slotInfo + "," + leaderName + "," + chara.getHunter_level() + "," + GuildManager.get().getGuildId() + "," + GuildManager.get().getGuildUserId();

		final StringBuilder builder = new StringBuilder();
		builder.append(roomStr + "&" + slotStr + "&" + leaderStr);

		if (member1 != null) {
			builder.append("&");
			final String member1Name = DLNetUtil.urlEncode(member1.getUserName());
			// "0" for dummy and "-1" otherwise, the encoding that createPartyMemberFromKeyValue
			// checks.
			builder.append((member1.isDummyUser() == true) ? "0" : "-1");										// dmy
			builder.append("," + member1.getCharaId());															// charaId
			builder.append("," + member1.getCurrentSpirit());													// current spirit
			builder.append("," + member1.getEquippedSpirit(0).getSpiritMasterID() + "," + member1.getEquippedSpirit(0).getLevel());		// 装備精霊-1 レベル
			builder.append("," + member1.getEquippedSpirit(1).getSpiritMasterID() + "," + member1.getEquippedSpirit(1).getLevel());		// 装備精霊-2 レベル
			builder.append("," + member1.getEquippedSpirit(2).getSpiritMasterID() + "," + member1.getEquippedSpirit(2).getLevel());		// 装備精霊-3 レベル
			builder.append("," + member1.getEquippedSpirit(3).getSpiritMasterID() + "," + member1.getEquippedSpirit(3).getLevel());		// 装備精霊-4 レベル
			builder.append("," + member1.getEquippedSpirit(4).getSpiritMasterID() + "," + member1.getEquippedSpirit(4).getLevel());		// 装備精霊-5 レベル
			builder.append("," + member1.getEquippedSpirit(5).getSpiritMasterID() + "," + member1.getEquippedSpirit(5).getLevel());		// 装備精霊-6 レベル
			builder.append("," + member1Name);																	// getUserName
			builder.append("," + member1.getLevel()); 															// レベル
			builder.append("," + member1.getGuildId()); 														// ギルドID
			builder.append("," + member1.getGuildUserId()); 													// ギルドユーザID
		}

		if (member2 != null) {
			builder.append("&");
			final String member2Name = DLNetUtil.urlEncode(member2.getUserName());
			builder.append((member2.isDummyUser() == true) ? "0" : "-1");										// dmy
			builder.append("," + member2.getCharaId());															// charaId
			builder.append("," + member2.getCurrentSpirit());
			builder.append("," + member2.getEquippedSpirit(0).getSpiritMasterID() + "," + member2.getEquippedSpirit(0).getLevel());		// 装備精霊-1 レベル
			builder.append("," + member2.getEquippedSpirit(1).getSpiritMasterID() + "," + member2.getEquippedSpirit(1).getLevel());		// 装備精霊-2 レベル
			builder.append("," + member2.getEquippedSpirit(2).getSpiritMasterID() + "," + member2.getEquippedSpirit(2).getLevel());		// 装備精霊-3 レベル
			builder.append("," + member2.getEquippedSpirit(3).getSpiritMasterID() + "," + member2.getEquippedSpirit(3).getLevel());		// 装備精霊-4 レベル
			builder.append("," + member2.getEquippedSpirit(4).getSpiritMasterID() + "," + member2.getEquippedSpirit(4).getLevel());		// 装備精霊-5 レベル
			builder.append("," + member2.getEquippedSpirit(5).getSpiritMasterID() + "," + member2.getEquippedSpirit(5).getLevel());		// 装備精霊-6 レベル
			builder.append("," + member2Name);																	// getUserName
			builder.append("," + member2.getLevel());															// レベル
			builder.append("," + member2.getGuildId()); 														// ギルドID
			builder.append("," + member2.getGuildUserId()); 													// ギルドユーザID
		}

		final String command = builder.toString();
		if (LogUtil.isEnable()) LogUtil.logi("MultiplayerQuestManager" , "MultiplayerQuestManager update party keyValue. command=" + command);
		// The key ends with the room password, and deleteRecruitWanted builds the same four parts,
		// so the record can be deleted later.
		MMO1Wrap.get().requestUpdateKvs("QE_" + room.getQuest().getId() + "," + plchara.getCharacterId() + "," + room.getCreatedTime() + "," + room.getPassword(), command);
	}

	/**
	 * Clears the recruiting flag even when there is no current quest, but deletes a record only
	 * when one exists. The key combines the given quest id with the local character id and the
	 * current room's created time and password, which matches the key updateRecruit wrote when the
	 * local character led that room.
	 */
	public void deleteRecruitWanted(final long questId) {
		nowRecruiting = false;

		if (currentQuest != null) {
			final long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
			if (LogUtil.isEnable()) LogUtil.logi("MultiplayerQuestManager" , "try deleteRecruitWanted() key=QE_" + questId + "," + charaId + "," + currentQuest.getCreatedTime());
			MMO1Wrap.get().requestDeleteKvs("QE_" + questId + "," + charaId + "," + currentQuest.getCreatedTime() + "," + currentQuest.getPassword());
		}
	}

	/**
	 * Replies to a party invitation with "INVITE#PT#REP#<answer>,<mmoId>,<charaId>". The answer is
	 * 3 when spirit cost is over the limit, 2 when held items exceed the bag maximum and item
	 * organizing is enabled, and 0 otherwise. Cost is checked first. The reply goes only to the
	 * first entry of memberList, which must not be empty.
	 */
	public void sendInvitationDisagree(final List<Member> memberList) {
		final List<Long> toCharaIds = new ArrayList<Long>();
		String uParam = "";
		int answer = 0;

		final int totalSpiritCost = SpiritInfoUtil.getCurrentCost(-1);
		if (SpiritInfoUtil.isCostOver(totalSpiritCost)) {
			// コストオーバー
			answer = 3;
		} else if (SuggestionManager.get().getItemSlotSize() > UserCharacterManager.get().getHeldBagMax() && SystemProperties.get().isItemOrganizeEnable()) {
			// 所持枠オーバー
			answer = 2;
		}

		uParam = uParam.concat("INVITE#PT#REP#" + answer + ",");
		uParam = uParam.concat(User.getLocalUser().getMmoPlayerID() + "," + User.getLocalUser().getPlayingCharacter().getCharacterId());

		toCharaIds.add(memberList.get(0).getCharaId());
		MMO1Manager.get().sendUParamCommandUid(uParam, toCharaIds);
	}

	/**
	 * Sends answer 1 to every member in the list, unlike the refusal, which goes only to the first
	 * entry.
	 */
	public void sendInvitationAgree(final List<Member> memberList) {
		final List<Long> toCharaIds = new ArrayList<Long>();
		String uParam = new String();

		uParam = uParam.concat("INVITE#PT#REP#1,");
		uParam = uParam.concat(User.getLocalUser().getMmoPlayerID() + "," + User.getLocalUser().getPlayingCharacter().getCharacterId());

		for (int i = 0; i < memberList.size(); ++i) {
			toCharaIds.add(memberList.get(i).getCharaId());
		}

		MMO1Manager.get().sendUParamCommandUid(uParam, toCharaIds);
	}

	public boolean isNowRecruiting() {
		return (nowRecruiting);
	}

	// 現在プレイ中のクエストを終了する
	public void terminateQuest() {
		if (currentQuest != null) {
			if (currentQuest.isLeader() == true) {
				deleteRecruitWanted(currentQuest.getQuest().getId());
			}

			PartyManager.get().becomeSingle();
		}

		// Assigned directly rather than through setCurrentQuest, so bonus data, overdose
		// coefficient and quest timer are not reset here. Bot and toast resets below run even when
		// no quest was active.
		currentQuest = null;
		BotManager.get().reset();

		QuestManager.get().resetLeaderToastInfo();
		QuestManager.get().resetMemberToastInfo();
	}

	// 現在プレイ中のクエストを終了してロビーへ
	public void terminateQuestAndGoToLobby() {
		terminateQuestAndGoToLobby(false);
	}

	/**
	 * The next world id is reset to default before the quest is torn down when the system forces
	 * world select after battle. Leaving script mode assumes the current world is a WorldOne. The
	 * lobby move always reserves first.
	 */
	public void terminateQuestAndGoToLobby(final boolean reloginError) {
		if (SystemProperties.get().isForceWorldSelectAfterBattle()) {
			LoginManager.get().setNextWorldInfoIdToDefault();
		}
		terminateQuest();

		((WorldOne)WorldManager.get().getCurrentWorld()).exitScriptMode();
		goToLobby(true, reloginError);
	}

	// ロビーへ
	public void goToLobby() {
		goToLobby(false, false);
	}

	/**
	 * The first call after clearWorldSelectFlag starts a thread that sets worldSelect, updates
	 * world info for the lobby, and then sets successLobbyWorldSelect. Later calls enter start_map
	 * at its default position, but only when world select can be skipped and reloginError is
	 * false; otherwise nothing follows sayGB.
	 */
	public void goToLobby(final boolean reserveGB, final boolean reloginError) {
		if (reserveGB) {
			AreaTransitionManager.get().reserveGB();
		}
		final TextWindowUI textWindow = (TextWindowUI)OnTheSpotLoadUIManager.get().getUI("textwindowUI");
		if (textWindow != null) {
			textWindow.clear();
			textWindow.getOut();
		}
		LobbyEventManager.get().setShowLobbyEvent(true);

		AreaTransitionManager.get().sayGB(WorldManager.get().getCurrentWorld().getCurrentArea());

		if (worldSelect == false) {
			new Thread(new Runnable() {
				@Override public void run() {
					// マルチワールド用処理
					worldSelect = true;
					LoginManager.get().updateWorldInfo(MoveType.LOBBY);
					successLobbyWorldSelect = true;
				}
			}).start();
		} else if (LoginManager.get().canSkipWorldSelect() && reloginError == false) {
			// start_map is a system property holding a map id; the map's default position and
			// angle are used for entry.
			final long elevatorMapId = SystemPropertyFacade.get().getProperty("start_map");
			final Map map = MapFacade.get().findById(elevatorMapId);
			final Vector3F exitPos = new Vector3F(map.getDefault_x(), map.getDefault_y(), map.getDefault_z());

			AreaTransitionManager.get().requestAreaEnter(map.getId(), exitPos, map.getDefault_a());
		}
	}

	// 待機地点へ
	public void goToWaitRoom() {
		goToWaitRoom(false);
	}

	/**
	 * Enters waitroom_map directly when world select can be skipped, resetting the move type and
	 * clearing party mmo ids. Otherwise it marks world select and updates world info for WAIT_ROOM
	 * on a background thread.
	 */
	public void goToWaitRoom(final boolean reserveGB) {
		if (reserveGB) {
			AreaTransitionManager.get().reserveGB();
		}
		AreaTransitionManager.get().sayGB(WorldManager.get().getCurrentWorld().getCurrentArea());

		if (LoginManager.get().canSkipWorldSelect()) {
			final long waitroomID = SystemPropertyFacade.get().getProperty("waitroom_map");
			final Map map = MapFacade.get().findById(waitroomID);
			final Vector3F enterPos = new Vector3F(map.getDefault_x(), map.getDefault_y(), map.getDefault_z());
			LoginManager.get().resetMoveType();
			AreaTransitionManager.get().requestAreaEnter(waitroomID, enterPos, map.getDefault_a());

			// 分散されている場合は、PartyInformationのmmoIdをクリアする。
			resetPartyMmoIds();
		} else {
			// マルチワールド用処理
			worldSelect = true;
			new Thread(new Runnable() {
				@Override public void run() {
					LoginManager.get().updateWorldInfo(MoveType.WAIT_ROOM);
				}
			}).start();
		}
	}

	// 世界分散されている場合に、PartyInformationのmmoIdをクリアする。
	private void resetPartyMmoIds() {
		// With world division, sets the mmo id to 0 for the leader and every member of the local
		// character's party. The member list is copied first, so the loop iterates a snapshot
		// while updateMemberForParty works on the party.
		if (SystemProperties.get().isWorldDivideEnabled()) {
			final Party party = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
			if (party != null) {
				final List<Member> members = new ArrayList<Member>(party.getMembersList());
				PartyInformation.get().updateMemberForParty(0 , party.getLeaderCharaId() , party);
				for(Member member:members) {
					PartyInformation.get().updateMemberForParty(0 , member.getCharaId() , party);
				}
			}
		}

	}

	// クエストのマップへ
	public void goToDungeon() {
		goToDungeon(false);
	}

	/**
	 * Enters the map that the current quest's MultiQuest row names, at that map's default
	 * position, and then clears party mmo ids. It only logs when the room or its quest is missing.
	 * Without world-select skipping, it hands the move to a background world-info update for
	 * DUNGEON.
	 */
	public void goToDungeon(final boolean reserveGB) {
		if (reserveGB) {
			AreaTransitionManager.get().reserveGB();
		}
		AreaTransitionManager.get().sayGB(WorldManager.get().getCurrentWorld().getCurrentArea());

		if (LoginManager.get().canSkipWorldSelect()) {
			final QuestRoomInfo questRoomInfo = getCurrentQuest();
			if (questRoomInfo == null) {
				if (LogUtil.isEnable()) LogUtil.loge("MultiplayerQuestManager", "error: questRoomInfo is null");
			} else {
				final Quest quest = questRoomInfo.getQuest();
				if (quest == null) {
					if (LogUtil.isEnable()) LogUtil.loge("MultiplayerQuestManager", "error: quest is null");
				} else {
					final long id = quest.getId();
					final MultiQuest multiQuest = MultiQuestFacade.get().findById(id);
					final Map map = MapFacade.get().findById(multiQuest.getMap_id());
					final Vector3F exitPos = new Vector3F(map.getDefault_x(), map.getDefault_y(), map.getDefault_z());

					AreaTransitionManager.get().requestAreaEnter(map.getId(), exitPos, map.getDefault_a());

					// 世界分散されている場合に、PartyInformationのmmoIdをクリアする。
					resetPartyMmoIds();
				}
			}
		} else {
			// マルチワールド用処理
			worldSelect = true;
			new Thread(new Runnable() {
				@Override public void run() {
					LoginManager.get().updateWorldInfo(MoveType.DUNGEON);
				}
			}).start();
		}

	}

	public void switchWorld() {
		switchWorld(false);
	}

	/**
	 * With world-select skipping, re-enters the current area when switchWorldExit is null, or uses
	 * that exit's destination map, position, angle and id. Otherwise it updates world info for
	 * SWITCH_WORLD on a background thread.
	 */
	public void switchWorld(final boolean reserveGB) {
		if (reserveGB) {
			AreaTransitionManager.get().reserveGB();
		}
		AreaTransitionManager.get().sayGB(WorldManager.get().getCurrentWorld().getCurrentArea());

		if (LoginManager.get().canSkipWorldSelect()) {
			if (switchWorldExit == null) {
				AreaTransitionManager.get().requestAreaReenter();
			} else {
				final Vector3F exitPos = new Vector3F(switchWorldExit.getTo_pos_x(), switchWorldExit.getTo_pos_y(), switchWorldExit.getTo_pos_z());
				AreaTransitionManager.get().requestAreaEnter(switchWorldExit.getTo_map_data_matrix_id(), exitPos, switchWorldExit.getAngle_x(), switchWorldExit.getId());
			}
		} else {
			// マルチワールド用処理
			worldSelect = true;
			new Thread(new Runnable() {
				@Override public void run() {
					LoginManager.get().updateWorldInfo(MoveType.SWITCH_WORLD);
				}
			}).start();
		}
	}

	/**
	 * Same as switchWorld, except the direct path always enters start_map at its default position
	 * and ignores switchWorldExit.
	 */
	public void switchWorldForQuest(final boolean reserveGB) {
		if (reserveGB) {
			AreaTransitionManager.get().reserveGB();
		}
		AreaTransitionManager.get().sayGB(WorldManager.get().getCurrentWorld().getCurrentArea());
		if (LoginManager.get().canSkipWorldSelect()) {
			// 開始マップへ移動
			final long elevatorMapId = SystemPropertyFacade.get().getProperty("start_map");
			final Map map = MapFacade.get().findById(elevatorMapId);
			final Vector3F exitPos = new Vector3F(map.getDefault_x(), map.getDefault_y(), map.getDefault_z());

			AreaTransitionManager.get().requestAreaEnter(map.getId(), exitPos, map.getDefault_a());
		} else {
			// マルチワールド用処理
			worldSelect = true;
			new Thread(new Runnable() {
				@Override public void run() {
					LoginManager.get().updateWorldInfo(MoveType.SWITCH_WORLD);
				}
			}).start();
		}
	}

	// 対象のクエストを何回クリアしているかを保持
	private HashMap<Long, Integer> clearCountList = new HashMap<Long, Integer>();
	/**
	 * Kept separately from clearCountList. isFreeRaidClear reads this map rather than
	 * clearCountList.
	 */
	private HashMap<Long, Integer> newClearCountList = new HashMap<Long, Integer>();

	// 対象クエストを何回クリアしているかを取得
	public int getClearCount(final long questId) {
		// A quest with no stored count returns 0.
		final Integer count = clearCountList.get(questId);

		return((count == null) ? 0 : count);
	}

	public int getNewClearCount(final long questId) {
		final Integer count = newClearCountList.get(questId);

		return((count == null) ? 0 : count);
	}

	public void setClearCountList(final Long questId, final int count) {
		clearCountList.put(questId, count);
	}

	public void setNewClearCountList(final Long questId, final int count) {
		newClearCountList.put(questId, count);
	}

	// クエストに対するボーナス星の状況を管理
	private HashMap<Long, Integer> bonusStarList = new HashMap<Long, Integer>();
	/**
	 * Quests without a stored value return 0 bonus stars.
	 */
	public int getBonusStar(final long questId) {
		final Integer star = bonusStarList.get(questId);

		return((star == null) ? 0 : star);
	}
	public void setBonusStarList(final Long questId, final int star) {
		bonusStarList.put(questId, star);
	}

	// クエストの開始マップIDを管理
	private boolean umqStartFlg = false;
	/**
	 * umqStartFlg records that a start map id was set and has not yet been consumed;
	 * clearUmqStartFlg resets the flag but keeps the id.
	 */
	private long umqStartMapId = 0;
	public void setUmqStartMapId(final long mapId) {
		umqStartMapId = mapId;
		umqStartFlg = true;
	}
	public long getUmqStartMapId() {
		return umqStartMapId;
	}
	public void clearUmqStartFlg() {
		umqStartFlg = false;
	}
	public boolean isExistRequestUMQStart() {
		return umqStartFlg;
	}

	// RQ用のフラグ管理
	int[] rqFlags = new int[RQ_FLAGS_NUM];
	/**
	 * questId must be between 1 and RQ_FLAGS_NUM; 0 or a value above 100 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setRQFlag(final int questId, final int rqFlag) {
		rqFlags[questId-1] = rqFlag;
	}
	public int getRQFlag(final int questId) {
		return rqFlags[questId-1];
	}

	int[] rqTemp = new int[RQ_TEMP_NUM];
	/**
	 * idx must be between 0 and 49; resetRQTemp sets every entry back to 0.
	 */
	public void setRQTemp(final int idx, final int value) {
		rqTemp[idx] = value;
	}
	public int getRQTemp(final int idx) {
		return rqTemp[idx];
	}
	public void resetRQTemp() {
		Arrays.fill(rqTemp, 0);
	}

	// ワールドセレクト中か
	private boolean worldSelect;
	/**
	 * Set to true by every direct world-select path and by the goToLobby thread; only
	 * clearWorldSelectFlag sets it back to false.
	 */
	public boolean isWorldSelect() {
		return worldSelect;
	}
	// ロビーへのワールドセレクトに成功しているか
	public boolean isSuccessLobbyWorldSelect() {
		return successLobbyWorldSelect;
	}

	/**
	 * Resetting worldSelect makes the next goToLobby start a new lobby world-select thread instead
	 * of entering start_map directly.
	 */
	public void clearWorldSelectFlag() {
		worldSelect = false;
		successLobbyWorldSelect = false;
	}

	// クエスト遊び回数
	int questPlayCount = 0;
	public int getQuestPlayCount() {
		return questPlayCount;
	}
	public void setQuestPlayCount(final int questPlayCount) {
		this.questPlayCount = questPlayCount;
	}

	/**
	 * Returns true only for a guild quest when the guild member whose user id matches the member's
	 * guild user id has an app version below GUILD_QUEST_APPVER. Non-guild or unknown quests, and
	 * members not found in the guild list, give false.
	 */
	public boolean isGuildQuestError(final long questID, final PartyMember memberInfo) {
		final Quest quest = QuestFacade.get().findById(questID);
		if ((quest != null) && (quest.isGuildQuest())) {
			final List<GuildMember> members = GuildManager.get().getGuildInfo().getGuildMembers();
			for (GuildMember mem: members) {
				if (mem.getUserId() == memberInfo.getGuildUserId()) {
					if (LogUtil.isEnable()) LogUtil.logi("MultiplayerQuestManager" , "isGuildQuestError() " + mem.getAppliVersionCode() + " < 132");
					// ギルドクエストを実装したバージョンより前のバージョンアップリ稼働していたら
					if (mem.getAppliVersionCode() < GUILD_QUEST_APPVER) {
						return (true);
					}
				}
			}
		}
		return(false);
	}

	/**
	 * Checks by character id regardless of quest type. It stops at the first matching member with
	 * an app version below 132.
	 */
	public boolean isGuildQuestError(final long characterId) {
		boolean result = false;
		final List<GuildMember> members = GuildManager.get().getGuildInfo().getGuildMembers();
		for (GuildMember mem: members) {
			if (mem.getCharacterId() == characterId) {
				if (LogUtil.isEnable()) LogUtil.logi("MultiplayerQuestManager" , "isGuildQuestError() " + mem.getAppliVersionCode() + " < 132");
				// ギルドクエストを実装したバージョンより前のバージョンアップリ稼働していたら
				if (mem.getAppliVersionCode() < GUILD_QUEST_APPVER) {
					result = true;
					break;
				}
			}
		}

		return(result);
	}

	/**
	 * Sends "UPQE#ESCGQ#<mmoId>,<charaId>&<guildId>,<leaderId>,<questId>" only for a guild quest
	 * while in a combat map. With no party the leader part is empty; for example, guild 7 and
	 * quest 5 give "...&7,,5".
	 */
	public void sendGuildQuestRetire() {
		if (currentQuest != null && currentQuest.getQuest().isGuildQuest()) {
			final World world = WorldManager.get().getCurrentWorld();
			if (world != null) {
				final DLArea area = (DLArea)world.getCurrentArea();
				if ((area != null) && (area.isCombatMap() == true)) {
					final long characterId = UserFacade.get().getLocalUser().getUsingCharacter().getId();
					String sendData = "UPQE#ESCGQ#" +User.getLocalUser().getMmoPlayerID() + "," + characterId + "&" + GuildManager.get().getGuildId() + ",";
					final Party party = PartyInformation.get().getPartyFromCharaId(characterId);
					if (party != null) {
						sendData += party.getLeaderCharaId();
					}
					sendData += "," + currentQuest.getQuest().getId();
					MMO1Manager.get().sendUParamCommandToAP(sendData);
				}
			}
		}
	}

	/**
	 * Same message as the no-argument version, but the leader id is supplied by the caller instead
	 * of being looked up from the party.
	 */
	public void sendGuildQuestRetire(final long leaderCharacterId) {
		if (currentQuest != null && currentQuest.getQuest().isGuildQuest()) {
			final World world = WorldManager.get().getCurrentWorld();
			if (world != null) {
				final DLArea area = (DLArea)world.getCurrentArea();
				if ((area != null) && (area.isCombatMap() == true)) {
					final long characterId = UserFacade.get().getLocalUser().getUsingCharacter().getId();
					String sendData = "UPQE#ESCGQ#" +User.getLocalUser().getMmoPlayerID() + "," + characterId + "&" + GuildManager.get().getGuildId() + "," + leaderCharacterId +"," + currentQuest.getQuest().getId();
					MMO1Manager.get().sendUParamCommandToAP(sendData);
				}
			}
		}
	}

	// ギルドクエストのVIに使用するデータ
	private GuildQuestVIData guildQuestVIData = null;

	/**
	 * Stores the two guild ids and names, then shows on the local player's view the name that
	 * matches the local guild. The other players are handled by updateGuildQuestVI.
	 */
	public void setGuildQuestVIData(final long guildId0, final String guildName0, final long guildId1, final String guildName1) {
		guildQuestVIData = new GuildQuestVIData(guildId0, guildName0, guildId1, guildName1);

		final PlayerCharacterView view = (PlayerCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
		if (view != null) {
			view.updateGuildNameVI(guildQuestVIData.getGuildName(GuildManager.get().getGuildId()));
		}
	}

	/**
	 * Drops the data and resets the guild name for every user in the current area, including the
	 * local player.
	 */
	public void clearGuildQuestVIData() {
		guildQuestVIData = null;
		final World world = WorldManager.get().getCurrentWorld();
		if (world != null) {
			final DLArea area = (DLArea)world.getCurrentArea();
			if (area != null) {
				final List<User> users = area.getUsers();
				for (User user:users) {
					final PlayerCharacter character = user.getPlayingCharacter();
					if (character != null) {
						final CharacterView view = character.getContentView();
						if (view != null) {
							final StandardCharVI vi = (StandardCharVI)view.getVisualInterface();
							if (vi != null) {
								vi.resetGuildName();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Sets each other user's guild name from the stored data, keyed by that user's guild id. The
	 * local player is skipped because setGuildQuestVIData already set its name. It does nothing
	 * while no data is stored.
	 */
	public void updateGuildQuestVI() {
		if (guildQuestVIData != null) {
			final World world = WorldManager.get().getCurrentWorld();
			if (world != null) {
				final DLArea area = (DLArea)world.getCurrentArea();
				if (area != null) {
					final List<User> users = area.getUsers();
					final long myCharacterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
					for (User user:users) {
						if (user.getPlayingCharacter().getCharacterId() != myCharacterId) {
							final PlayerCharacter character = user.getPlayingCharacter();
							if (character != null) {
								final CharacterView view = character.getContentView();
								if (view != null) {
									final StandardCharVI vi = (StandardCharVI)view.getVisualInterface();
									if (vi != null) {
										vi.setGuildName(guildQuestVIData.getGuildName(user.getGuildId()));
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Applies the stored guild name for one VI, or resets it when no data is stored; a null VI is
	 * ignored.
	 */
	public void updateGuildQuestVI(final StandardCharVI vi, final long guildId) {
		if (vi != null) {
			if (guildQuestVIData != null) {
				vi.setGuildName(guildQuestVIData.getGuildName(guildId));
			} else {
				vi.resetGuildName();
			}
		}
	}

	/**
	 * Returns the current quest's MultiQuest time limit, or 0 when there is no current quest,
	 * quest or MultiQuest row.
	 */
	public int getTime_limit() {
		if (currentQuest != null) {
			final Quest qt = currentQuest.getQuest();
			if (qt != null) {
				final MultiQuest multiQuest = MultiQuestFacade.get().findById(qt.getId());
				if (multiQuest != null) {
					return(multiQuest.getTime_limit());
				}
			}
		}
		return(0);
	}

	private long guildQuestId = 0;
	public void setGuildQuestId(final long questId) {
		guildQuestId = questId;
	}
	public long getGuildQuestId() {
		return(guildQuestId);
	}

	private boolean loadingQuestList = false;
	/**
	 * Set only through tryStartLoadingMemberList and cleared by the loader thread. It is volatile
	 * so other threads reading isLoadingMemberList see the change.
	 */
	private volatile boolean loadingMemberList = false;

	/**
	 * Blocks the calling thread until the floor list answer arrives. Any response other than OK
	 * empties the floor list.
	 */
	public void LoadFloorList() {
		final GetFloorListAPCommand command = new GetFloorListAPCommand();
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
		if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
			updateFloorList(command.getFloors());
		} else {
			updateFloorList(null);
		}

	}

	/**
	 * Runs the member-list loading on a new thread: friends (only if any exist), guild info,
	 * random invitation list, online list, then the online member list. With
	 * checkLoadQuestInterrupt set, an interruption after any step clears loadingMemberList and
	 * returns without running onLoadEnd. onLoadEnd otherwise always runs, even when the UI is
	 * missing or a load was already in progress.
	 */
	public void startLoadQuestList(final Runnable onLoadEnd , final boolean checkLoadQuestInterrupt) {
		new Thread(new Runnable() {
			@Override public void run() {

				final PartyInvitationUI partyInvitationUI = (PartyInvitationUI)OnTheSpotLoadUIManager.get().getUI("partyInvitationUI");
				if (partyInvitationUI != null) {
					if (tryStartLoadingMemberList()) {

						// 各取得処理の後で中断されていれば終了する
						final QuestManager questManager = QuestManager.get();
						final boolean isFriendExist = FriendManager.get().isFriendExist();																// フレンドが存在しているかを設定する。
						if (isFriendExist == true) {																		// フレンドが存在しているので、フレンドリストをサーバーより取得する。
							FriendManager.get().updateFriendListAsync(checkLoadQuestInterrupt);
							if ((checkLoadQuestInterrupt == true) && (questManager.isQuestFetchInterruptedEnd() == true)) {
								loadingMemberList = false;
								return;
							}
						}
						// ギルド情報を取得する。
						GuildManager.get().updateMyGuildInfoAsync(true, checkLoadQuestInterrupt);
						if ((checkLoadQuestInterrupt == true) && (questManager.isQuestFetchInterruptedEnd() == true)) {
							loadingMemberList = false;
							return;
						}
						partyInvitationUI.getRandomInvitationList(checkLoadQuestInterrupt);
						if ((checkLoadQuestInterrupt == true) && (questManager.isQuestFetchInterruptedEnd() == true)) {
							loadingMemberList = false;
							return;
						}
						partyInvitationUI.getOnlineList(checkLoadQuestInterrupt);
						if ((checkLoadQuestInterrupt == true) && (questManager.isQuestFetchInterruptedEnd() == true)) {
							loadingMemberList = false;
							return;
						}

						// No runnable is passed, so onLoadEnd can run before the fellow points
						// that getOnlineMemberListAndRun posts to the update thread are applied.
						getOnlineMemberListAndRun(partyInvitationUI.getOnlineCharaList(), null , checkLoadQuestInterrupt);

						loadingMemberList = false;
					}
				}

				if (onLoadEnd != null) {
					onLoadEnd.run();
				}
			}
		}).start();
	}

	public boolean isLoadingQuestList() {
		return(loadingQuestList);
	}

	public boolean isLoadingMemberList() {
		return(loadingMemberList);
	}

	/**
	 * Synchronized test-and-set, so only one caller can start loading until loadingMemberList is
	 * cleared again.
	 */
	private synchronized boolean tryStartLoadingMemberList() {
		if (loadingMemberList) {
			return false;
		}
		loadingMemberList = true;
		return true;
	}

	/**
	 * Map entered by goToNextMap. It is set with setNextMapId and reset to -1 after a direct
	 * entry, so it must be set again before the next call.
	 */
	private long nextMapId = 0;

	public void goToNextMap() {
		goToNextMap(false);
	}

	/**
	 * With world-select skipping, enters nextMapId at its default position, resets the move type
	 * and clears party mmo ids. Otherwise it updates world info for FROM_AP on a background
	 * thread, and nextMapId is left unchanged.
	 */
	public void goToNextMap(final boolean reserveGB) {
		if (reserveGB) {
			AreaTransitionManager.get().reserveGB();
		}
		AreaTransitionManager.get().sayGB(WorldManager.get().getCurrentWorld().getCurrentArea());

		if (LoginManager.get().canSkipWorldSelect()) {
			final Map map = MapFacade.get().findById(nextMapId);
			final Vector3F enterPos = new Vector3F(map.getDefault_x(), map.getDefault_y(), map.getDefault_z());
			LoginManager.get().resetMoveType();
			AreaTransitionManager.get().requestAreaEnter(nextMapId, enterPos, map.getDefault_a());

			// 分散されている場合は、PartyInformationのmmoIdをクリアする。
			resetPartyMmoIds();

			// 移動先を使い終わったらクリアする。
			nextMapId = -1;
		} else {
			// マルチワールド用処理
			worldSelect = true;
			new Thread(new Runnable() {
				@Override public void run() {
					LoginManager.get().updateWorldInfo(MoveType.FROM_AP);
				}
			}).start();
		}
	}

	public void setNextMapId(final long nextMapId) {
		this.nextMapId = nextMapId;
	}

	/**
	 * Active points are consumed from hunter level 10 up; for example, level 9 returns false and
	 * level 10 returns true.
	 */
	public boolean isConsumeActivePoint() {
		final UserCharacter playingUserCharacter = UserFacade.get().getLocalUser().getUsingCharacter();
		final int level = playingUserCharacter.getHunter_level();
		return level > 9;
	}

	// クエスト開始時の音声再生フラグ
	private boolean playQuestStartVoice = false;

	public boolean isPlayQuestStartVoice() {
		return playQuestStartVoice;
	}

	public void setPlayQuestStartVoice(final boolean playQuestStartVoice) {
		this.playQuestStartVoice = playQuestStartVoice;
	}
	
	public long getFreeRaidQuestId() {
		return freeRaidQuestId;
	}
	
	private boolean isFreeRaid = false;
	
	public void setFreeRaid(boolean isFreeRaid) {
		this.isFreeRaid = isFreeRaid;
	}

	public boolean isFreeRaid() {
		return isFreeRaid;
	}
	
	/**
	 * True only when a free raid quest id above 0 is set and its new clear count is positive. For
	 * example, id 8 with a new count of 1 returns true, while id 0 always returns false.
	 */
	public boolean isFreeRaidClear() {
		if (freeRaidQuestId > 0 && getNewClearCount(freeRaidQuestId) > 0) {
			return true;
		}
		return false;
	}

}
