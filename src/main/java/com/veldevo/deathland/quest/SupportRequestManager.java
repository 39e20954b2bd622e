/*
 * Coordinates support requests for multiplayer quests. The local player can send one request per
 * init, and request sources recorded from others are matched against rooms downloaded from the
 * key-value store and offered in a confirm dialog. sendRequest issues an ap command and writes an
 * SRQ_ key. addRequestSource records who asked and when, and checkRequestKvs picks the newest
 * source and finds its room. showSupportRequestDialog re-checks that room on YES, and
 * setAndGotoDungeon moves the player into it behind a wipe. The tmp fields carry the chosen room,
 * key and guild id between these steps, while the static requestSources map is shared under its
 * own lock.
 */
package com.veldevo.deathland.quest;

import ValroVel.KEY_VALUE;
import ValroVel.KEY_VALUES;

import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.entity.entity.quest.MultiQuest;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.facade.quest.MultiQuestFacade;
import com.veldevo.deathland.entity.facade.quest.QuestNameFacade;
import com.veldevo.deathland.online.apcommands.SupportRequestApCommand;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.tutorial.QuestTutorialManager;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationButtonManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationNotifyUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestLetsGoUI;
import com.veldevo.deathland.ui.goldtree.top.quest.SupportRequestDialogResult;
import com.veldevo.deathland.ui.goldtree.top.quest.SupportRequestDialogUI;
import com.veldevo.deathland.userdata.LogOutPositionDataManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.KvProcessor;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.StringScanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class SupportRequestManager {
	/**
	 * Eagerly created instance returned by get().
	 */
	private static SupportRequestManager self = new SupportRequestManager();
	/**
	 * Request sources are keyed by the requesting character id, which is compared with the
	 * character id parsed from each SRQ_ key; each holds that request's creation time and guild
	 * id. Every access locks the map itself.
	 */
	private static final HashMap<Long, RequestInfo> requestSources = new HashMap<Long, RequestInfo>();

	/**
	 * Cleared by the first sendRequest and set again only by init, so at most one request is sent
	 * per init.
	 */
	private boolean enableRequest = true;
	/**
	 * tmpRoomInfo, tmpRealKey and tmpGuildId hold the match found by checkRequestKvs until the
	 * dialog is answered; getOutAndInit clears the first two but leaves the guild id, which the
	 * wipe callback in setAndGotoDungeon reads.
	 */
	private QuestRoomInfo tmpRoomInfo = null;
	private String tmpRealKey = null;
	private long tmpGuildId = 0L;
	private String tempMessage = null;
	/**
	 * Armed by setAutoGetOutButtonTimer and polled by update.
	 */
	private HotTimer autoGetOutButtonTimer = new HotTimer();


	public static SupportRequestManager get() {
		return self;
	}

	public SupportRequestManager() {
	}

	public boolean isEnableRequest() {
		return enableRequest;
	}

	public String getTempMessage() {
		return tempMessage;
	}
	
	public void setTempMessage(String tempMessage) {
		this.tempMessage = tempMessage;
	}
	
	public void init() {
		enableRequest = true;
	}

	/**
	 * When the timer finishes, passes false to the support request button if it is loaded, then
	 * reinitialises the timer so it does not fire again until rearmed; run() advances it on each
	 * call.
	 */
	public void update() {
		if (autoGetOutButtonTimer.isFinished()) {
			if (InformationButtonManager.get().getSupportRequestButtonUI() != null) {
				InformationButtonManager.get().getSupportRequestButtonUI().setSupportRequestAndComeInOrGetOut(false);
			}
			autoGetOutButtonTimer.reinit();
		}
		autoGetOutButtonTimer.run();
	}

	public void setAutoGetOutButtonTimer() {
		// Arms the timer with 300000, in whatever unit HotTimer counts.
		autoGetOutButtonTimer.set(300000L);
	}
	/**
	 * 応援要請を送る
	 */
	public void sendRequest(int texttype) {
		// The flag drops before the room checks, so a call with no current room, or with a quest
		// of another type, still uses up the one request.
		if (enableRequest) {
			enableRequest = false;
			
			QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
			if (roomInfo != null) {
				Quest quest = roomInfo.getQuest();
				if (quest != null) {
					// Only quests whose quest_type is 6 send a request.
					if (quest.getQuest_type() == 6) {
						
						SupportRequestApCommand.sendSupportRequestApCommand(
								quest.getId(),
								GuildManager.get().getGuildId(),
								roomInfo.getCreatedTime(),
								texttype
								);
						
						// The key joins quest id, character id and room creation time with commas:
						// quest 12, character 345 and created 678 give "SRQ_12,345,678". The value
						// holds world info id, current time millis and guild id. checkRequestKvs
						// reads the character id back out of such keys.
						MMO1Wrap.get().requestUpdateKvs(
								"SRQ_" + roomInfo.getQuest().getId() + "," + User.getLocalUser().getPlayingCharacter().getCharacterId() + "," + roomInfo.getCreatedTime(),
								LoginManager.get().getWorldInfoId() + "," + System.currentTimeMillis() + "," + User.getLocalUser().getGuildId()
								);
						
					}
				}
			}
		}
	}

	public void addRequestSource(Long requestSource, long createdTime, long guildId) {
		synchronized (requestSources) {
			// An earlier entry for the same source is replaced, so each source keeps only its
			// latest creation time and guild id.
			if (requestSources.containsKey(requestSource)) {
				requestSources.remove(requestSource);
			}
			requestSources.put(requestSource, new RequestInfo(createdTime, guildId));
		}
	}

	/**
	 * Downloads every key with the SRQ_ prefix and, in the callback, matches the newest recorded
	 * request source to one room. A match is stored in the tmp fields and shown with
	 * showSupportRequestDialog; otherwise nothing is shown.
	 */
	public void checkRequestKvs() {
		MMO1Wrap.get().requestDownloadKvs("SRQ_", new KvProcessor() {
			@Override
			public void process(KEY_VALUES result) {
				if (result != null) {
					// No keys at all means no room is open, so the player is told the quest was
					// closed, and the sources are cleared once that dialog closes.
					if (null == result.kvsDatas || 0 >= result.kvsDatas.length) {
						if (LogUtil.isEnable()) {
							LogUtil.loge(getClass().getSimpleName(),
									"ERROR. KvProcessor KEY_VALUES.kvsDatas == null or length is 0");
						}
						StandardDialogDisplayer
						.get()
						.showInformationDialog(
								"クエストが閉じられており、参戦できませんでした。",
								true//モーダルにするか否か
								,new DialogResult() {
									public void onDialogClosed(DIALOG_RESULT result) {
										// 要請元をクリア
										synchronized (requestSources) {
											requestSources.clear();
										}
									}});
						return;
					}

					// 作成時刻の新しい順にソートする
					ArrayList<Map.Entry<Long, RequestInfo>> entries
					= new ArrayList<Map.Entry<Long, RequestInfo>>();
					// Copying and clearing under the lock makes sources added during matching wait
					// for the next call; sources other than the newest are dropped here too.
					synchronized (requestSources) {
						entries.addAll(requestSources.entrySet());
						requestSources.clear();
					}
					if (entries.isEmpty()) {
						return;
					}
					// Sorts by creation time, newest first: entries created at 100 and 200 end up
					// as [200, 100], so entries.get(0) is the latest request.
					Collections.sort(entries, new Comparator<Map.Entry<Long, RequestInfo>>() {
						@Override
						public int compare(Map.Entry<Long, RequestInfo> o1, Map.Entry<Long, RequestInfo> o2) {
							if (o2.getValue().getCreateTime() < o1.getValue().getCreateTime()) {
								return -1;
							} else if (o2.getValue().getCreateTime() > o1.getValue().getCreateTime()) {
								return 1;
							}
							return 0;
						}});

					// 一番新しい要請と一致する部屋を探す
					for (KEY_VALUE kv : result.kvsDatas) {
						// Built for every key, including keys that do not match.
						QuestRoomInfo room = MultiplayerQuestManager.get().createQuestRoomInfoForRaidQuestByKeyValue(kv);

						// SRQ_ の後ろから : の前までの String を削り出す
						String realKey = kv.key.substring(kv.key.indexOf('_') + 1, kv.key.indexOf(':'));
						StringScanner scanner = new StringScanner(realKey, 0, ',');
						scanner.nextLong(); // the quest id
						// The second field is the requesting character id, 345 in that example.
						long characterID = scanner.nextLong();

						// characterID と作成時刻が一致すれば、応援依頼者の部屋
						if ((characterID == entries.get(0).getKey())
								&& (room.getCreatedTime() == entries.get(0).getValue().getCreateTime())) {
							tmpRoomInfo = room;
							tmpRealKey = realKey;
							tmpGuildId = entries.get(0).getValue().getGuildId();
 							showSupportRequestDialog();
							return;
						}
					}

				} else {
					if (LogUtil.isEnable()) {
						LogUtil.loge(getClass().getSimpleName(), "ERROR. KvProcessor KEY_VALUES == null");
					}
				}
			}
		});
	}

	public void checkRequestKvsForFirstLogin(String key)
	{
	}

	/**
	 * Shows a confirm dialog with the quest name and its active cost; NO closes it, and YES
	 * re-downloads the chosen key to confirm the room still exists before joining. Nothing happens
	 * if the UI is not loaded, and the tmp fields then stay set.
	 */
	private void showSupportRequestDialog() {
		SupportRequestDialogUI supportRequestDialogUI = (SupportRequestDialogUI)OnTheSpotLoadUIManager.get().getUI("supportRequestDialogUI");
		if (null != supportRequestDialogUI) {
			supportRequestDialogUI.showDialog(
					"応援要請に応じますか？",
					String.format("%s$【気力】%s消費",
							QuestNameFacade.get().findById(tmpRoomInfo.getQuest().getQuest_name_id()).getJa(),
							tmpRoomInfo.getQuest().getActive_cost()), "ＮＯ", "ＹＥＳ", false,
					new SupportRequestDialogResult() {
						
						@Override
						public void onLeftSelected() {
							getOutAndInit();
						}
						
						@Override
						public void onRightSelected() {
							
							// Checks only this room's key, so a room closed since checkRequestKvs
							// is caught here.
							MMO1Wrap.get().requestDownloadKvs("SRQ_" + tmpRealKey, new KvProcessor() {
								@Override
								public void process(KEY_VALUES result) {
									if (null != result) {
										if (null != result.kvsDatas && 0 < result.kvsDatas.length) {
											
											int activeCost = tmpRoomInfo.getQuest().getActive_cost();
											// If even the maximum active points are below the
											// cost, joining cannot succeed now, so an information
											// dialog is shown and the request dialog closes when
											// it is dismissed.
											if (OverdoseManager.get().getActivePointMax() < activeCost) {
												StandardDialogDisplayer
												.get()
												.showInformationDialog(
														"作戦を受けるには"+activeCost+"以上の気力が必要です。$まだ作戦を受けることができません。",
														true
														//モーダルにするか否か
														,new DialogResult() {
															public void onDialogClosed(DIALOG_RESULT result) {
																getOutAndInit();
															}
														}
														,-96);
												return;

											} else if(OverdoseManager.get().getActivePoint() < activeCost){
												//気力ゲージポップアップ
												OverdoseManager.get().showActivePointNoneDialog(null, null);
											} else {
												// 作戦を受ける
												setAndGotoDungeon();
												// setAndGotoDungeon has already handed tmpRoomInfo
												// to MultiplayerQuestManager, so clearing it here
												// does not lose the room.
												getOutAndInit();
											}
											
											// When current points are below the cost, only the
											// active point dialog is shown, and this return skips
											// getOutAndInit, so the request dialog stays open.
											return;

										} else {
											if (LogUtil.isEnable()) {
												LogUtil.loge(getClass().getSimpleName(),
														"ERROR. KvProcessor KEY_VALUES.kvsDatas == null or length is 0");
											}
											StandardDialogDisplayer
											.get()
											.showInformationDialog(
													"クエストが閉じられており、参戦できませんでした。",
													true//モーダルにするか否か
													,new DialogResult() {
														public void onDialogClosed(DIALOG_RESULT result) {
															// 要請元をクリア
															synchronized (requestSources) {
																requestSources.clear();
															}
														}});
										}

									} else {
										if (LogUtil.isEnable()) {
											LogUtil.loge(getClass().getSimpleName(), "ERROR. KvProcessor KEY_VALUES == null");
										}
									}
									// Reached on an empty or null download and closes the request
									// dialog; an empty download also shows the closed-quest
									// notice.
									getOutAndInit();
								}
							});
						}
						
						private void getOutAndInit() {
							supportRequestDialogUI.getOut();
							tmpRoomInfo = null;
							tmpRealKey = null;
							return;
						}
					});
		}
	}

	/**
	 * Makes tmpRoomInfo the current quest and saves the lobby log-out position before the wipe.
	 * The wipe callback reads the room back from MultiplayerQuestManager rather than from
	 * tmpRoomInfo, which getOutAndInit clears after this returns.
	 */
	private void setAndGotoDungeon() {
		MultiplayerQuestManager.get().setCurrentQuest(tmpRoomInfo);
		LogOutPositionDataManager.get().saveLobbyLogOutData();
		WipeManager.get().start(new WipeInListener() {
			@Override
			public void onWipeIn() {
				((WorldOne)WorldManager.get().getCurrentWorld()).exitScriptMode();
				InformationNotifyUI informationNotifyUI = (InformationNotifyUI) OnTheSpotLoadUIManager.get()
						.getUI("informationNotifyUI");
				if (null != informationNotifyUI) {
					if (!informationNotifyUI.isWentOut()) {
						informationNotifyUI.getOut();
					}
				}
				QuestRoomInfo room = MultiplayerQuestManager.get().getCurrentQuest();
				// Tags the room with the requesting guild's id and marks it FIGHTING before
				// storing it again.
				room.setSupportRequestGuildId(tmpGuildId);
				room.setRoomStatus(RoomState.FIGHTING);
				MultiplayerQuestManager.get().setCurrentQuest(room);
				
				MultiQuest quest = MultiQuestFacade.get().findById(room.getQuest().getId());
				// The start map id is set only when the quest id has a MultiQuest record.
				if (quest != null)
					MultiplayerQuestManager.get().setUmqStartMapId(quest.getMap_id());

				QuestLetsGoUI letsGoUI = (QuestLetsGoUI) OnTheSpotLoadUIManager.get().getUI("questletsgoUI");
				letsGoUI.gotoDungeon();
				
				// 応援要請のため、チュートリアル流れてても終了します
				if (QuestTutorialManager.get().isRunningTutorial()) {
					QuestTutorialManager.get().endTutorial();
				}
			}
		}, null, true);
	}

	public long getTmpGuildId() {
		return tmpGuildId;
	}

	/**
	 * Returns the value just stored.
	 */
	public long setTmpGuildId(long id) {
		tmpGuildId = id;
		return tmpGuildId;
	}

	/**
	 * tmpGuildId = 0 に初期化
	 */
	public void initGuildId() {
		tmpGuildId = 0L;
	}

	/**
	 * Creation time and guild id of one request source, stored as the values of requestSources.
	 */
	public class RequestInfo {
		long createTime;
		long guildId;

		public RequestInfo(long createTime, long guildId) {
			this.createTime = createTime;
			this.guildId = guildId;
		}

		public long getCreateTime() {
			return createTime;
		}

		public long getGuildId() {
			return guildId;
		}
	}
}
