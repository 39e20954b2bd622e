/*
 * Runs the toast messages and the leader's start countdown for a multiplayer quest waiting room,
 * with all of its state held in one shared instance. resetData must run when the room is entered:
 * it seeds the timestamps, takes the countdown length from a system property that differs for
 * guild quests, and decides whether the countdown is shown. update is then called repeatedly. It
 * shows one queued toast per interval, queues alternating tips, draws the leader's remaining
 * seconds, and after a guild countdown ends short of a full room it starts the move to the
 * dungeon. The add methods are called on party events; when the last slot fills, addToastUserLogin
 * stops the countdown.
 */
package com.veldevo.deathland.quest;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.WaitRoomCountDownUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestLetsGoUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestWaitRoomManager {
	/**
	 * Created eagerly and returned by get(), so every caller shares one set of timers and one
	 * toast queue.
	 */
	private static QuestWaitRoomManager self = new QuestWaitRoomManager();
	/**
	 * Queue in arrival order; update shows and removes only the first entry on each display tick.
	 */
	private List<String> toastTextList = new ArrayList<String>();
	private long toastTime = 0L;
	/**
	 * 0 means not yet set; update then starts the tip timer from the current time.
	 */
	private long toastTipsTime = 0L;
	/**
	 * 0 means no automatic guild start is pending; otherwise it holds the moment the start was
	 * scheduled.
	 */
	private long guildQuestStartTime = 0L;
	/**
	 * Always 0 or 1, so the room's tips alternate between two messages.
	 */
	private int tipsFlag = 0;
	private long letsgoTime = 0L;
	/**
	 * Remaining countdown in milliseconds; -1 marks it as expired or cancelled.
	 */
	private long letsgoRestTime = 0L;
	/**
	 * Cleared when the countdown ends, so the end handling in update runs once per resetData.
	 */
	private boolean drawCountDownFlag = true;
	/**
	 * Counts display ticks that found the queue empty, capped at 2. At 2, update shows the next
	 * queued message at once instead of waiting TOAST_SHOW_INTERVAL.
	 */
	private int notShowCnt = 0;
	private boolean leaderFirstTipsFlag = false;
	/**
	 * Countdown length in milliseconds; update shows it to the user divided by 1000.
	 */
	private long countdownValue = 0L;
	/**
	 * Alternates the guild tips between TOAST_MSG_10 and TOAST_MSG_11.
	 */
	private boolean guildToastFlg = true;
	
	private static final int TOAST_SHOW_INTERVAL		= 2000;
	private static final int TOAST_LEADER_FIRST_INTERVAL = 5000;
	private static final int GUILD_QUEST_AUTO_START_INTERVAL = 3000;
	
	private static final String TOAST_MSG_01 = "パーティを作成しました";
	private static final String TOAST_MSG_02 = "他のプレイヤーの参加を待っています…";
	private static final String TOAST_MSG_03 = "他のプレイヤーの参加を待たずに作戦を開始する場合は待合室奥にあるワープゾーンに触れて下さい";
	private static final String TOAST_MSG_04 = "パーティメンバーが集まりました。作戦を開始する場合は待合室奥にあるワープゾーンに触れて下さい";
	private static final String TOAST_MSG_05 = "パーティメンバーが集まりました";
	private static final String TOAST_MSG_06 = "作戦を開始する場合は待合室奥にあるワープゾーンに触れて下さい";
	private static final String TOAST_MSG_07 = "リーダーが作戦を開始するのを待っています…";
	private static final String TOAST_MSG_08 = "作戦を離脱する場合はワープゾーンのメニューから離脱することができます";
	private static final String TOAST_MSG_09 = "パーティリーダーがログアウトしました。作戦を開始できないため作戦を離脱してください";
	private static final String TOAST_MSG_10 = "戦闘待機時間が０になると自動的にアリーナに移動します。";
	private static final String TOAST_MSG_11 = "メンバーが揃ったらワープゾーンより開始できます。";
	private static final String TOAST_MSG_12 = "アリーナへ移動します。";
	
	private static final String TOAST_ADDMSG_LOGIN  = "さんが作戦に参加しました";
	private static final String TOAST_ADDMSG_LOGOUT = "さんが作戦から離脱しました";
	
	
	
	public static QuestWaitRoomManager get() {
		return self;
	}
	
	/**
	 * Must run before update. It restarts every timer at the current time and empties the queue of
	 * messages left from an earlier room.
	 */
	public void resetData() {
		long currentTime = System.currentTimeMillis();
		toastTime = currentTime;
		toastTipsTime = currentTime;
		guildQuestStartTime = 0L;
		tipsFlag = 0;
		letsgoTime = currentTime;
		if(isGuildQuest()) {
			countdownValue = SystemPropertyFacade.get().getProperty("guild_quest_wait_interval");
		} else {
			countdownValue = SystemPropertyFacade.get().getProperty("quest_lets_go_interval");
		}
		letsgoRestTime = countdownValue;
		drawCountDownFlag = true;
		// Starts at the cap, so the first toast queued after entering the room shows on the very
		// next update.
		notShowCnt = 2;
		leaderFirstTipsFlag = false;
		guildToastFlg = true;
		toastTextList.clear();
		
		QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
		Party myParty = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
		WaitRoomCountDownUI waitRoomCountDownUI = (WaitRoomCountDownUI) OnTheSpotLoadUIManager.get().getUI("waitRoomCountDownUI");
		if( null != waitRoomCountDownUI)
		{
			if( null != roomInfo )
			{
				if( roomInfo.isLeader() )
				{
					// The leader gets an early tip after TOAST_LEADER_FIRST_INTERVAL only while
					// the party size differs from maxMembers-1.
					if( myParty.getMemberListSize() != roomInfo.getMaxMembers()-1)
					{
						leaderFirstTipsFlag = true;
					}
					int joinNum=0;
					
					QuestRoomInfo room = MultiplayerQuestManager.get().getCurrentQuest();
					if (room != null) {
						// Counts slots 0 to maxMembers-2 that are joined or hold a dummy player.
						// With maxMembers 4, that is slots 0, 1 and 2.
						for(int i=0; i<room.getMaxMembers()-1; i++) {
							if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "QuestWaitRoomManager.resetData() room.getStatus("+i+")="+room.getStatus(i));
							if(room.getStatus(i) == JOIN_STATUS.JOIN || room.getStatus(i) == JOIN_STATUS.DUMMY_PLAYER)
								joinNum++;
						}
					}
					
					// When every slot is filled, nothing is left to wait for, so the countdown is
					// cancelled and hidden.
					if(room.getMaxMembers()-1 == joinNum) {
						letsgoTime = 0L;
						letsgoRestTime = -1;
						waitRoomCountDownUI.setVisible(false);
					} else {
						waitRoomCountDownUI.setVisible(true);
					}
				}
				else
				{
					// Only the leader ever sees the countdown.
					waitRoomCountDownUI.setVisible(false);
				}
			}
		}
	}
	
	public void update() {
		long currentTime = System.currentTimeMillis();
		// A toast shows once TOAST_SHOW_INTERVAL has passed, or at once after two empty ticks, so
		// a message queued after a quiet spell appears without delay.
		if(currentTime - toastTime >= TOAST_SHOW_INTERVAL || notShowCnt >= 2) {
			toastTime = currentTime;
			
			if(toastTextList.size() != 0) {
				DeathLand.showToast(toastTextList.get(0));
				toastTextList.remove(0);
				notShowCnt = 0;
			} else {
				notShowCnt++;
				if(notShowCnt > 2) notShowCnt = 2;
			}
		}
		
		if(toastTipsTime == 0L) toastTipsTime = currentTime;
		QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
		Party myParty = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
		
		// One-time early tip for the leader. It resets the tip timer, so the regular tip that
		// follows comes a full interval later.
		if(leaderFirstTipsFlag && currentTime - toastTipsTime >= TOAST_LEADER_FIRST_INTERVAL) {
			if(isGuildQuest()) {
				if(guildToastFlg) {
					addToastMessage(TOAST_MSG_10);
				} else {
					addToastMessage(TOAST_MSG_11);
				}
				
				guildToastFlg = !guildToastFlg;
			} else {
				addToastMessage(TOAST_MSG_02);
			}
			
			tipsFlag = (tipsFlag + 1) & 0x01;
			toastTipsTime = currentTime;
			leaderFirstTipsFlag = false;
		}
		
		// Regular tips. tipsFlag toggles and the timer resets even when no room exists, so the
		// cycle keeps running.
		if(currentTime - toastTipsTime >= SystemPropertyFacade.get().getProperty("wait_room_toast_interval")) {
			if(roomInfo != null) {
				if(isGuildQuest()) {
					if(guildToastFlg) {
						addToastMessage(TOAST_MSG_10);
					} else {
						addToastMessage(TOAST_MSG_11);
					}
					
					guildToastFlg = !guildToastFlg;
				} else {
					if(roomInfo.isLeader()) {
						// With a full party, the leader is only told how to start.
						if(myParty.getMemberListSize() == roomInfo.getMaxMembers()-1) {
							addToastMessage(TOAST_MSG_06);
						} else {
							if(tipsFlag == 0) {
								addToastMessage(TOAST_MSG_02);
							} else if (tipsFlag == 1) {
								addToastMessage(TOAST_MSG_03);
							}
						}
					} else {
						if(tipsFlag == 0) {
							addToastMessage(TOAST_MSG_07);
						} else if (tipsFlag == 1) {
							addToastMessage(TOAST_MSG_08);
						}
					}
				}
			}
			
			tipsFlag = (tipsFlag + 1) & 0x01;
			toastTipsTime = currentTime;
		}
		
		// Only the leader's client runs the countdown, and drawCountDownFlag limits the end
		// handling to one pass.
		if(roomInfo != null && roomInfo.isLeader() && drawCountDownFlag) {
			
			int count = getRestQuestLetsGoTime();
			WaitRoomCountDownUI waitRoomCountDownUI = (WaitRoomCountDownUI) OnTheSpotLoadUIManager.get().getUI("waitRoomCountDownUI");

			if(count < 0) {
				drawCountDownFlag = false;
				if(waitRoomCountDownUI != null) waitRoomCountDownUI.setVisible(false);
				if(isGuildQuest()) {
					if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "QuestWaitRoom member check. "+roomInfo.getPlayers().size()+" != "+roomInfo.getMaxMembers());
					// A guild room that is still short of players when time runs out is started
					// anyway after GUILD_QUEST_AUTO_START_INTERVAL.
					if(roomInfo.getPlayers().size() != roomInfo.getMaxMembers()) {
						addToastMessage(TOAST_MSG_12);
						guildQuestStartTime = System.currentTimeMillis();
					}
				}
			} else if (waitRoomCountDownUI != null){
				// Shown in whole seconds. For example, 9500 ms left shows as 9.
				waitRoomCountDownUI.setCountDown(count / 1000);
			}
		}
		
		// Cleared before the wipe starts, so the transition is scheduled only once.
		if(guildQuestStartTime != 0L && currentTime - guildQuestStartTime >= GUILD_QUEST_AUTO_START_INTERVAL) {
			guildQuestStartTime = 0L;
			WipeManager.get().start(new WipeInListener() {
				@Override
				public void onWipeIn() {
					// Sets area load wait on the transition manager before gotoDungeon runs.
					AreaTransitionManager.get().setAreaLoadWait(true);
					((QuestLetsGoUI) OnTheSpotLoadUIManager.get().getUI("questletsgoUI")).gotoDungeon();
				}
			}, null, true);
		}
	}
	
	public void addToastMessage(String message) {
		toastTextList.add(message);
	}
	
	public void addToastMakeParty() {
		toastTextList.add(User.getLocalUser().getPlayingCharacter().getName() + ":" + TOAST_MSG_01);
	}
	
	/**
	 * Announces the new member. Once this join fills the party, the leader is told they can start
	 * and the countdown stops, while a member gets a shorter message.
	 */
	public void addToastUserLogin(User user) {
		toastTextList.add(user.getName() + TOAST_ADDMSG_LOGIN);
		QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
		Party myParty = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
		if(roomInfo != null) {
			if(roomInfo.isLeader()) {
				if(myParty.getMemberListSize() == roomInfo.getMaxMembers()-1) {
					toastTextList.add(TOAST_MSG_04);
					WaitRoomCountDownUI waitRoomCountDownUI = (WaitRoomCountDownUI) OnTheSpotLoadUIManager.get().getUI("waitRoomCountDownUI");
					if(waitRoomCountDownUI != null) {
						// Setting letsgoTime to 0 makes the elapsed time huge.
						// getRestQuestLetsGoTime then returns -1 and isQuestLetsGoIntervalOver
						// returns true.
						letsgoTime = 0L;
						letsgoRestTime = -1;
						waitRoomCountDownUI.setVisible(false);
					}
					Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
					// Registers the joined member's character id with the current area.
					if(area != null) ((DLArea) area).addCallChatCharacterId(user.getPlayingCharacter().getCharacterId());
				}
			} else {
				if(myParty.getMemberListSize() == roomInfo.getMaxMembers()-1) {
					toastTextList.add(TOAST_MSG_05);
				}
			}
		}
	}
	
	public void addToastUserLogout(User user) {
		QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
		// Departure messages are suppressed once the room is fighting.
		if(roomInfo != null && roomInfo.getStatus() != RoomState.FIGHTING) {
			// If the leader leaves, the room cannot start, so TOAST_MSG_09 replaces the usual
			// departure message.
			if(user.getPlayingCharacter().getCharacterId() == roomInfo.getLeader().getCharaId()) {
				addToastLeaderLogout();
			} else {
				//パーティリーダーからログアウトした場合は離脱メッセージを出さない。
				toastTextList.add(user.getName() + TOAST_ADDMSG_LOGOUT);
			}
		}
	}
	
	public void addToastLeaderLogout() {
		toastTextList.add(TOAST_MSG_09);
	}
	
	/**
	 * True when the leader's room has every slot joined or filled by a dummy (this also cancels
	 * the countdown), or when countdownValue has elapsed since letsgoTime.
	 */
	public boolean isQuestLetsGoIntervalOver() {
		QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
		boolean memberError = false;
		if(roomInfo != null && roomInfo.isLeader() && roomInfo.getMemberNum() == roomInfo.getMaxMembers()-1) {
			int len = roomInfo.getMaxMembers()-1;
			for(int i=0; i<len; ++i) {
				if(roomInfo.getStatus(i) != JOIN_STATUS.JOIN && roomInfo.getStatus(i) != JOIN_STATUS.DUMMY_PLAYER) {
					memberError = true;
					break;
				}
			}
			
			if(!memberError) {
				letsgoTime = 0L;
				letsgoRestTime = -1;
				return true;
			}
		}
		
		if(System.currentTimeMillis() - letsgoTime > countdownValue) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Milliseconds left, with any negative result clamped to -1. For example, countdownValue 30000
	 * with 12000 elapsed gives 18000; with 31000 elapsed it gives -1.
	 */
	public int getRestQuestLetsGoTime() {
		letsgoRestTime = countdownValue - (System.currentTimeMillis() - letsgoTime);
		if(letsgoRestTime < 0) {
			letsgoRestTime = -1;
		}
		return (int) letsgoRestTime;
	}

	/**
	 * Members never draw the countdown. With no room, the stored flag is returned unchanged.
	 */
	public boolean isDrawCountDownFlag() {
		QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
		if(roomInfo != null && roomInfo.isLeader() == false) {
			return false;
		}
		
		return drawCountDownFlag;
	}
	
	/**
	 * False when there is no current room or it has no quest.
	 */
	private boolean isGuildQuest() {
		boolean result = false;
		QuestRoomInfo room = MultiplayerQuestManager.get().getCurrentQuest();
		if(room != null) {
			Quest quest = room.getQuest();
			if(quest != null) {
				result = quest.isGuildQuest();
			}
		}
		return result;
	}
}
