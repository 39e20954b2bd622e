/*
 * Keeps the player's quest progress and runs the background fetch of the quest floor list. Two
 * QuestState objects hold main and replay progress. `current` points at one of them, and the step,
 * target, temp and ID accessors all go through it, with most writes refreshing the in-game quest
 * journal. The fetch path starts on worker threads: fetchQuestListWithLatency waits briefly and
 * then calls the private fetchQuestList, which sends GetFloorListAPCommand, polls for the reply
 * and posts result handling to the update-task handler. Boolean flags, reset before each fetch and
 * cleared by onQuestFetchEnd, let forceDisturbFetchQuestList cancel a fetch that was started with
 * latency.
 */
package com.veldevo.deathland.quest;

import android.util.SparseIntArray;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.player.EmotionManager;
import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.online.apcommands.GetLobbyFellowPointListAPCommand;
import com.veldevo.deathland.online.apcommands.GetOnlineCharaListAPCommand;
import com.veldevo.deathland.online.apcommands.GetRandomInvitationListAPCommand;
import com.veldevo.deathland.online.apcommands.friend.GetFriendListAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GetGuildDetailAPCommand;
import com.veldevo.deathland.online.apcommands.quest.GetFloorListAPCommand;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.tutorial.QuestTutorialManager;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.ItemFullUI;
import com.veldevo.deathland.ui.goldtree.top.MainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.SpiritCostOverUI;
import com.veldevo.deathland.ui.goldtree.top.WarehouseUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.goldtree.top.party.PartyMakeUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestCounterUI;
import com.veldevo.deathland.ui.goldtree.top.util.SpiritInfoUtil;
import com.veldevo.deathland.userdata.BeginnerManager;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.deathland.util.MmoWaitUtil;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.user.party.PartyManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;

/**
 * Singleton with a private constructor, so every caller shares `self` and with it both progress
 * states, the clear counts and the fetch flags below.
 */
public class QuestManager {
	public static final QuestManager self = new QuestManager();
	public static QuestManager get() {
		return self;
	}
	
	private QuestManager() {}
	
	QuestState mainQuestState = new QuestState();
	QuestState replayState = new QuestState();
	/**
	 * Starts on the main state; setReplay only swaps this reference, so both states keep their own
	 * progress across switches.
	 */
	QuestState current = mainQuestState;	
	
	public boolean isReplay() {		
		return current == replayState;
	}
	
	public void setReplay(final boolean replay) {
		this.current = replay ? replayState : mainQuestState;
	}
	
	public QuestState getMainQuestState() {
		return mainQuestState;
	}

	public QuestState getReplayState() {
		return replayState;
	}

	public int getMQ_FLG() {
		return current.getQuestID();
	}
	
	/**
	 * Writes the ID into whichever state is selected. Emotions are announced only in main mode
	 * once the ID is 2 or more: setReplay(false) then setMQ_FLG(2) notifies, setMQ_FLG(1) does
	 * not, and any replay write never does.
	 */
	public void setMQ_FLG(final int mQ_FLG) {
		current.setQuestID(mQ_FLG);
		if (!isReplay() && mQ_FLG >= 2) {
			EmotionManager.get().notifyEmotionAvailable();
		}
		updateQuestJournal();
	}
	
	public void setMq_step(int index, int value) {
		current.setStep(index, value);
		updateQuestJournal();
	}
	
	public void setMq_target(int index, int value) {
		current.setTarget(index, value);
		updateQuestJournal();
	}
	
	public int getMq_step(int index) {
		return  current.getStep(index);
	}
	
	
	public void deleteQuest(final int q_idx) {
	}
	
	
	public void resetMqStep() {
		current.resetSteps();
		updateQuestJournal();
	}
	
	public void resetMqTarget() {
		current.resetTargets();
		updateQuestJournal();
	}

	public int getMqTarget(int ord) {
		return current.getTarget(ord);
	}
	
	public int[] getMqTargets() {
		return current.getTargets();
	}
	
	public void resetMq_Temp() {
		current.resetTemp();
		updateQuestJournal();
	}

