/*
 * Runs the quest selection screen, which fills one scrolling MainPanel with one of three lists:
 * quest floors to start (CREATE_PARTY), open recruit rooms to join (JOIN_PARTY), or free raids
 * (FREE_RAID). Entry points such as updateAndComeIn set showUIMode and the filter state, then
 * updateListAndCreateUI fetches the data and rebuilds the panel, either directly or through
 * changeSortMode and updateQuestListUI. Each row is a copy of a lazily loaded template, and its
 * action string carries a prefix plus a code or index that onActionPerformed parses back to pick a
 * floor, room or raid. In the join and raid modes onUpdate re-runs the fetch whenever updateTimer
 * finishes, and updatingFlag and mainUIlock stop a second fetch or rebuild from starting while one
 * is pending. changeSortMode blocks screen touches, and onUpdate turns them back on a few frames
 * later through the showLoadingDialog counter.
 */
package com.veldevo.deathland.ui.goldtree.top.quest;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.InGameView;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.friend.FriendManager;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.guild.GuildMember;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.quest.MultiQuest;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.facade.quest.MultiQuestFacade;
import com.veldevo.deathland.entity.facade.quest.QuestFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.online.apcommands.GetJoinedCountApCommand;
import com.veldevo.deathland.online.apcommands.guild.CheckGuildQuestHistoryAPCommand;
import com.veldevo.deathland.online.apcommands.guild.SendGuildQuestExitAPCommand;
import com.veldevo.deathland.online.apcommands.quest.GetFreeRaidAPCommand;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.quest.FloorInfo;
import com.veldevo.deathland.quest.FreeRaidInfo;
import com.veldevo.deathland.quest.JOIN_STATUS;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.QuestType;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.tutorial.QuestTutorialManager;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.dialog.TextQuestionDialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.TextQuestionDialogUI;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.guild.GuildDetailUI;
import com.veldevo.deathland.ui.goldtree.top.guild.GuildListUI;
import com.veldevo.deathland.ui.goldtree.top.party.PartyInvitationUI;
import com.veldevo.deathland.ui.goldtree.top.party.PartyJoinUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.userdata.BeginnerManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonLikeWin7;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIMirrorButton;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Member;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.HotTimer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class QuestListUI extends HideNShowUI {

	/**
	 * Clip bounds covering the whole virtual screen: left and top are 0, and right and bottom are
	 * the current screen width and height, read again on every call so they follow size changes.
	 */
	static transient UIDynamicWindow.WindowClipper wFsClipper = new UIDynamicWindow.WindowClipper() {

		@Override
		public int getTopClipBound(UIDynamicWindow win) {
			return 0;
		}

		@Override
		public int getRightClipBound(UIDynamicWindow win) {
			return VirtualManager.get().getScreenWidth();
		}

		@Override
		public int getLeftClipBound(UIDynamicWindow win) {
			return 0;
		}

		@Override
		public int getBottomClipBound(UIDynamicWindow win) {
			return VirtualManager.get().getScreenHeight();
		}
	};

	private static final String TAG = "QuestListUI";

	/**
	 * Action prefix for floor rows and the guild quest button. It is followed by one code
	 * character (QUEST_CODE_GUILD or QUEST_CODE_NORMAL) and then a numeric id, so
	 * "questJoinActionN12" is parsed in onActionPerformed as code N and floor id 12.
	 */
	private static final String QUEST_JOIN_ACTION = "questJoinAction";
	private static final String QUEST_CODE_GUILD = "G";
	private static final String QUEST_CODE_NORMAL = "N";
	/**
	 * Action prefix for party rows, followed by the row's index in roomList, so "partyJoinAction3"
	 * selects roomList.get(3).
	 */
	private static final String PARTY_JOIN_ACTION = "partyJoinAction";

	/**
	 * Decides which of the three lists is built. Every list, sort and button method branches on
	 * it, so it must be set before updateListAndCreateUI runs.
	 */
	private ShowMode showUIMode = ShowMode.CREATE_PARTY;

	/**
	 * Recruit rooms for JOIN_PARTY, read again from MultiplayerQuestManager on each rebuild, then
	 * sorted and filtered in place by addPartyUI. Party-join action indices refer to this
	 * processed list.
	 */
	private List<QuestRoomInfo> roomList = null;
	/**
	 * Join counts keyed by leader character id, taken from the last OK GetJoinedCountApCommand. It
	 * stays null until the first success, and a leader with no entry is shown and sorted as 0.
	 */
	private HashMap<Long, Integer> joinedCountList = null;

	private HotTimer updateTimer = new HotTimer();
	/**
	 * Refresh period in milliseconds for the join and raid lists. Each updateAndComeIn variant
	 * overwrites it from the "update_party_list" system property, so 3000 only holds until the
	 * first of them runs.
	 */
	private int listUpdateInterval = 3000;

	/**
	 * True while MainPanel is being torn down and rebuilt. A rebuild that finds it set skips all
	 * panel work. In FREE_RAID it is set before the waiting thread starts and stays set until
	 * analayzeRaidAPCommand clears it.
	 */
	private boolean mainUIlock = false;
	/**
	 * True while a list fetch or a location sort is pending. While it is set, onUpdate does not
	 * advance the refresh timer and the party sort buttons ignore taps.
	 */
	private boolean updatingFlag = false;

	/**
	 * Only GUILD changes the content: updateQuestListUI then shows the guild quest button instead
	 * of floors, and every other value lists floors by questType.
	 */
	private QuestSortMode questSortMode = QuestSortMode.NONE;
	private PartySortMode partySortMode = PartySortMode.NONE;
	private int questLevelSortNum = 50;
	/**
	 * Floors from MultiplayerQuestManager, sorted in place by difficulty in updateQuestListUI.
	 * Floor ids parsed from actions are looked up here, so it has to stay the list the rows were
	 * built from.
	 */
	private List<FloorInfo> floorList = null;
	/**
	 * Frame counter for re-enabling touch. -1 means idle; changeSortMode sets it to 0, and
	 * onUpdate counts 1, 2, 3 and on reaching 3 resets it to -1 and makes the screen touchable
	 * again.
	 */
	private int showLoadingDialog = -1;

	/**
	 * Row templates for floors, parties and raids, each loaded once and then copied per row. An
	 * orientation change unloads all three, and the next rebuild loads them again.
	 */
	private UIMirrorButton loadedTemplate = null;
	private UIMirrorButton loadedPartyTemplate = null;
	private UIMirrorButton loadedRaidTemplate = null;

	/**
	 * Set only by updateAndComeInWithGuildQuest. When true, the CREATE_PARTY build hides the sort
	 * buttons and forces QuestSortMode.GUILD.
	 */
	private boolean guildQuestShortCut = false;
	/**
	 * Stored by comeIn(boolean). The empty-floor-list error path and the outside-tap exit read it
	 * to choose where to go next.
	 */
	private boolean fromMainMenu = false;

	/**
	 * Room waiting for a passcode. The party-join action sets it before showing the password
	 * input, and checkPassword reads it and clears it after a match.
	 */
	private QuestRoomInfo selectedRoomInfo = null;

	private static final String RAID_JOIN_ACTION = "raidJoinAction";
	/**
	 * Floor category now shown; listQuests adds only floors whose getQuestType() equals it.
	 * updateAndComeIn(ShowMode, QuestType) resets it to NONE so that the following changeSortMode
	 * sees a change and rebuilds.
	 */
	private QuestType questType = QuestType.NONE;
	/**
	 * Chooses which category buttons setSortButtonVisible shows: raid and multi when true,
	 * event/day and normal when false.
	 */
	private boolean isMultiQuest = false;

	private List<FreeRaidInfo> raidList = null;

	/**
	 * Empty-state window for the party and raid lists, cached in onLoad. The updateAndComeIn
	 * variants and addPartyUI call it without a null check, so onLoad must have run first.
	 */
	private UIDynamicWindow refNoPartyWindow = null;

	private PartyInvitationUI partyInvitationUI = null;

	@Override
	protected void onLoad() {
		if (BuildManager.get().isIos()) {//IOSのときはコミュボタンを中央に表示する
			UILabelButtonEx joinCountButton = (UILabelButtonEx) getChildByName("joinCountButton");
			if (joinCountButton != null) {
				joinCountButton.setOffsetX(-190);
			}
			UILabelButtonEx friendButton = (UILabelButtonEx) getChildByName("friendButton");
			if (friendButton != null) {
				friendButton.setOffsetX(0);
			}
			UILabelButtonEx guildButton = (UILabelButtonEx) getChildByName("guildButton");
			if (guildButton != null) {
				guildButton.setOffsetX(190);
			}
		}
		
		// Looked up once here because the list builders toggle it on every rebuild.
		refNoPartyWindow = (UIDynamicWindow) getChildByName("noPartyWindow");
		
		// Fetched again in comeIn if it is still null here.
		partyInvitationUI = (PartyInvitationUI) OnTheSpotLoadUIManager.get().getUI("partyInvitationUI");
	}

	@Override
	protected void onUnload() {
	}

	/**
	 * Releasing the templates makes the next list rebuild load them again from their .gto files
	 * rather than copy the ones built before the orientation changed.
	 */
	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
		if (loadedTemplate != null) {
			loadedTemplate.unload();
			loadedTemplate = null;
		}
		if (loadedPartyTemplate != null) {
			loadedPartyTemplate.unload();
			loadedPartyTemplate = null;
		}
		if (loadedRaidTemplate != null) {
			loadedRaidTemplate.unload();
			loadedRaidTemplate = null;
		}
	}

	@Override
	protected void onUpdate() {
		// タイマーでパーティリスト更新
		if (showUIMode.equals(ShowMode.JOIN_PARTY)) {
			// The timer only advances while the screen is shown and no fetch is pending. When it
			// finishes, the list is refetched without comeIn or a scroll reset, and the fetch
			// completion re-arms the timer. JOIN_PARTY keeps the current questType, while
			// FREE_RAID passes NONE.
			if (isCameIn() && !updatingFlag && updateTimer != null) {
				updateTimer.run();
				if (updateTimer.isFinished()) {
					updateListAndCreateUI(false,false,questType);
				}
			}
		} else if (showUIMode.equals(ShowMode.FREE_RAID)) {
			if (isCameIn() && !updatingFlag && updateTimer != null) {
				updateTimer.run();
				if (updateTimer.isFinished()) {
					updateListAndCreateUI(false,false,QuestType.NONE);
				}
			}
		}
		
		// Counts frames after changeSortMode. Starting from 0, the third onUpdate pushes it past
		// 2, then it resets to -1 and touch comes back.
		if (showLoadingDialog >= 0) {
			showLoadingDialog++;
			if (showLoadingDialog > 2) {
				showLoadingDialog = -1;
				DeathLand.getContext().setScreenTouchable(true);
			}
		}

		// During the quest tutorial the first-floor marker is placed again on every frame, so it
		// follows list rebuilds.
		if(QuestTutorialManager.get().isRunningTutorial()) {
			QuestTutorialManager.get().setFirstFloorMarker(this);
		}
	}

	@Override
	protected void onDraw() {
	}

	/**
	 * Showing the screen starts the blur fade-in with an empty completion task. Hiding it does
	 * nothing here.
	 */
	@Override
	protected void onSetVisible(boolean setTo) {
		if (setTo) {
			UIBlurHelper.get().fadeIn(new Runnable() {
				
				@Override
				public void run() {
				}
			});
		}
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	/**
	 * The common last step of every loading path: on iOS the location button is hidden, then the
	 * base class brings the screen in without any fetch.
	 */
	public void superComeIn() {
		if (BuildManager.get().isIos()) {//IOSのときは座標を取得ボタンを非表示
			UILabelButtonEx locationButton = (UILabelButtonEx) getChildByName("locationButton");
			if (locationButton != null) {
				locationButton.setVisible(false);
			}
		}
		super.comeIn();
	}
	
	@Override
	public void comeIn() {
		comeIn(false);
	}

	/**
	 * QuestManager.fetchQuestList receives two tasks. One opens this screen as the NORMAL floor
	 * list in CREATE_PARTY mode, and the other passes control to QuestCounterUI with the same
	 * fromMainMenu flag. Which task runs is decided inside fetchQuestList.
	 */
	public void comeIn(boolean fromMainMenu) {
		this.fromMainMenu = fromMainMenu;
		// 作戦一覧/パーティ参加/フリーレイドが選択された場合のフェードイン処理
		if (partyInvitationUI == null) {
			partyInvitationUI = (PartyInvitationUI) OnTheSpotLoadUIManager.get().getUI("partyInvitationUI");
		}
		Runnable beginnerFadeInTask = new Runnable() {
			
			@Override
			public void run() {
				updateAndComeIn(ShowMode.CREATE_PARTY, QuestType.NORMAL);
			}
		};
		Runnable defaultFadeInTask = new Runnable() {
			
			@Override
			public void run() {
				QuestCounterUI questCounterUI = (QuestCounterUI) OnTheSpotLoadUIManager.get().getUI("questCounterUI");
				if (questCounterUI != null) {
					questCounterUI.updateAndComeIn(fromMainMenu);
				}
			}
		};
		QuestManager.get().fetchQuestList(fromMainMenu, false, beginnerFadeInTask, defaultFadeInTask);	
	}
	
	/**
	 * Brings the screen in with whatever list is already built, without refetching or rebuilding.
	 */
	public void comeInWithoutUpdate() {
		superComeIn();
	}

	/**
	 * Resets the guild shortcut and party sort, re-reads the refresh interval, and shows the
	 * empty-state window that matches the mode before fetching. The fetch passes comeIn and scroll
	 * reset, and QuestType.NONE as the category.
	 */
	public void updateAndComeIn(ShowMode mode) {
		showUIMode = mode;
		guildQuestShortCut = false;
		partySortMode = PartySortMode.NONE;
		listUpdateInterval = (int) SystemPropertyFacade.get().getProperty("update_party_list");
		// 表示モードが「パーティ参加」「フリーレイド」の場合
		if (showUIMode == ShowMode.JOIN_PARTY || showUIMode == ShowMode.FREE_RAID) {
			refNoPartyWindow.setVisible(true);
			getChildByName("noQuestWindow").setVisible(false);
		} else {
			refNoPartyWindow.setVisible(false);
			getChildByName("noQuestWindow").setVisible(true);
		}

		// ギルドだけは特殊なためボタンは非表示にする
		setGuildHintWindowVisible(false);
		
		updateListAndCreateUI(true,true,QuestType.NONE);
	}
	
	public void updateAndComeIn(ShowMode mode, QuestType questType) {
		showUIMode = mode;
		guildQuestShortCut = false;
		partySortMode = PartySortMode.NONE;
		listUpdateInterval = (int) SystemPropertyFacade.get().getProperty("update_party_list");
		// Clearing the field first means the later changeSortMode(questType) compares against
		// NONE. Any requested type other than NONE therefore counts as a change and rebuilds the
		// floor list, even when it equals the category shown before.
		this.questType = QuestType.NONE;
		// EVENT_AND_DAY and NORMAL select the single-play button pair, and MULTI and RAID select
		// the multi pair. Any other type leaves isMultiQuest as it was.
		if (questType == QuestType.EVENT_AND_DAY || questType == QuestType.NORMAL) {
			isMultiQuest = false;
		} else if (questType == QuestType.MULTI || questType == QuestType.RAID) {
			isMultiQuest = true;
		}
		// 表示モードが「パーティ参加」「フリーレイド」の場合
		if (showUIMode == ShowMode.JOIN_PARTY || showUIMode == ShowMode.FREE_RAID) {
			refNoPartyWindow.setVisible(true);
			getChildByName("noQuestWindow").setVisible(false);
		} else {
			refNoPartyWindow.setVisible(false);
			getChildByName("noQuestWindow").setVisible(true);
		}

		// ギルドだけは特殊なためボタンは非表示にする
		setGuildHintWindowVisible(false);
		
		updateListAndCreateUI(true,true,questType);
	}

	
	/**
	 * Shortcut into the guild quest list. It forces CREATE_PARTY and sets the flag that makes the
	 * build hide the sort buttons and switch to QuestSortMode.GUILD. partySortMode and questType
	 * are left unchanged.
	 */
	public void updateAndComeInWithGuildQuest() {
		guildQuestShortCut = true;
		listUpdateInterval = (int) SystemPropertyFacade.get().getProperty("update_party_list");
		showUIMode = ShowMode.CREATE_PARTY;
		refNoPartyWindow.setVisible(false);
		getChildByName("noQuestWindow").setVisible(true);
		
		updateListAndCreateUI(true,true, QuestType.NONE);
	}
	
	/**
	 * Fetches data for the current mode and rebuilds the list. CREATE_PARTY runs synchronously.
	 * JOIN_PARTY rebuilds in the room update callback. FREE_RAID waits on a background thread and
	 * then posts the raid fetch back to the update task. comeInFlag brings the screen in once data
	 * is ready, and resetScrollPointer scrolls back to the top.
	 */
	private void updateListAndCreateUI(final boolean comeInFlag,final boolean resetScrollPointer, final QuestType questType) {
		if (showUIMode.equals(ShowMode.CREATE_PARTY)) {
			// 戦場の場合はクエストを取得し一覧を描画
			List<FloorInfo> list = MultiplayerQuestManager.get().getFloorList();
			// With no floors, the progress dialog is closed and an error dialog is shown. On OK
			// the screen leaves and then either restarts the tutorial, returns to the main menu
			// when it came from there, or exits through QuestCounterUI. Touch is re-enabled at
			// once because no rebuild happens.
			if (list == null || list.size() <= 0) {
				VirtualManager.get().getDialogDisplayer().hideProgressDialog("questListDialog");
				StandardDialogDisplayer.get().showInformationDialog("作戦情報の取得に失敗しました", true, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT result) {
						if (result == DIALOG_RESULT.DIALOG_OK) {
							getOutAndRun(new Runnable() {

								@Override
								public void run() {
									unloadQuestList();
									if(QuestTutorialManager.get().isRunningTutorial()) {
										QuestTutorialManager.get().restartTutorial();
									}else if(QuestListUI.this.fromMainMenu) {
										LoginManager.get().setNextWorldInfoIdToCurrent();
										OnTheSpotLoadUIManager.get().getUI("mainmenuUI").comeIn();
										GameMainMenuUI gameMainMenuUI = (GameMainMenuUI) OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
										if(gameMainMenuUI != null) {
											gameMainMenuUI.updateAndComeIn();
										}
									}else {
										QuestCounterUI.exitAction();
									}
								}
							});
						}
					}
				});
				DeathLand.getContext().setScreenTouchable(true);
			} else {
				floorList = MultiplayerQuestManager.get().getFloorList();
				// questSortMode is reset, so the GUILD switch below always rebuilds, since
				// changeSortMode rebuilds unconditionally for a QuestSortMode. A QuestType only
				// rebuilds when it differs from the questType field.
				questSortMode = QuestSortMode.NONE;
				if (guildQuestShortCut) {
					setSortButtonVisible(false);
					// 強制的にギルドのみの一覧を作成
					changeSortMode(QuestSortMode.GUILD);
				} else {
					// クエストリスト画面の場合、ソートボタンを表示し通常時のソートモードを設定
					setSortButtonVisible(true);
					changeSortMode(questType);
				}
				if (comeInFlag) {
					superComeIn();
				}
			}
		} else if (showUIMode.equals(ShowMode.JOIN_PARTY)) {
			// Set before the asynchronous room refresh so onUpdate cannot start a second one. The
			// callback clears it and re-arms the timer.
			updatingFlag = true;
			// パーティに参加する場合は一覧のリストを更新後リストを描画する
			MultiplayerQuestManager.get().updateRoomsAndRun(new Runnable() {
				@Override
				public void run() {
					UIPanel mainPanel = (UIPanel) getChildByName("MainWindow")
							.getChildByName("MainPanel");
					// The rebuild order matters: joined counts are fetched (a blocking network
					// call) before sortRoomList, because the JOINED_COUNT sort reads them. The
					// spacers with height 4 and 20 pad the top and bottom of the rows.
					if (!mainUIlock) {
						mainUIlock = true;
						mainPanel.unlockSize();
						mainPanel.unload();
						roomList = MultiplayerQuestManager.get().getRecruitRoomList();
						addDummyPanel(mainPanel, 4);
						getJoinedCount();
						sortRoomList();
						addPartyUI(mainPanel);
						addDummyPanel(mainPanel, 20);
						mainPanel.load();
						recalculatePosition();
						mainPanel.lockSize();
						mainUIlock = false;
					}

					if (resetScrollPointer) {
						UIDynamicWindow MainWindow = (UIDynamicWindow) getChildByName("MainWindow");
						if (MainWindow != null) {
							MainWindow.resetScrollPointer();
						}
					}
					setSortButtonVisible(true);
					// partySortMode already equals the mode passed, so changeSortMode only updates
					// the button selection and starts the touch countdown; it does not rebuild a
					// second time.
					changeSortMode(partySortMode);
					if (comeInFlag) {
						superComeIn();
					}
					DeathLand.getContext().setScreenTouchable(true);
					updatingFlag = false;
					updateTimer.set(listUpdateInterval);
					if (LogUtil.isEnable()) {
						LogUtil.logi(TAG, "QuestListUI start list update.");
					}
				}
			});
		} else if (showUIMode.equals(ShowMode.FREE_RAID)) {
			// mainUIlock is taken before the thread starts, so any updateQuestListUI call made in
			// the meantime skips its rebuild. If the lock is already held, no thread is started.
			updatingFlag = true;
			if (!mainUIlock) {
				mainUIlock = true;
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Polls every 20 ms for as long as the manager is still loading either its
						// member list or its quest list, then posts the raid fetch to the update
						// task's handler. The blocking command therefore runs there and not on
						// this thread.
						int count = 0;
						MultiplayerQuestManager multiplayerQuestManager = MultiplayerQuestManager.get();
						// AP Commandとスレッド間通信が終わるまで待機
						while (multiplayerQuestManager.isLoadingMemberList() || multiplayerQuestManager.isLoadingQuestList()) {
							count++;
							try {
								Thread.sleep(20);
								if(LogUtil.isEnable()) {
									LogUtil.logi(TAG, "wait count = " + count);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
							
							@Override
							public void run() {
								// 次のコマンドは表示フレームから直接呼ばないようにする
								analayzeRaidAPCommand(resetScrollPointer,comeInFlag);
							}
						});
					}
				}).start();
			}
		}
	}

	private void analayzeRaidAPCommand(boolean resetScrollPointer, boolean comeInFlag) {
		// フリーレイドリストを取得
		GetFreeRaidAPCommand command = new GetFreeRaidAPCommand();
		// Blocks until the server answers. Both branches clear the flags and re-arm the timer, so
		// polling goes on after a failure. On failure raidList keeps its previous contents and the
		// panel is not rebuilt.
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
		if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
			raidList = command.getFreeRaidInfoList();

			if (resetScrollPointer) {
				UIDynamicWindow MainWindow = (UIDynamicWindow) getChildByName("MainWindow");
				if (MainWindow != null) {
					MainWindow.resetScrollPointer();
				}
			}
			if (comeInFlag) {
				superComeIn();
			}
			// The lock taken before the waiting thread must be released before updateQuestListUI,
			// which skips the whole rebuild while the lock is held.
			mainUIlock = false;
			setSortButtonVisible(false);
			updateQuestListUI();
			DeathLand.getContext().setScreenTouchable(true);
			updatingFlag = false;
			// 一定時間後にまた更新（フリーレイド）
			updateTimer.set(listUpdateInterval);
		} else {
			mainUIlock = false;
			DeathLand.getContext().setScreenTouchable(true);
			updatingFlag = false;
			updateTimer.set(listUpdateInterval);
		}
	}
	
	/**
	 * Collects the leader id of each room in list order and asks the server for their join counts,
	 * blocking until it answers. A null or empty room list, or a non-OK answer, leaves the
	 * previous map in place, which may still be null.
	 */
	private void getJoinedCount() {
		if (roomList == null || roomList.size() < 1) {
			return;
		}
		List<Long> charaIds = new ArrayList<Long>();
		for (QuestRoomInfo info : roomList) {
			charaIds.add(info.getLeader().getCharaId());
		}
		GetJoinedCountApCommand command = new GetJoinedCountApCommand(charaIds);
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
		if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
			joinedCountList = command.getJoinedCountList();
		}
	}
	private void setQuestInfo(UIMirrorButton template, Quest questInfo, QuestRoomInfo room, long addValue) {
		// In JOIN_PARTY a row cannot be built without a room. The row's name and action both carry
		// addValue, the index the caller assigns to the row.
		if (showUIMode.equals(ShowMode.JOIN_PARTY) && room == null) {
			return;
		}
		template.name = "QuestWindow_" + addValue;
		if (template != null) {
			// Questタイトル関連
			UILabel questLevel = (UILabel) template
					.getChildByName("questTitleWindow").getChildByName("questLevel");
			if (questLevel != null) {
				// Guild quests show no level label. Other quests show the level text derived from
				// their quality.
				if (questInfo.isGuildQuest()) {
					questLevel.setVisible(false);
				} else {
					questLevel.setText(QuestTextUtil.createQuestLevelText(questInfo.getQuest_quality()));
					questLevel.setVisible(true);
				}
			}

			UILabel questName = (UILabel) template.getChildByName("questTitleWindow")
					.getChildByName("questName");
			if (questName != null) {
				questName.setText(questInfo.getName());
			}
			
			// リーダー
			UILabel leaderInfoValue = (UILabel) template.getChildByName("leaderInfo")
					.getChildByName("value");
			if (leaderInfoValue != null) {
				leaderInfoValue.setText(UITextFormatUtil.getLevelString(room.getLeader().getLevel())
						+ " " + room.getLeader().getUserName());
			}

			// パーティの2人目
			UILabel memberInfoValue = (UILabel) template.getChildByName("memberInfo")
					.getChildByName("value");
			if (memberInfoValue != null) {
				// Only the first member besides the leader is shown. A dummy user gets fixed
				// placeholder text instead of a level and name, and with no such member the label
				// is hidden.
				PartyMember member = room.getMemberWithoutLeader(0);
				if (member != null) {
					if (member.isDummyUser()) {
						memberInfoValue.setText("Lv.-- 虚身");	
					} else {
						memberInfoValue.setText(UITextFormatUtil.getLevelString(member.getLevel())
											+ " " + member.getUserName());
					}
					memberInfoValue.setVisible(true);
				} else {
					memberInfoValue.setVisible(false);
				}
			}

			// 後参加者数
			UILabel waitNum = (UILabel) template.getChildByName("waitNum");
			if (waitNum != null) {
				// Open slots are the room maximum minus the non-leader members minus one for the
				// leader. For example, a maximum of 4 with 2 other members gives 1 slot.
				waitNum.setText((room.getMaxMembers() - room.getMemberNumWithoutLeader() - 1)
						+ "人参加待ち");
			}

			// パスコードを入力しないと入れないか否かを書く
			UIPanel entryLimit = (UIPanel) template.getChildByName("entryLimit");
			if (entryLimit != null) {
				// The lock marker appears for any passcode except null and "-1".
				entryLimit.setVisible(room.getPassword() != null
						&& !room.getPassword().equals("-1"));
			}

			// 作戦参加回数 
			UILabel joinedCnt = (UILabel) template.getChildByName("joinedCnt");
			if (joinedCnt != null) {
				// Looks up the count by leader character id and shows zero when the map is null or
				// has no entry for that leader.
				if (joinedCountList != null && 
						joinedCountList.containsKey(room.getLeader().getCharaId())) {
					joinedCnt.setText(String.valueOf(
							joinedCountList.get(room.getLeader().getCharaId())) + "回");					
				} else {
					joinedCnt.setText("0回");
				}
			}
			
			// このクエストの展開方法
			template.action = PARTY_JOIN_ACTION + addValue;
		}
	}

	private void setFloorInfo(UIMirrorButton template, FloorInfo floor) {
		// Names the row after the floor id and sets its action to QUEST_JOIN_ACTION, code N and
		// the id; floor 7 becomes "questJoinActionN7". The level label shows the floor name and
		// the title label shows the floor title.
		template.name = "QuestWindow_" + floor.getFloorId();
		if (template != null) {
			// Questタイトル関連
			UILabel questLevel = (UILabel) template
					.getChildByName("questTitleWindow").getChildByName("questLevel");
			if (questLevel != null) {
				questLevel.setText(floor.getFloorName());
				questLevel.addRetainCount();
				questLevel.setVisible(true);
			}

			UILabel questName = (UILabel) template.getChildByName("questTitleWindow")
					.getChildByName("questName");
			if (questName != null) {
				questName.setText(floor.getFloorTitle());
				questName.addRetainCount();
				questName.setVisible(true);
			}

			// このクエストの展開方法
			template.action = QUEST_JOIN_ACTION + QUEST_CODE_NORMAL
					+ floor.getFloorId();
			// Icon rules: a floor that is not fully cleared gets the NEW icon. A cleared special
			// floor gets the plain clear icon. Any other cleared floor gets an icon for its bonus
			// star count from 0 to 3, and a count outside 0 to 3 sets no texture.
			UIImage newIcon = (UIImage) template.getChildByName("newIcon");
			if(newIcon != null) {
				newIcon.setDontParseImageDef(true);
				if(floor.isAllQuestClear()) {
					if(floor.isSpecial()) {
						newIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR));
					}else {
						int star = floor.getBonusStar();
						if(star == 0) {
							newIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR));
						}else if(star == 1) {
							newIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR01));
						}else if(star == 2) {
							newIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR02));
						}else if(star == 3) {
							newIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR03));
						}
					}
				}else {
					newIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_NEW));
				}
				
				newIcon.setVisible(true);
			}
		}
	}

	/**
	 * Builds a spacer that fills the panel width with the given absolute height. It is loaded
	 * before being added because it joins a panel that is rebuilt around it.
	 */
	private void addDummyPanel(UIPanel panel, int height) {
		UIPanel panelDummy = new UIPanel();
		panelDummy.widthType = "fill_parent";
		panelDummy.heightType = "absolute";
		panelDummy.height = height;
		panelDummy.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
		panelDummy.load();
		panel.addSubUI(panelDummy);
	}

	/**
	 * Location sort needs a known device location, and the join-count sort needs the count map; if
	 * either is missing the current order is kept. Collections.sort is stable, so rooms that
	 * compare equal keep their relative order.
	 */
	private void sortRoomList() {
		if (partySortMode == PartySortMode.LOCATION
				&& !PlatformFactory.get().getLocationManager().isSetLocation()) {
			return;
		}
		if ( partySortMode == PartySortMode.JOINED_COUNT
				&& joinedCountList == null) {
			return;
		}
		Collections.sort(roomList, new Comparator<QuestRoomInfo>() {
			@Override
			public int compare(QuestRoomInfo obj0, QuestRoomInfo obj1) {
				int i = 0;
				// A zero coordinate counts as unknown. If this device's position is unknown, all
				// rooms compare equal. Rooms with unknown positions go last. The rest are ordered
				// by squared planar distance in degrees, nearest first: from (10,10), a room at
				// (11,10) scores 1 and comes before one at (10,12), which scores 4.
				if (partySortMode == PartySortMode.LOCATION) {
					double myLongitude = PlatformFactory.get().getLocationManager().getLongitude();
					double myLatiitude = PlatformFactory.get().getLocationManager().getLatitude();
					if (myLongitude == 0 || myLatiitude == 0) {
						i = 0;
					} else {
						double longitude0 = obj0.getLongitude();
						double latitude0 = obj0.getLatitude();
						if (longitude0 == 0 || latitude0 == 0) {
							i = (obj1.getLongitude() == 0 || obj1.getLatitude() == 0) ? 0 : 1;// 位置情報がない方が後ろ
						} else {
							double longitude1 = obj1.getLongitude();
							double latitude1 = obj1.getLatitude();
							if (longitude1 == 0 || latitude1 == 0) {
								i = -1;// 位置情報がない方が後ろ
							} else {
								double dlo = myLongitude - longitude0;
								double dla = myLatiitude - latitude0;
								double dist0 = dlo*dlo + dla*dla;
								dlo = myLongitude - longitude1;
								dla = myLatiitude - latitude1;
								double dist1 = dlo*dlo + dla*dla;
								i = Double.compare(dist0, dist1);
							}
						}
					}
				} else if (partySortMode == PartySortMode.JOINED_COUNT) {
					int count0 = 0;
					int count1 = 0;
					long charaId0 = obj0.getLeader().getCharaId();
					long charaId1 = obj1.getLeader().getCharaId();
					if (joinedCountList.containsKey(charaId0)) {
						count0 = joinedCountList.get(charaId0);
					}
					if (joinedCountList.containsKey(charaId1)) {
						count1 = joinedCountList.get(charaId1);
					}
					// count1 - count0 orders rooms by join count, highest first: a leader with 5
					// joins sorts ahead of one with 2.
					i = count1 - count0;
				
				} else {
					// NONE, FRIEND and GUILD all fall through to this case, which orders rooms by
					// creation time, newest first.
					long time0 = obj0.getCreatedTime();
					long time1 = obj1.getCreatedTime();
					if (time1 < time0) {
						i = -1;
					} else if (time0 < time1) {
						i = 1;
					} else {
						i = 0;
					}
				}
				return i;
			}
		});
	}
	
	/**
	 * FRIEND and GUILD modes drop rooms whose leader is not a friend or not in the same guild from
	 * roomList itself. The rooms are collected first and removed after the loop, because removing
	 * during the for-each would throw ConcurrentModificationException. If no remaining room has a
	 * free slot, the empty window is shown and no rows are added.
	 */
	private void addPartyUI(UIPanel panel) {
		int loopIndex = 0;
		if (roomList.size() == 0) {
			refNoPartyWindow.setVisible(true);
		} else {
			int realPartyNum = 0;
			List<QuestRoomInfo> removeRoomList = new ArrayList<QuestRoomInfo>();
			for (QuestRoomInfo room : roomList) {
				if(partySortMode == PartySortMode.FRIEND) {
					if(!FriendManager.get().isFriend(room.getLeader().getCharaId())) {
						removeRoomList.add(room);
						continue;
					}
				}else if(partySortMode == PartySortMode.GUILD) {
					if(!GuildManager.get().isSameGuildMember(room.getLeader().getCharaId())) {
						removeRoomList.add(room);
						continue;
					}
				}
				if (room.getPlayers().size() != room.getMaxMembers()) {
					realPartyNum++;
				}
			}
			for(QuestRoomInfo remove : removeRoomList) {
				roomList.remove(remove);
			}
			if (realPartyNum == 0) {
				refNoPartyWindow.setVisible(true);
			} else {
				refNoPartyWindow.setVisible(false);
				if (loadedPartyTemplate == null) {
					loadedPartyTemplate = (UIMirrorButton) OnTheSpotLoadUIManager
							.get().loadComponent(
									"UIQuestListForPartyTemplate.gto");
					loadedPartyTemplate.notifyOnXmlPropertiesSet(GoldTree.get()
							.getStandardXMLParser());
					if (loadedPartyTemplate.staticUI) {
						loadedPartyTemplate.setParent(panel);
					}
					loadedPartyTemplate.load();
				}
				// Each room's quest goes through MultiQuestFacade and then QuestFacade, and a row
				// is added only when the Quest is found. loopIndex counts the rows actually added
				// and becomes the index in the row's action.
				for (QuestRoomInfo room : roomList) {
					MultiQuest multiQuest = MultiQuestFacade.get().findById(
							room.getQuest().getId());
					Quest questInfo = QuestFacade.get().findById(multiQuest.getId());
					if(questInfo != null) {
						UIMirrorButton template = CopyConstructorUtil
								.createNewInstance(loadedPartyTemplate);
						if (template != null) {
							setQuestInfo(template, questInfo, room, loopIndex);
							template.notifyOnXmlPropertiesSet(DLXMLParser
									.get().getParser());
							panel.addSubUI(template);
							loopIndex++;
						}
					}
				}
			}
		}
	}

	/**
	 * Fills one row per raid from the lazily loaded raid template, with the row index as the
	 * action suffix. An empty list only shows the empty-state window.
	 */
	private void addRaidUI(UIPanel mainPanel) {
		if (raidList.size() == 0) {
			refNoPartyWindow.setVisible(true);
			if (LogUtil.isEnable()) {
				LogUtil.logw(TAG, "addRaidUI raid list is null.");
			}
		} else {
			refNoPartyWindow.setVisible(false);
			if (loadedRaidTemplate == null) {
				loadedRaidTemplate = (UIMirrorButton) OnTheSpotLoadUIManager
						.get().loadComponent("UIRaidQuestListTemplate.gto");
				loadedRaidTemplate.notifyOnXmlPropertiesSet(GoldTree.get()
						.getStandardXMLParser());
				if (loadedRaidTemplate.staticUI) {
					loadedRaidTemplate.setParent(mainPanel);
				}
				loadedRaidTemplate.load();
			}
			int loopIndex = 0;
			for (FreeRaidInfo info : raidList) {

				UIMirrorButton template = CopyConstructorUtil
						.createNewInstance(loadedRaidTemplate);
				if (template != null) {
					setRaidInfo(template, info, loopIndex);
					template.notifyOnXmlPropertiesSet(DLXMLParser
							.get().getParser());
					mainPanel.addSubUI(template);
					loopIndex++;
				}
			}
		}
	}

	private void setRaidInfo(UIMirrorButton template, FreeRaidInfo info, int index) {
		// 作戦名
		UIComponent questTitlePan = template
				.getChildByName("questTitlePan");
		if (questTitlePan != null) {
			UILabel questName = (UILabel) questTitlePan
					.getChildByName("questName");
			if (questName != null) {
				Quest quest = QuestFacade.get().findById(info.getQuestId());
				if (quest != null) {
					questName.setText(quest.getName());
				}
			}
		}

		// 残り時間
		UIComponent timeLimitPan = template
				.getChildByName("timeLimitPan");
		if (questTitlePan != null) {
			UILabel value = (UILabel) timeLimitPan
					.getChildByName("value");
			if (value != null) {
				// The time limit is converted from milliseconds to whole minutes by integer
				// division, so 150000 ms is shown as 2.
				int timeLimit = (int) info.getTimeLimit() / (60 * 1000);
				value.setText(timeLimit + "");
			}
		}

		// レイドリーダー
		UIComponent userNamePan = template
				.getChildByName("userNamePan");
		if (questTitlePan != null) {
			UILabel value = (UILabel) userNamePan.getChildByName("value");
			if (value != null) {
				// The leader's level is shown as a bare number, with the name in a separate label.
				value.setText(info.getCharaLevel() + "");
			}
			UILabel name = (UILabel) userNamePan.getChildByName("name");
			if (name != null) {
				name.setText(info.getCharaName());
			}
		}

		// 部隊名
		UIComponent teamNamePan = template
				.getChildByName("teamNamePan");
		if (questTitlePan != null) {
			UILabel teamName = (UILabel) teamNamePan
					.getChildByName("teamName");
			if (teamName != null) {
				teamName.setText(info.getGuildName());
			}
		}

		// プレイヤー数
		UIComponent playerNumPan = template
				.getChildByName("playerNumPan");
		if (questTitlePan != null) {
			UILabel value = (UILabel) playerNumPan
					.getChildByName("value");
			if (value != null) {
				value.setText(info.getPlayerNum() + "");
			}
		}
		//JOINボタン
		template.action = RAID_JOIN_ACTION + index;
	}

	/**
	 * The state, child, reconnect, window and drag callbacks below have empty bodies. Only actions
	 * and touches drive this screen.
	 */
	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent event) {
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	public void updateWithCurrentEntities() {
	}

	@Override
	public void reconnectUpdate() {
		
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}

	@Override
	public boolean onDrop(DragAndDroppable item, UIComponent droppedOn,
			int droppedAtScreenX, int droppedAtScreenY) {
		return false;
	}

	@Override
	public void onDrag(int deltaFromFirstScreenX,
			int deltaFromFirstScreenY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onEnterDragOver(int screenX, int screenY,
			DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(int screenX, int screenY,
			DragAndDroppable draggingObject) {
	}

	@Override
	public boolean onActionPerformed(UIComponent invokedOn) {
		// Floor and guild rows: the character after the prefix is the quest code and the rest is
		// the numeric id, so "questJoinActionG42" gives code G and id 42.
		if (invokedOn.action.startsWith(QUEST_JOIN_ACTION)) {
			final int len = QUEST_JOIN_ACTION.length();
			String questCode = invokedOn.action.substring(len,len+1);
			long questId = Long.parseLong(invokedOn.action.substring(len+1));
			// Normal floors are searched for by id in floorList. On a match the screen leaves and
			// then opens either the tutorial floor list or QuestFloorListUI, and records the floor
			// id with QuestContinueManager. An id that is not found does nothing.
			if(!questCode.equals(QUEST_CODE_GUILD)) {
				long floorId = questId;
				int len2 = floorList.size();
				for(int i=0; i<len2; i++) {
					if(floorList.get(i).getFloorId() == floorId) {
						final int index = i;
						getOutAndRun(new Runnable() {
							@Override
							public void run() {
								if(QuestTutorialManager.get().isRunningTutorial()) {
									QuestTutorialManager.get().comeInFloorList(floorList.get(index));
								}else {
									QuestFloorListUI questFloorListUI = (QuestFloorListUI) OnTheSpotLoadUIManager.get().getUI("questFloorListUI");
									if(questFloorListUI != null) {
										questFloorListUI.updateAndComeIn(floorList.get(index));
										QuestContinueManager.get().setFloorid(floorId);
									}
								}
							}
						});
						break;
					}
				}
			} else {
				// The guild quest opens only for a member whose join is no longer pending. It
				// refreshes the guild info and then runs the blocking history check. Anyone else
				// only gets an information dialog.
				if (GuildManager.get().isGuildJoin() && ! GuildManager.get().isWaitingJoin()) {
					GuildManager.get().updateMyGuildInfo(true);
					showGuildQuestInfo(questId);
					
				} else {
					// 部隊に未所属時
					StandardDialogDisplayer.get().showInformationDialog(
							"まだ部隊に入っていません。$部隊に入って部隊戦をプレイしよう！",
							true, new DialogResult() {
								@Override
								public void onDialogClosed(DIALOG_RESULT result) {}
							});
				}
			}
		
		} else if(invokedOn.action.startsWith(PARTY_JOIN_ACTION)) {
			// The suffix is the row index. A null, "-1" or "000" passcode opens the join screen at
			// once. Otherwise the room is remembered and the passcode input is shown, and
			// checkPassword finishes the join once text is entered.
			int startIndex = Integer.parseInt(invokedOn.action.substring(PARTY_JOIN_ACTION.length()));
			if (roomList != null && roomList.size() > startIndex) {
				QuestRoomInfo roomInfo = roomList.get(startIndex);
				if (roomInfo != null) {
					if (roomInfo.getPassword() == null || roomInfo.getPassword().equals("-1") || roomInfo.getPassword().equals("000")) {
						comeInPartyJoinUI(roomInfo);
					} else {
						// 部屋にパスコードがついている場合
						selectedRoomInfo = roomInfo;
						InGameView.showInputRoomPasswordEditText();
					}
				}
			} else {
				if (roomList == null) {
					if(LogUtil.isEnable()) {
						LogUtil.loge(getClass().getSimpleName(), "error: roomList is null");	
					}
				} else {
					if(LogUtil.isEnable()) {
						LogUtil.loge(getClass().getSimpleName(), "error: size is " + roomList.size() + " index is " + startIndex);
					}
				}
			}
			return false;
			
		}else if(invokedOn.action.startsWith(RAID_JOIN_ACTION)) {
			// The suffix indexes raidList. An index out of range, a missing raid entry or an
			// unknown quest id is only logged. Otherwise the raid's quest and room id go to
			// gotoRaidQuest.
			int startIndex = Integer.parseInt(invokedOn.action.substring(RAID_JOIN_ACTION.length()));
			if (raidList != null && raidList.size() > startIndex) {
				FreeRaidInfo freeRaidInfo = raidList.get(startIndex);

				if (freeRaidInfo == null) {
					if(LogUtil.isEnable()) {
						LogUtil.loge(getClass().getSimpleName(), "error: roomList is null");	
					}
					return true;
				}
				Quest quest = QuestFacade.get().findById(freeRaidInfo.getQuestId());
				if (quest == null) {
					if(LogUtil.isEnable()) {
						LogUtil.loge(getClass().getSimpleName(), "error: quest id:" + freeRaidInfo.getQuestId() + "is null");	
					}
					return true;
				}
				
				gotoRaidQuest(quest, freeRaidInfo.getRoomId());
			}
			return true;
			
		} else 	if (invokedOn.action.equals("sortNewAction")) {
			// Floor-list buttons: a QuestSortMode always rebuilds the list, while a QuestType
			// rebuilds only when it differs from the current category.
			changeSortMode(QuestSortMode.NEW);
			return true;
		} else if (invokedOn.action.equals("sortLevelHighAction")) {
			changeSortMode(QuestSortMode.LEVEL_HIGH);
			return true;
		} else if (invokedOn.action.equals("sortClearHighAction")) {
			changeSortMode(QuestSortMode.CLEAR_HIGH);
			return true;
		} else if (invokedOn.action.equals("sortClearLowAction")) {
			changeSortMode(QuestSortMode.CLEAR_LOW);
			return true;
		} else if (invokedOn.action.equals("sortGuildQuestAction")) {
			changeSortMode(QuestSortMode.GUILD);
			return true;
		} else if (invokedOn.action.equals("sortEventAndDayAction")) {
			changeSortMode(QuestType.EVENT_AND_DAY);
			return true;
		} else if (invokedOn.action.equals("sortNormalAction")) {
			changeSortMode(QuestType.NORMAL);
			return true;
		} else if (invokedOn.action.equals("raidAction")) {
			changeSortMode(QuestType.RAID);
			return true;
		} else if (invokedOn.action.equals("multiAction")) {
			changeSortMode(QuestType.MULTI);
			return true;
		} else if (invokedOn.action.equals("sortLocationAction")) {
			// Asks for a fresh GPS fix and polls every 500 ms on a background thread until a
			// location is set, then sorts by location on the update task. updatingFlag stays set
			// for the whole wait, which also pauses the timed refresh.
			if (isCameIn() && !updatingFlag) {
				updatingFlag = true;
				PlatformFactory.get().getLocationManager().updateCurrentGpsLocation();
				// 位置情報取得の非同期完了を待機する
				new Thread(new Runnable() {
					@Override
						public void run() {
						while (!PlatformFactory.get().getLocationManager().isSetLocation()) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
							@Override
							public void run() {
								changeSortMode(PartySortMode.LOCATION);
								updatingFlag = false;
							}
						});
					}
				}).start();
			}
			return true;
		} else if (invokedOn.action.equals("sortJoinCountAction")) {
			// These sorts run synchronously, so the flag only spans the changeSortMode call. A
			// real mode change rebuilds the list, which re-reads the rooms and makes the blocking
			// joined-count request.
			if (isCameIn() && !updatingFlag) {
				updatingFlag = true;
				changeSortMode(PartySortMode.JOINED_COUNT);
				updatingFlag = false;
			}
			return true;
		} else if (invokedOn.action.equals("sortFriendAction")) {
			if (isCameIn() && !updatingFlag) {
				updatingFlag = true;
				changeSortMode(PartySortMode.FRIEND);
				updatingFlag = false;
			}
			return true;
		}  else if (invokedOn.action.equals("sortGuildAction")) {
			if (isCameIn() && !updatingFlag) {
				updatingFlag = true;
				changeSortMode(PartySortMode.GUILD);
				updatingFlag = false;
			}
			return true;
		} else if (invokedOn.action.equals("helpAction")) {
			// The help action falls through and returns false like any unknown action.
			showGuildQuestHelp();
		}

		return false;
	}

	public enum ShowMode {
		CREATE_PARTY, JOIN_PARTY, FREE_RAID
	};

	/**
	 * FRIEND and GUILD filter the rooms rather than reorder them, so the rooms that remain keep
	 * the newest-first order of NONE.
	 */
	public enum PartySortMode {
		NONE, LOCATION, JOINED_COUNT, FRIEND, GUILD
	};

	public enum QuestSortMode {
		NONE, NEW, LEVEL_HIGH, CLEAR_HIGH, CLEAR_LOW, GUILD
	};

	/**
	 * CREATE_PARTY: newQuestUI is fixed to true, so the new, level and clear buttons and the four
	 * party buttons stay hidden. Only the category pair chosen by isMultiQuest is shown, with the
	 * button matching questType selected. The other modes hide the category buttons, show the
	 * party buttons per visible (location never on iOS) and deselect them all.
	 */
	private void setSortButtonVisible(boolean visible) {
		if (showUIMode.equals(ShowMode.CREATE_PARTY)) {
			// 戦場
			boolean newQuestUI = true;
			UILabelButtonEx sortNewButton = (UILabelButtonEx) getChildByName("sortNewButton");
			if (sortNewButton != null) {
				sortNewButton.setVisible(visible && !newQuestUI);
				sortNewButton.setSelected(!newQuestUI); // 最初から選択状態
			}
			UILabelButtonEx sortLevelButton = (UILabelButtonEx) getChildByName("sortLevelButton");
			if (sortLevelButton != null) {
				sortLevelButton.setVisible(visible && !newQuestUI);
				sortLevelButton.setSelected(false);
			}
			UILabelButtonEx sortClearButton = (UILabelButtonEx) getChildByName("sortClearButton");
			if (sortClearButton != null) {
				sortClearButton.setVisible(visible && !newQuestUI);
				sortClearButton.setSelected(false);
			}
			UILabelButtonEx locationButton = (UILabelButtonEx) getChildByName("locationButton");
			if (locationButton != null) {
				locationButton.setVisible(false);
				locationButton.setSelected(false);
			}
			UILabelButtonEx joinCountButton = (UILabelButtonEx) getChildByName("joinCountButton");
			if (joinCountButton != null) {
				joinCountButton.setVisible(false);
				joinCountButton.setSelected(false);
			}
			UILabelButtonEx friendButton = (UILabelButtonEx) getChildByName("friendButton");
			if (friendButton != null) {
				friendButton.setVisible(false);
				friendButton.setSelected(false);
			}
			UILabelButtonEx guildButton = (UILabelButtonEx) getChildByName("guildButton");
			if (guildButton != null) {
				guildButton.setVisible(false);
				guildButton.setSelected(false);
			}
			UILabelButtonEx eventAndDayButton = (UILabelButtonEx) getChildByName("eventAndDayButton");
			if (eventAndDayButton != null) {
				eventAndDayButton.setVisible(visible && newQuestUI && !isMultiQuest);
				eventAndDayButton.setSelected(newQuestUI && questType == QuestType.EVENT_AND_DAY);
			}
			UILabelButtonEx normalButton = (UILabelButtonEx) getChildByName("normalButton");
			if (normalButton != null) {
				normalButton.setVisible(visible && newQuestUI && !isMultiQuest);
				normalButton.setSelected(newQuestUI && questType == QuestType.NORMAL);
			}
			UILabelButtonEx raidButton = (UILabelButtonEx) getChildByName("raidButton");
			if (raidButton != null) {
				raidButton.setVisible(visible && newQuestUI && isMultiQuest);
				raidButton.setSelected(newQuestUI && questType == QuestType.RAID);
			}
			UILabelButtonEx multiButton = (UILabelButtonEx) getChildByName("multiButton");
			if (multiButton != null) {
				multiButton.setVisible(visible && newQuestUI && isMultiQuest);
				multiButton.setSelected(newQuestUI && questType == QuestType.MULTI);
			}
		} else {
			// パーティ、フリーレイド共通
			UILabelButtonEx sortNewButton = (UILabelButtonEx) getChildByName("sortNewButton");
			if (sortNewButton != null) {
				sortNewButton.setVisible(false);
				sortNewButton.setSelected(false);
			}
			UILabelButtonEx sortLevelButton = (UILabelButtonEx) getChildByName("sortLevelButton");
			if (sortLevelButton != null) {
				sortLevelButton.setVisible(false);
				sortLevelButton.setSelected(false);
			}
			UILabelButtonEx sortClearButton = (UILabelButtonEx) getChildByName("sortClearButton");
			if (sortClearButton != null) {
				sortClearButton.setVisible(false);
				sortClearButton.setSelected(false);
			}
			UILabelButtonEx locationButton = (UILabelButtonEx) getChildByName("locationButton");
			if (locationButton != null) {
				locationButton.setVisible(BuildManager.get().isIos() ? false : visible);
				locationButton.setSelected(false);
			}
			UILabelButtonEx joinCountButton = (UILabelButtonEx) getChildByName("joinCountButton");
			if (joinCountButton != null) {
				joinCountButton.setVisible(visible);
				joinCountButton.setSelected(false);
			}
			UILabelButtonEx friendButton = (UILabelButtonEx) getChildByName("friendButton");
			if (friendButton != null) {
				friendButton.setVisible(visible);
				friendButton.setSelected(false);
			}
			UILabelButtonEx guildButton = (UILabelButtonEx) getChildByName("guildButton");
			if (guildButton != null) {
				guildButton.setVisible(visible);
				guildButton.setSelected(false);
			}
			UILabelButtonEx eventAndDayButton = (UILabelButtonEx) getChildByName("eventAndDayButton");
			if (eventAndDayButton != null) {
				eventAndDayButton.setVisible(false);
				eventAndDayButton.setSelected(false);
			}
			UILabelButtonEx normalButton = (UILabelButtonEx) getChildByName("normalButton");
			if (normalButton != null) {
				normalButton.setVisible(false);
				normalButton.setSelected(false);
			}
			UILabelButtonEx raidButton = (UILabelButtonEx) getChildByName("raidButton");
			if (raidButton != null) {
				raidButton.setVisible(false);
				raidButton.setSelected(false);
			}
			UILabelButtonEx multiButton = (UILabelButtonEx) getChildByName("multiButton");
			if (multiButton != null) {
				multiButton.setVisible(false);
				multiButton.setSelected(false);
			}
		}
	}

	/**
	 * Accepts any enum and switches on showUIMode. It blocks touch first and lets onUpdate restore
	 * it three frames later, even when no rebuild follows. A mode that differs from the current
	 * one is cast to QuestType in CREATE_PARTY and to PartySortMode otherwise, so the caller must
	 * pass that family.
	 */
	private void changeSortMode(Enum<?> mode) {
		DeathLand.getContext().setScreenTouchable(false);
		showLoadingDialog = 0;
		// ソートボタンの表示状態を変更
		if (showUIMode.equals(ShowMode.CREATE_PARTY)) {
			setGuildHintWindowVisible(false);
			UILabelButtonEx eventAndDayButton = (UILabelButtonEx) getChildByName("eventAndDayButton");
			if (eventAndDayButton != null) {
				eventAndDayButton.setSelected(mode == QuestType.EVENT_AND_DAY);
			}
			UILabelButtonEx normalButton = (UILabelButtonEx) getChildByName("normalButton");
			if (normalButton != null) {
				normalButton.setSelected(mode == QuestType.NORMAL);
			}
			UILabelButtonEx raidButton = (UILabelButtonEx) getChildByName("raidButton");
			if (raidButton != null) {
				raidButton.setSelected(mode == QuestType.RAID);
			}
			UILabelButtonEx multiButton = (UILabelButtonEx) getChildByName("multiButton");
			if (multiButton != null) {
				multiButton.setSelected(mode == QuestType.MULTI);
			}
			if (mode instanceof QuestSortMode) {
				questSortMode = (QuestSortMode) mode;
				updateQuestListUI();
			} else if (questType != mode) {
				// 変更した場合のみリストを描き直す
				questType = (QuestType) mode;
				updateQuestListUI();
			}
		} else {
			UILabelButtonEx sortLocationButton = (UILabelButtonEx) getChildByName("locationButton");
			if (sortLocationButton != null) {
				sortLocationButton.setSelected(mode == PartySortMode.LOCATION);
			}
			UILabelButtonEx joinCountButton = (UILabelButtonEx) getChildByName("joinCountButton");
			if (joinCountButton != null) {
				joinCountButton.setSelected(mode == PartySortMode.JOINED_COUNT);
				
			}
			UILabelButtonEx friendButton = (UILabelButtonEx) getChildByName("friendButton");
			if (friendButton != null) {
				friendButton.setSelected(mode == PartySortMode.FRIEND);
			}
			UILabelButtonEx guildButton = (UILabelButtonEx) getChildByName("guildButton");
			if (guildButton != null) {
				guildButton.setSelected(mode == PartySortMode.GUILD);
			}
			if (partySortMode != mode) {
				// 変更した場合のみリストを描き直す
				partySortMode = (PartySortMode) mode;
				updateQuestListUI();
			}
		}
	}

	/**
	 * Rebuilds only when unlocked: unlock size, clear children, add the top spacer, add the mode's
	 * rows, add the bottom spacer, load, reposition, lock size. The scroll reset at the end runs
	 * even when the rebuild is skipped.
	 */
	private void updateQuestListUI() {
		UIPanel mainPanel = (UIPanel) getChildByName("MainWindow").getChildByName("MainPanel");
		
		if (!mainUIlock) {
			mainUIlock = true;
			mainPanel.unlockSize();
			mainPanel.unload();
			addDummyPanel(mainPanel, 4);
			if (showUIMode.equals(ShowMode.CREATE_PARTY)) {
				// Orders floors by difficulty, highest first, so difficulties 1, 5, 3 become 5, 3,
				// 1. The sort changes floorList in place, and the floor ids in actions are looked
				// up in it.
				Collections.sort(floorList, new Comparator<FloorInfo>() {
					@Override
					public int compare(FloorInfo obj0, FloorInfo obj1) {
						return obj1.getDifficulity() < obj0.getDifficulity() ? -1 : 
							obj0.getDifficulity() < obj1.getDifficulity() ? 1 : 0;
					}
				});
				questLevelSortNum = (int) SystemPropertyFacade.get().getProperty("quest_level_sort_num");
				if (loadedTemplate == null) {
					loadedTemplate = (UIMirrorButton) OnTheSpotLoadUIManager
							.get().loadComponent("UIQuestListTemplate.gto");

					loadedTemplate.setDontParseImageDef(true);
					
					loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get()
							.getStandardXMLParser());
					loadedTemplate.load();
				}

				if (questSortMode == QuestSortMode.GUILD) {
					listGuildQuests(mainPanel);
				} else {
					listQuests(mainPanel);
				}
			} else if (showUIMode.equals(ShowMode.FREE_RAID)) {
				addRaidUI(mainPanel);
			} else {
				// Re-reads the cached recruit rooms without a network refresh, then fetches
				// counts, sorts and filters them in the same order as the timed refresh.
				roomList = MultiplayerQuestManager.get().getRecruitRoomList();
				getJoinedCount();
				
				sortRoomList();
				addPartyUI(mainPanel);
			}
			addDummyPanel(mainPanel, 20);
			mainPanel.load();
			recalculatePosition();
			mainPanel.lockSize();
			mainUIlock = false;
		}

		UIDynamicWindow MainWindow = (UIDynamicWindow) getChildByName("MainWindow");
		if (MainWindow != null) {
			MainWindow.resetScrollPointer();
		}
	}

	/**
	 * Adds the current category's floors and shows the no-quest window only when none were added.
	 */
	private void listBothQuests(UIPanel mainPanel) {
		int questAddCnt = listQuests(mainPanel, 0);
		if (questAddCnt == 0) {
			getChildByName("noQuestWindow").setVisible(true);
		} else {
			getChildByName("noQuestWindow").setVisible(false);
		}
	}
	
	/**
	 * Same as listBothQuests: adds the floors for questType starting the count at 0, and toggles
	 * the no-quest window by the result.
	 */
	private void listQuests(UIPanel mainPanel) {
		int questAddCnt = listQuests(mainPanel, 0);
		if (questAddCnt == 0) {
			getChildByName("noQuestWindow").setVisible(true);
		} else {
			getChildByName("noQuestWindow").setVisible(false);
		}
	}

	/**
	 * Counts floors whose type matches questType, starting from startIndex. A special floor gets
	 * the green button even if it is also hard, a hard floor gets red, and the rest get the
	 * default button.
	 */
	private int listQuests(UIPanel mainPanel, int startIndex) {
		int questAddCnt = startIndex;
		for(FloorInfo floor: floorList) {
			// 選択中の種別のフロアのみ表示
			if(questType == floor.getQuestType())
			{
				UIMirrorButton template = CopyConstructorUtil.createNewInstance(loadedTemplate);

				//ハード・スペシャルの表示
				if(floor.isSpecial()) {
					template.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT13_GREEN));
					template.setSelectTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT13_GREEN));
				}else if(floor.isHard()) {
					template.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT13_RED));
					template.setSelectTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT13_RED));
				}else{
					template.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT13));
					template.setSelectTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT13));
				}

				if (template != null) {
					setFloorInfo(template, floor);
					template.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
					mainPanel.addSubUI(template);
				}
				
				questAddCnt++;
			}
		}
		return questAddCnt;
	}

	private void listGuildQuests(UIPanel mainPanel) {
		int questAddCnt = listGuildQuests(mainPanel, 0);
		if (questAddCnt == 0) {
			getChildByName("noQuestWindow").setVisible(true);
		} else {
			getChildByName("noQuestWindow").setVisible(false);
		}
	}

	/**
	 * A guild quest id of 0 adds nothing. Otherwise one centred button is added whose action
	 * carries code G and the id, and the count rises by one.
	 */
	private int listGuildQuests(UIPanel mainPanel, int startIndex) {
		int questAddCnt = startIndex;
		// ギルドクエスト
		if (MultiplayerQuestManager.get().getGuildQuestId() != 0) {
			UIButtonLikeWin7 button = new UIButtonLikeWin7();
			button.name = "guildQuestButton";
			button.action = QUEST_JOIN_ACTION + QUEST_CODE_GUILD + 
					MultiplayerQuestManager.get().getGuildQuestId();
			button.gravity = Gravity.CENTER;
			button.imageDef = "";
			button.setDontParseImageDef(true);
			button.setParent(mainPanel);
			button.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
			button.load();
			mainPanel.addSubUI(button);
			questAddCnt++;
		}
		return questAddCnt;
	}
	
	/**
	 * Releases the floor and raid templates and the panel's rows. The party template is kept until
	 * an orientation change.
	 */
	public void unloadQuestList() {
		if (loadedTemplate != null) {
			loadedTemplate.unload();
			loadedTemplate = null;
		}
		if (loadedRaidTemplate != null) {
			loadedRaidTemplate.unload();
			loadedRaidTemplate = null;
		}
		UIPanel mainPanel = (UIPanel) getChildByName("MainWindow").getChildByName("MainPanel");
		if (mainPanel != null) {
			mainPanel.unload();
		}
	}
	
	/**
	 * Blocks on a history check for this guild and quest. A battle left unfinished leads to the
	 * retry-or-retire dialog. No history leads to an explanatory dialog and then the guild list. A
	 * failed request shows the guild info error.
	 */
	private void showGuildQuestInfo(final long questId) {
		// 過去にスポットで挑んでいないかチェック
		CheckGuildQuestHistoryAPCommand command = new CheckGuildQuestHistoryAPCommand(
				GuildManager.get().getGuildId(), questId);
		if (command == null) {
			return;
		}
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
		if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
			if (command.isHistoryExist()) {
				// 過去にスポットで挑んでいた場合 - 「再戦する」or「リタイアする」
				showHistoryCheckDialog(questId, command.getBattleGuildId(),
						command.getLeaderCharacterId(), command.getRetirePoint());
			} else {
				// 部隊一覧画面へ遷移
				StandardDialogDisplayer.get().showInformationDialog(
						"最初に対戦する部隊を選択し、対戦相手を選択してください。$対戦相手は、"+
						"ユーザーによってセットされた最大3名のパーティ$としてアリーナに出現します。",
						true, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT result) {
						gotoGuildList(questId);
					}
				});
			}
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.logw("PrayerPlaceTopUI", "GetPrayerPlaceInfoAPCommand.ResponseType.NG");
			}
			showGetGuildInfoError();
		}
	}
	
	/**
	 * Shown only if the dialog UI is loaded. Retry builds a GuildMember from the opponent guild
	 * and character ids and hands it, with this screen, to GuildDetailUI.checkAndStartBattle.
	 * Retire goes to the confirmation that shows the point loss.
	 */
	private void showHistoryCheckDialog(final long questId, final long guildId, final long characterId, final int retirePoint) {
		TextQuestionDialogUI textQuestionDialogUI = (TextQuestionDialogUI) OnTheSpotLoadUIManager.get().getUI("textQuestionDialogUI");
		if(textQuestionDialogUI!=null) {
			
			textQuestionDialogUI.showDialog("前回のバトルが最後まで完了しておりません。$再戦するか、リタイアを選択してください。", "再戦", "リタイア", new TextQuestionDialogResult() {
				
				@Override
				public void onRightSelected() {
					showRetireCheckDialog(questId, guildId, characterId, retirePoint);
				}
				
				@Override
				public void onLeftSelected() {
					GuildMember guildMember = new GuildMember();
					guildMember.setGuildId(guildId);
					guildMember.setCharacterId(characterId);
					GuildDetailUI.checkAndStartBattle(QuestListUI.this, questId, guildMember);
				}
			});
		}
		
	}
	
	/**
	 * Yes sends the quest exit command and blocks for the answer: OK continues to the guild list,
	 * and a failure shows an error and then the retry-or-retire dialog again. No also returns to
	 * that dialog, so the user stays in the loop until they retry or retire successfully. Any
	 * other result does nothing.
	 */
	private void showRetireCheckDialog(final long questId, final long guildId, final long characterId, final int retirePoint) {
		StandardDialogDisplayer.get().showQuestionDialog("リタイアした場合、プライズポイントが"+
				UITextFormatUtil.getPrizePointString(retirePoint)+"減少$します。よろしいですか？", 
				true, new DialogResult() {
			@Override
			public void onDialogClosed(DIALOG_RESULT result) {
				if (result == DIALOG_RESULT.DIALOG_YES) {
					// リタイアおK
					SendGuildQuestExitAPCommand command2 = new SendGuildQuestExitAPCommand(
							GuildManager.get().getGuildId(), guildId, characterId, questId);
					if (command2 == null) {
						return;
					}
					MMO1Manager.get().sendCommandAndBlockUntilAnswer(command2);
					if (command2.getResponseType() == WaitingAPCommand.ResponseType.OK) {
						gotoGuildList(questId);
					} else {
						StandardDialogDisplayer.get().showInformationDialog(
								"リタイアに失敗しました。", true, new DialogResult() {
									@Override
									public void onDialogClosed(DIALOG_RESULT result) {
										showHistoryCheckDialog(questId, guildId, characterId, retirePoint);
									}
						});
					}
				} else if (result == DIALOG_RESULT.DIALOG_NO) {
					// リタイアキャンセルおK
					showHistoryCheckDialog(questId, guildId, characterId, retirePoint);
				}
			}
		});
	}

	/**
	 * ギルド一覧画面へ遷移
	 */
	private void gotoGuildList(final long questId) {
		// Leaves this screen first, then opens the guild list in its guild-quest mode for the
		// given quest.
		getOutAndRun(new Runnable() {
			@Override
			public void run() {

				GuildListUI guildListUI = (GuildListUI) OnTheSpotLoadUIManager.get().getUI("guildListUI");
				if(guildListUI != null){
					guildListUI.comeInWithGuildQuest(questId,"questlistUI");
				}
			}
		});
	}

	/**
	 * 情報取得に失敗したダイアログ
	 */
	private void showGetGuildInfoError() {
		// Error notice only; closing it triggers nothing.
		StandardDialogDisplayer.get().showInformationDialog("部隊情報の取得に失敗しました",	true, new DialogResult() {
			@Override
			public void onDialogClosed(DIALOG_RESULT result) {
				if (result == DIALOG_RESULT.DIALOG_OK) {
				}
			}
		});
	}
	
	/**
	 * Shows or hides the detail window and the help button together. Both are fetched without a
	 * null check, so the layout must contain them.
	 */
	private void setGuildHintWindowVisible(boolean setTo) {
		getChildByName("detailWindow").setVisible(setTo);
		getChildByName("helpButton").setVisible(setTo);
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap event) {
		boolean inTutorial = QuestTutorialManager.get().isRunningTutorial();
		
		// A touch-down outside every child component leaves the screen, except during the
		// tutorial. Beginners and the guild list exit through QuestCounterUI.exitAction, and all
		// other cases go back to the quest counter with the stored fromMainMenu flag.
		if (DLBsTouchSynchronizer.isDownEvent(event.getAction()) && !inTutorial) {
			if ( !UITouchHelper.isTouchInsideOfChildsComponentArea(event, this)) {
				getOutAndRun(new Runnable() {
					@Override
					public void run() {
						unloadQuestList();
						// 外側のタップで一覧選択画面に戻る
						
						// 初級者の場合はそのまま、戻る動作が不要
						if(BeginnerManager.get().isBeginner()) {
							QuestCounterUI.exitAction();
						} else if (questSortMode == QuestSortMode.GUILD) {
							QuestCounterUI.exitAction();
						} else {
							QuestCounterUI questCounterUI = (QuestCounterUI) OnTheSpotLoadUIManager.get().getUI("questCounterUI");
							if(questCounterUI != null) {
								questCounterUI.updateAndComeIn(QuestListUI.this.fromMainMenu);
							}
						}
					}
				});
			}
		}
	}
	
	private void showGuildQuestHelp() {
		// Opens the guild quest help page only when no web view is already showing. It first sets
		// the extra headers from the playing character's id, then passes the MMO player id and
		// character id.
		synchronized (this) {
			if (!DeathLand.getContext().getWebView().isShowing()) {
				Long charId = User.getLocalUser().getPlayingCharacter().getCharacterId();
				DeathLand.getContext().setExtraHeadersForDialogWebView(
						null, charId.toString());
				int mmoId = User.getLocalUser().getMmoPlayerID();
				long characterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
				DeathLand.getContext().callDialogWebViewWithTransactionId(
								mmoId, characterId,
								PersonalURL.GUILD_QUEST_HELP, false, true);
			}
		}
	}
	
	private void comeInPartyJoinUI(QuestRoomInfo roomInfo) {
		final PartyJoinUI partyJoinUI = (PartyJoinUI) OnTheSpotLoadUIManager.get().getUI("partyJoinUI");
		if (partyJoinUI != null) {
			// Builds one Member per room player with -1 as the first argument, and flags players
			// whose status is INVITATION as invited. The status list always starts with JOIN, and
			// its second entry is JOIN unless the room's status at index 0 is NONE.
			List<Member> memberList = new ArrayList<Member>();
			for (PartyMember partyMember : roomInfo.getPlayers()) {
				Member member = new Member(-1, partyMember.getCharaId());
				if (partyMember.getJoinStatus().equals(JOIN_STATUS.INVITATION)) {
					member.setInvite(true);
				}
				memberList.add(member);
			}
			final List<Member> finalMemberList = memberList;
			List<JOIN_STATUS> statuses = new ArrayList<JOIN_STATUS>();
			statuses.add(JOIN_STATUS.JOIN);
			statuses.add(roomInfo.getStatus(0) != JOIN_STATUS.NONE ? 
					JOIN_STATUS.JOIN : JOIN_STATUS.NONE);
			// The join screen is filled and brought in only after this screen has left.
			getOutAndRun(new Runnable() {
				
				@Override
				public void run() {
					partyJoinUI.setData(
							roomInfo.getLeader().getUserName() + "のパーティに参加します", 
							roomInfo, finalMemberList, statuses, -1, 0);
					partyJoinUI.clearWaitingLeaderAnswer();
					partyJoinUI.comeIn();
				}
			});
		}
	}
	
	private void gotoRaidQuest(Quest quest, long roomId) {
		if(LogUtil.isEnable()) {
			LogUtil.loge("QuestListUI", "gotoRaidQuest call.");
		}
		// Checks the quest's active cost in two steps. For example, with a cost of 20: a maximum
		// of 15 shows the cannot-accept-yet notice, while a maximum of 30 with 10 current shows
		// the shortage dialog. Only when both pass does QuestCounterUI start the quest with the
		// next world id and the raid room id.
		int activeCost = quest.getActive_cost();
		if(OverdoseManager.get().getActivePointMax() < activeCost) {
			StandardDialogDisplayer.get().showInformationDialog(
				"作戦を受けるには" + activeCost + "以上の気力が必要です。$まだ作戦を受けることができません。", true,
				null, -96);
		}else if(OverdoseManager.get().getActivePoint() < activeCost) {
			OverdoseManager.get().showActivePointNoneDialog(null, null);
		}else {
			QuestCounterUI questCounterUI = (QuestCounterUI) OnTheSpotLoadUIManager.get().getUI("questCounterUI");
			if(questCounterUI == null ) {
				if(LogUtil.isEnable()) {
					LogUtil.loge("QuestListUI", "error: quest counter ui is null");
				}
				return;
			}
			questCounterUI.setAndGoQuest(quest, LoginManager.get().getNextWorldInfoId(), roomId);
		}
	}

	/**
	 * Left-pads the entered passcode with zeros to three characters, so "7" becomes "007" and "42"
	 * becomes "042", and compares it exactly with the selected room's passcode. A match opens the
	 * join screen and clears the selection. A mismatch keeps the room selected so another attempt
	 * can be checked.
	 */
	public void checkPassword(String password) {
		// 3桁に満たない場合に、0を補充する処理
		int len = 0;
		if (password != null) {
			len = password.length();
		}
		if (len < 3) {
			int pad = 3 - len;
			for (int i = 0; i < pad; i++) {
				password = "0" + password;
			}
		}
		
		if (selectedRoomInfo.getPassword().equals(password)) {
			// パスコードが正しい場合
			comeInPartyJoinUI(selectedRoomInfo);
			selectedRoomInfo = null;
		} else {
			// パスコードが間違えている場合
			StandardDialogDisplayer.get().showInformationDialog(
					"入力されたパスコードが違います。", true, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT result) {
							if (result == DIALOG_RESULT.DIALOG_OK) {
							}
						}
					});
		}
	}

}