	public void setMq_Temp(int index, int value) {
		 current.setTemp(index, value);
		updateQuestJournal();
	}
	
	public int getSpecialQuestID() {
		return current.getSpecialQuestID();
	}
	
	/**
	 * Unlike the other setters here, this one does not refresh the quest journal.
	 */
	public void setSpecialQuestID(int specialQuestID) {
		current.setSpecialQuestID(specialQuestID);
	}

	public int getMq_Temp(int index) {
		return current.getTemp(index);
	}	

	public void logFlags() {
		current.logFlags();
	}

	/**
	 * Clear counts keyed by quest ID, held outside both QuestState objects so main and replay
	 * modes share them; SparseIntArray.get returns 0 for an ID that was never put.
	 */
	private SparseIntArray clearCountList = new SparseIntArray();
	public void setClearCount(int q_id, int value)
	{
		clearCountList.put(q_id, value);
	}

	public int getClearCount(int q_id)
	{
		return clearCountList.get(q_id);
	}

	/**
	 * Marker for a special quest cleared during the current play; resetCurrentSpecialQuestClear
	 * restores it to 0 and false.
	 */
	private int currentClearedSpecialQuestId = 0;
	private boolean currentSpecialQuestCleared = false;
	
	public void setCurrentSpecialQuestClear(int specialQuestID) {
		currentClearedSpecialQuestId = specialQuestID; 
		currentSpecialQuestCleared = true;
	}
	
	public void resetCurrentSpecialQuestClear() {
		currentClearedSpecialQuestId = 0;
		currentSpecialQuestCleared = false;
	}
	
	public boolean isCurrentSpecialQuestCleared() {
		return currentSpecialQuestCleared;
	}
	
	/**
	 * Cached lookup of the in-game UI; while the UI is not loaded the lookup returns null, so it
	 * is retried on every write and the journal refresh is skipped.
	 */
	private InGameUI refInGameUI = null;
	private void updateQuestJournal() {
		if (refInGameUI == null) {
			refInGameUI = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
		}
		if (refInGameUI != null) {
			refInGameUI.updateQuestJournal();
		}
	}
	
	
	/**
	 * Times of the last shown toast; 0 means the next call always shows, because the current time
	 * minus 0 is far above the 10 second interval.
	 */
	private long leaderShowToastTime = 0;
	private long memberShowToastTime = 0;
	private static final long LEADER_TOAST_INTERVAL = 10 * 1000;
	private static final long MEMBER_TOAST_INTERVAL = 10 * 1000;
	
	public void resetLeaderToastInfo() {
		leaderShowToastTime = 0;
	}
	
	public void resetMemberToastInfo() {
		memberShowToastTime = 0;
	}
	
	/**
	 * Drops repeats inside the interval: after a toast at time T, a call at T+5000 ms is ignored,
	 * exactly T+10000 is still ignored because the test is strictly greater, and T+10001 shows and
	 * restarts the window.
	 */
	public void showLeaderToast(String msg) {
		final long currentTime = System.currentTimeMillis();
		if (currentTime - leaderShowToastTime > LEADER_TOAST_INTERVAL) {
			DeathLand.showToast(msg);
			leaderShowToastTime = currentTime;
		}
	}
	
	/**
	 * Same throttle as the leader toast, with its own timestamp so leader and member messages
	 * never suppress each other.
	 */
	public void showMemberToast(String msg) {
		final long currentTime = System.currentTimeMillis();
		if (currentTime - memberShowToastTime > MEMBER_TOAST_INTERVAL) {
			DeathLand.showToast(msg);
			memberShowToastTime = currentTime;
		}
	}
	
	/**
	 * Returns the current area only when its map master ID equals the configured start map, the
	 * "myroom_map" property or the guild room map; returns null when there is no world, no area or
	 * no match.
	 */
	private DLArea getStartMapArea() {
		final World world = WorldManager.get().getCurrentWorld();
		if (world != null) {
			final DLArea currentArea = (DLArea)world.getCurrentArea();
			if (currentArea != null) {
				if (currentArea.getMapMasterID() == SystemProperties.get().getStartMapMasterId() ||
					currentArea.getMapMasterID() == SystemPropertyFacade.get().getProperty("myroom_map") ||
					currentArea.getMapMasterID() == SystemProperties.get().getGuildroomMap()) {
					return currentArea;
				}
			}
		}
		return null;
	}
	
	/**
	 * Refuses a move only when new multi-quest matching is set to 1, the player is on one of those
	 * maps and a multiplayer quest is current; it then shows a toast and returns false. Every
	 * other case returns true.
	 */
	public boolean checkEnableMoveArea() {
		int enableNewMultiQuestMatching = SystemProperties.get().getEnableNewMultiQuestMatching();
		if (enableNewMultiQuestMatching == 1) {
			DLArea area = getStartMapArea();
			if (area != null) {
				QuestRoomInfo quest = MultiplayerQuestManager.get().getCurrentQuest();
				if (quest != null) {
					DeathLand.showToast("パーティに参加中の為、エリア移動\nできません。\nパーティから抜けて下さい。");
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Same three preconditions as checkEnableMoveArea, then acts by party role. With no party for
	 * the playing character, nothing happens.
	 */
	public void suspendCheck() {
		final DLArea area = getStartMapArea();
		if (area == null) {
			return;
		}

		if (SystemProperties.get().getEnableNewMultiQuestMatching() != 1) {
			return;
		}

		QuestRoomInfo quest = MultiplayerQuestManager.get().getCurrentQuest();
		if (quest == null) {
			return;
		}

		final Party party = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
		if (party != null) {
			// Leader branch: acts only when the party UI is loaded and in multi-quest mode,
			// dismantling the party, terminating and clearing the current quest, then closing the
			// menus after the dialog.
			if (party.isLeader(User.getLocalUser().getMmoPlayerID(), User.getLocalUser().getPlayingCharacter().getCharacterId())) {
				final PartyMakeUI partyMakeUI = (PartyMakeUI)OnTheSpotLoadUIManager.get().getUI("partyMakeUI");
				if (partyMakeUI != null) {
					if (!partyMakeUI.isMultiQuest()) {
						return;
					}
					// If the room is gone by now, dismantleParty is given 0 instead of the room's
					// created time.
					QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
					if (roomInfo != null) {
						PartyManager.get().dismantleParty( roomInfo.getCreatedTime());
					} else {
						PartyManager.get().dismantleParty( 0 );
					}
					MultiplayerQuestManager.get().terminateQuest();
					MultiplayerQuestManager.get().setCurrentQuest(null);
					StandardDialogDisplayer.get().showInformationDialog("パーティを解散しました。", true, new DialogResult() {
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							final MainMenuUI mainmenuUI = (MainMenuUI)OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
							if (mainmenuUI != null) {
								mainmenuUI.getOutOtherUI(false);
							}
							if (partyMakeUI != null) {
								partyMakeUI.exit();
							}
						}
					});
				}
			} else {
				// Member branch: retires from the guild quest and leaves the party; the move to
				// the lobby waits until the dialog closes.
				MultiplayerQuestManager.get().sendGuildQuestRetire();
				final PartyManager partyManager = PartyManager.get();
				partyManager.leaveParty();
				StandardDialogDisplayer.get().showInformationDialog("パーティを離脱しました。", true, new DialogResult() {
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						WipeManager.get().start(new WipeInListener() {
							public void onWipeIn() {
								// Runs from onWipeIn, so the lobby transition happens only once
								// the wipe reaches that point.
								MultiplayerQuestManager.get().terminateQuestAndGoToLobby();
							}
						}, null, true);
					}
				});
			}
		}
	}
	
	/**
	 * Only one latency fetch runs at a time; a second call while the flag is set is ignored. The
	 * worker sleeps 50 ms, the window in which forceDisturbFetchQuestList can cancel before any
	 * command is sent.
	 */
	public void fetchQuestListWithLatency( final boolean fromMainMenu, final boolean inMainMenu, final Runnable beginnerOnFadeInTask, final Runnable defaultOnFadeInTask ) {
		if( LogUtil.isEnable() )
		{
			LogUtil.logw( QuestManager.class.getSimpleName(), "fetchQuestListWithLatency called." );
		}
		if( questFetchStartedWithLatency )
		{
			if( LogUtil.isEnable() )
			{
				LogUtil.loge( QuestManager.class.getSimpleName(), "fetchQuestListWithLatency already running do nothing." );
			}
			return;
		}
		// Must run before the two flags below are set, because it clears them too.
		resetFlagBeforeFetchQuest();
		questWaitFetchStart = true;
		questFetchStartedWithLatency = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep( 50 );
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				questWaitFetchStart = false;
				
				if( questFetchDisturbed == false )
				{
					// Passes false so the flags are not reset; resetting would clear
					// questFetchStartedWithLatency and switch off the interruption checks in the
					// polling loop.
					fetchQuestList( fromMainMenu, inMainMenu, beginnerOnFadeInTask, defaultOnFadeInTask, false);
				}
				else
				{
					if( LogUtil.isEnable() )
					{
						LogUtil.logw( QuestManager.class.getSimpleName(), "fetchQuestListWithLatency questFetch was disturbed!!" );
					}
					// Disturbed during the sleep: no command is sent, and the fetch is marked as
					// ended by interruption.
					onQuestFetchDisturbedEnd();
				}
			}
		}).start();
	}
	
	/**
	 * Public entry resets every flag, so questFetchStartedWithLatency is false and this fetch can
	 * never be interrupted.
	 */
	public void fetchQuestList(final boolean fromMainMenu, final boolean inMainMenu, final Runnable beginnerOnFadeInTask, final Runnable defaultOnFadeInTask) {
		fetchQuestList( fromMainMenu, inMainMenu, beginnerOnFadeInTask, defaultOnFadeInTask, true);
	}
	
	private void fetchQuestList(final boolean fromMainMenu, final boolean inMainMenu, final Runnable beginnerOnFadeInTask, final Runnable defaultOnFadeInTask, boolean resetFlags) {
		if( LogUtil.isEnable() )
		{
			LogUtil.logi( QuestManager.class.getSimpleName(), "fetchQuestList called." );
		}
		if( resetFlags )
		{
			resetFlagBeforeFetchQuest();
		}
		
		// Both dialogs depend on being outside the main menu; a fetch from inside the main menu
		// runs without progress or error dialogs.
		final boolean progressShown = !inMainMenu;
		final boolean showErrorDialog = !inMainMenu;
		if (progressShown) {
			VirtualManager.get().getDialogDisplayer().showProgressDialog("questListDialog", "Loading", "Please wait...");
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				if( LogUtil.isEnable() )
				{
					LogUtil.logi( QuestManager.class.getSimpleName(), "fetchQuestList run() called.." );
				}
				// Waits for any command already in flight; if that wait fails, the floor command
				// is never sent and only the failure UI and onQuestFetchEnd run.
				if (MmoWaitUtil.get().waitForCommandResponse() == true) {
					if( LogUtil.isEnable() )
					{
						LogUtil.logi( QuestManager.class.getSimpleName(), "fetchQuestList run() waitcommand finished.." );
					}
					final GetFloorListAPCommand command = new GetFloorListAPCommand();
					command.setScreenTouchDisable(false);
					MMO1Manager.get().sendCommandAsync(command);

					// Polls every 100 ms until the reply arrives, the manager reports a timeout,
					// or, for latency fetches only, an interruption is detected.
					while (MMO1Manager.get().isWaitingForCommandResponse()) {
						if (MMO1Manager.get().isTimeout()) {
							if( LogUtil.isEnable() )
							{
								LogUtil.logi( QuestManager.class.getSimpleName(), "fetchQuestList run() MMO1Manager isTimeout" );
							}
							// Timeout handling on the update task clears the floor, banner and
							// guerrilla lists to null, while onQuestFetchEnd below runs at once on
							// this worker thread.
							OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
									public void run()
									{
										MMO1Manager.get().onTimeout();
										DeathLand.getContext().setScreenTouchable(true);
										
										MultiplayerQuestManager multiplayerQuestManager = MultiplayerQuestManager.get();
										multiplayerQuestManager.updateFloorList(null);
										multiplayerQuestManager.updateBannerList(null);
										multiplayerQuestManager.updateGuerrillaFloorList(null);

										if (progressShown) {
											VirtualManager.get().getDialogDisplayer().hideProgressDialog("questListDialog");
										}
										
										if (showErrorDialog) {
											showQuestListFetchFailedDialog(fromMainMenu, inMainMenu);
										}
									}
								});
								if (progressShown) {
									VirtualManager.get().getDialogDisplayer().hideProgressDialog("questListDialog");
								}
								
								onQuestFetchEnd();
						
							return;
						}
						
						// checkQuestFetchApCommandInterrupted ends the fetch whenever it was
						// disturbed, but returns true only if a command was interrupted. After a
						// disturbance without an interruption, the started flag is false, so later
						// checks are skipped and polling continues.
						if (questFetchStartedWithLatency)
						{
							if (checkQuestFetchApCommandInterrupted() == true)
							{
								if (progressShown) {
									VirtualManager.get().getDialogDisplayer().hideProgressDialog("questListDialog");
								}
								return;
							}
						}
						
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					// Checked again after the loop, since an interruption can land between the
					// last poll and the reply arriving.
					if (questFetchStartedWithLatency)
					{
						if (checkQuestFetchApCommandInterrupted() == true)
						{
							if (progressShown) {
								VirtualManager.get().getDialogDisplayer().hideProgressDialog("questListDialog");
							}
							return;
						}
					}

					if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
						if( LogUtil.isEnable() )
						{
							LogUtil.logi( QuestManager.class.getSimpleName(), "fetchQuestList run() command ok" );
						}

						// Success handling runs on the update task. onQuestFetchEnd is deferred
						// until startLoadQuestList calls back, so the flags stay set while the
						// list loads.
						OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
							public void run() {
								final MultiplayerQuestManager multiplayerQuestManager = MultiplayerQuestManager.get();
								if( LogUtil.isEnable() )
								{
									LogUtil.loge( getClass().getSimpleName(), "GetFloorListAPCommand success" );
								}
								multiplayerQuestManager.updateFloorList(command.getFloors());
								multiplayerQuestManager.updateBannerList(command.getBanners());
								multiplayerQuestManager.updateGuerrillaFloorList(command.getGuerrillafloors());
								multiplayerQuestManager.updateFreeRaidId(command.getFreeRaidQuestId());

								multiplayerQuestManager.startLoadQuestList( new Runnable() {
								
									@Override
									public void run()
									{
										onQuestFetchEnd();
									}
								}, questFetchStartedWithLatency );
								
								// Follow-up screens are shown only outside the main menu.
								if( inMainMenu == false )
								{
									showProcessOnQuestFetchSuccess( fromMainMenu, beginnerOnFadeInTask, defaultOnFadeInTask );
								}
								if (progressShown) {
									VirtualManager.get().getDialogDisplayer().hideProgressDialog("questListDialog");
								}
							}
						});
					} else {
						if( LogUtil.isEnable() )
						{
							LogUtil.logi( QuestManager.class.getSimpleName(), "fetchQuestList run() command ng" );
						}
						// Rejected reply: clears the same three lists as a timeout, shows the
						// failure UI where allowed, then ends the fetch on the update task.
						OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
							public void run() {
							if( LogUtil.isEnable() )
							{
								LogUtil.loge( getClass().getSimpleName(), "GetFloorListAPCommand failed" );
							}
								MultiplayerQuestManager multiplayerQuestManager = MultiplayerQuestManager.get();
								multiplayerQuestManager.updateFloorList(null);
								multiplayerQuestManager.updateBannerList(null);
								multiplayerQuestManager.updateGuerrillaFloorList(null);

							if (progressShown) {
								VirtualManager.get().getDialogDisplayer().hideProgressDialog("questListDialog");
							}

							if (showErrorDialog) {
								showQuestListFetchFailedDialog(fromMainMenu, inMainMenu);
							}

								onQuestFetchEnd();
							}
						});
					}
				}
				else
				{
					if( LogUtil.isEnable() )
					{
						LogUtil.logi( QuestManager.class.getSimpleName(), "fetchQuestList run() waitcommand failed.." );
					}

					OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
						public void run() {
							if (progressShown) {
								VirtualManager.get().getDialogDisplayer().hideProgressDialog("questListDialog");
							}
							if (showErrorDialog) {
								showQuestListFetchFailedDialog(fromMainMenu, inMainMenu);
							}
						}
					});

					onQuestFetchEnd();
				}
			}
		}).start();
	}
	
	/**
	 * Fetch flags guarded by the synchronized methods. StartedWithLatency marks a running latency
	 * fetch and blocks re-entry; WaitFetchStart is true during the 50 ms sleep and is read here
	 * only in a log message; Disturbed and ApCommandInterrupted record a cancel request and an
	 * interrupted command; InterruptedEnd records that the last fetch ended by disturbance.
	 */
	private boolean questFetchStartedWithLatency = false;
	private boolean questWaitFetchStart = false;
	private boolean questFetchDisturbed = false;
	private boolean questFetchApCommandInterrupted = false;
	private boolean questFetchInterruptedEnd = false;
	
	/**
	 * Does nothing unless a latency fetch is running. If it is, the disturbed flag is set, and a
	 * pending command is interrupted only if it is one of the six listed types, so unrelated
	 * traffic is left alone.
	 */
	public synchronized void forceDisturbFetchQuestList()
	{
		if( questFetchStartedWithLatency )
		{
			if( LogUtil.isEnable() )
			{
				LogUtil.logw( QuestManager.class.getSimpleName(), "forceDisturbFetchQuestList called. questWaitFetchStart=" + ( questWaitFetchStart ? "true" : "false") );
			}
			questFetchDisturbed = true;
			
			MMO1Manager mmo1Manager = MMO1Manager.get();
			
			// Only commands issued by the quest fetch flow are interrupted
			if( mmo1Manager.isWaitingForCommandResponse() )
			{
				WaitingAPCommand waitingAPCommand = mmo1Manager.getWaitingResponseCommand();
				if( waitingAPCommand != null )
				{
					if( waitingAPCommand instanceof GetFloorListAPCommand
						|| waitingAPCommand instanceof GetFriendListAPCommand
						|| waitingAPCommand instanceof GetGuildDetailAPCommand
						|| waitingAPCommand instanceof GetRandomInvitationListAPCommand
						|| waitingAPCommand instanceof GetOnlineCharaListAPCommand
						|| waitingAPCommand instanceof GetLobbyFellowPointListAPCommand )
					{
						questFetchApCommandInterrupted = true;
						mmo1Manager.interruptSendCommand();
						if( LogUtil.isEnable() )
						{
							LogUtil.logw( QuestManager.class.getSimpleName(), "forceDisturbFetchQuestList interrupted sending command=" + waitingAPCommand.getCommand() );
						}
					}
				}
			}
		}
	}

	/**
	 * Any disturbance ends the fetch here, but only an actual command interruption makes the
	 * caller stop.
	 */
	public synchronized boolean checkQuestFetchApCommandInterrupted() {
		if( questFetchApCommandInterrupted || questFetchDisturbed )
		{
			onQuestFetchDisturbedEnd();
		}
		return questFetchApCommandInterrupted;
	}
	
	private void resetFlagBeforeFetchQuest()
	{
		questFetchStartedWithLatency = false;
		questWaitFetchStart = false;
		questFetchDisturbed = false;
		questFetchApCommandInterrupted = false;
		questFetchInterruptedEnd = false;
	}
	
	public synchronized boolean isQuestFetchInterruptedEnd()
	{
		return questFetchInterruptedEnd;
	}
	
	/**
	 * Sets InterruptedEnd before the common end step, so isQuestFetchInterruptedEnd reports it
	 * until the next fetch resets the flags.
	 */
	private synchronized void onQuestFetchDisturbedEnd()
	{
		if( LogUtil.isEnable() )
		{
			LogUtil.logi( QuestManager.class.getSimpleName(), "onQuestFetchDisturbedEnd called" );
		}
		questFetchInterruptedEnd = true;
		onQuestFetchEnd();
	}
	
	/**
	 * Clears only three flags; ApCommandInterrupted and InterruptedEnd stay readable after the
	 * fetch ends and are cleared only by resetFlagBeforeFetchQuest.
	 */
	private synchronized void onQuestFetchEnd()
	{
		if( LogUtil.isEnable() )
		{
			LogUtil.logi( QuestManager.class.getSimpleName(), "onQuestFetchEnd called" );
		}
		questFetchDisturbed = false;
		questWaitFetchStart = false;
		questFetchStartedWithLatency = false;
	}
	
	/**
	 * Chooses one follow-up in priority order: the spirit cost-over screen; else the item-full
	 * screen when slots exceed the bag maximum and item organizing is enabled; else a blur fade-in
	 * then the beginner task for beginners or during the tutorial; else the default task. Either
	 * task may be null.
	 */
	private void showProcessOnQuestFetchSuccess( final boolean fromMainMenu, final Runnable beginnerOnFadeInTask, final Runnable defaultOnFadeInTask )
	{
		final int totalSpiritCost = SpiritInfoUtil.getCurrentCost(-1);
		if (SpiritInfoUtil.isCostOver(totalSpiritCost)) {
			final SpiritCostOverUI spiritCostOverUI = (SpiritCostOverUI)OnTheSpotLoadUIManager.get().getUI("spiritCostOverUI");
			if (spiritCostOverUI != null) {
				spiritCostOverUI.updateAndComeIn(fromMainMenu);
			}
		} else {
			if ((SuggestionManager.get().getItemSlotSize() > UserCharacterManager.get().getHeldBagMax()) && (SystemProperties.get().isItemOrganizeEnable())) {
				final ItemFullUI itemFullUI = (ItemFullUI)OnTheSpotLoadUIManager.get().getUI("itemFullUI");
				if (itemFullUI != null) {
					// The warehouse is told it was opened from quest select unless the quest
					// tutorial is running.
					WarehouseUI.CallTiming callTiming = WarehouseUI.CallTiming.QUEST_SELECT;
					if (QuestTutorialManager.get().isRunningTutorial()) {
						callTiming = WarehouseUI.CallTiming.TUTORIAL;
					}
					itemFullUI.updateAndComeIn(callTiming);
				}
			} else if (BeginnerManager.get().isBeginner() || QuestTutorialManager.get().isRunningTutorial()) {
				UIBlurHelper.get().fadeIn(new Runnable() {
					@Override
					public void run() {
						if (beginnerOnFadeInTask != null) {
							beginnerOnFadeInTask.run();
						}
					}
				});
			} else {
				if (defaultOnFadeInTask != null) {
					defaultOnFadeInTask.run();
				}
			}
		}
	}
	
	/**
	 * Acts only on OK and outside the main menu. From the main menu it restores the world info and
	 * brings the menus back; otherwise it leaves through the quest counter's exit action.
	 */
	private void showQuestListFetchFailedDialog(final boolean fromMainMenu, final boolean inMainMenu) {
		StandardDialogDisplayer.get().showInformationDialog("作戦情報の取得に失敗しました", true, new DialogResult() {
			public void onDialogClosed(DIALOG_RESULT dialogResult) {
				if(inMainMenu == false && dialogResult == DIALOG_RESULT.DIALOG_OK) {
					if (fromMainMenu) {
						LoginManager.get().setNextWorldInfoIdToCurrent();
						OnTheSpotLoadUIManager.get().getUI("mainmenuUI").comeIn();
						final GameMainMenuUI gameMainMenuUI = (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
						if (gameMainMenuUI != null) {
							gameMainMenuUI.updateAndComeIn();
						}
					} else {
						QuestCounterUI.exitAction();
					}
				}
			}
		});
	}
}
