/*
 * Shows a scrollable list of guilds fetched from the server, either the full list or the result of
 * a name search, with sort buttons and a tap-through to each guild's page. Entry goes through
 * updateAndComeIn(String), which blocks on a server command, fades in the blur and opens a
 * progress dialog through showProgressDialog; the rows are built only once updateProgressAndComeIn
 * has been called twice after that. changeSortMode sorts the stored guildData, picks a row limit
 * read from system properties and rebuilds the panel through updateGuildListUI, which fills pooled
 * copies of one template row. Each row's action ends in the guild's index, which onActionPerformed
 * parses back to open that guild through showGuildUI. backScene and guildBattleEnable, set by the
 * entry methods, decide where exitAction returns to and whether the list serves as a battle
 * opponent picker.
 */
package com.veldevo.deathland.ui.goldtree.top.guild;

import com.veldevo.deathland.character.guild.GuildData;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.guild.GuildPolicy;
import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.entity.guild.GuildEmblemParts;
import com.veldevo.deathland.entity.entity.level.GuildLevel;
import com.veldevo.deathland.entity.facade.guild.GuildEmblemPartsFacade;
import com.veldevo.deathland.entity.facade.level.GuildLevelFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GetGuildAllAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GetGuildListAPCommand;
import com.veldevo.deathland.online.apcommands.guild.SearchGuildAPCommand;
import com.veldevo.deathland.resource.texturedata.TxtEmblem;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.component.UIData;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.MakeOrJoinGuildUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.SearchContextUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestListUI;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIMirrorButton;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GuildListUI extends HideNShowUI
{
	/**
	 * Held statically, so every instance shares one background effect; onUpdate advances it and
	 * onDraw draws it.
	 */
	private static final UIBackgroundEffect bgEffect = new UIBackgroundEffect( 2 );
	/**
	 * Clip bounds covering the whole virtual screen, from (0,0) to the current screen width and
	 * height, which are read again on each call.
	 */
	static transient UIDynamicWindow.WindowClipper wFsClipper = new UIDynamicWindow.WindowClipper() {
		public int getTopClipBound(UIDynamicWindow w) { return 0; }
		public int getRightClipBound(UIDynamicWindow w) { return VirtualManager.get().getScreenWidth(); }
		public int getLeftClipBound(UIDynamicWindow w) { return 0; }
		public int getBottomClipBound(UIDynamicWindow w) { return VirtualManager.get().getScreenHeight(); }
	};

	/**
	 * Pool of row copies made from loadedTemplate. Rows are reused by position across rebuilds and
	 * the pool only grows, until exitAction or onScreenOrientationChanged unloads and clears it.
	 */
	private List<UIMirrorButton> templateList = new ArrayList<UIMirrorButton>();

	/**
	 * HIGH modes sort descending and LOW modes ascending. NONE matches no key, so every pair
	 * compares equal and the list order is kept.
	 */
	public enum GuildSortMode
	{
		NONE,
		MAKE_DATE_HIGH,
		MAKE_DATE_LOW,
		LEVEL_HIGH,
		LEVEL_LOW,
		ACTIVE_HIGH,
		ACTIVE_LOW,
		MEMBER_HIGH,
		MEMBER_LOW,
		RANKING_HIGH,
		RANKING_LOW,
	}
	/**
	 * Prefix of each row's action, with the row's index into guildData appended; for example,
	 * detailCheck3 is the fourth guild.
	 */
	private static final String DETAIL_CHECK_ACTION = "detailCheck";

	private static final String SORT_MAKE_DATE_HIGH_ACTION = "sortMakeDateHighAction";
	private static final String SORT_MAKE_DATE_LOW_ACTION = "sortMakeDateLowAction";
	private static final String SORT_LEVEL_HIGH_ACTION = "sortLevelHighAction";
	private static final String SORT_LEVEL_LOW_ACTION = "sortLevelLowAction";
	private static final String SORT_ACTIVE_HIGH_ACTION = "sortActiveHighAction";
	private static final String SORT_ACTIVE_LOW_ACTION = "sortActiveLowAction";
	private static final String SORT_MEMBER_HIGH_ACTION = "sortMemberHighAction";
	private static final String SORT_MEMBER_LOW_ACTION = "sortMemberLowAction";
	private static final String SORT_RANKING_HIGH_ACTION = "sortRankingHighAction";
	private static final String SORT_RANKING_LOW_ACTION = "sortRankingLowAction";

	/**
	 * Read by both comparators on every compare, so it must be set before sortGuildList or
	 * sortGuildListPanel runs.
	 */
	private GuildSortMode guildSortMode = GuildSortMode.NONE;
	/**
	 * Counts onUpdate calls since the matching progress dialog was shown; the dialog is hidden
	 * once its counter passes 2.
	 */
	private int showLoadingDialog = 0;
	private int showSearchDialog = 0;
	/**
	 * Guilds from the last successful fetch, sorted in place by sortGuildList; row action indexes
	 * refer to positions in this list.
	 */
	private List<GuildData> guildData;
	private boolean searchModeFlg;

	/**
	 * Row template, null until the first build and again after an orientation change.
	 */
	private UIMirrorButton loadedTemplate = null;
	private String backScene = null;
	/**
	 * -1 means no build is pending. showProgressDialog sets it to 0, and updateProgressAndComeIn
	 * counts up to 2 before building the list.
	 */
	private int dialogCount = -1;
	/**
	 * Row caps per sort key; these defaults are replaced from system properties each time
	 * changeSortMode runs.
	 */
	private int guildListDateLimit = 100;
	private int guildListLevelLimit = 100;
	private int guildListActiveLimit = 100;
	private int guildListMemberLimit = 100;
	private int guildListRankingLimit = 100;

	/**
	 * True while the list serves as a battle opponent picker: the first sort button sorts by
	 * ranking, the player's own guild is left out and a picked guild opens with a battle button.
	 */
	private boolean guildBattleEnable = false;
	/**
	 * Quest handed to the guild detail page when an opponent is picked.
	 */
	private long guildQuestId = 0;

	@Override
	public boolean onActionPerformed(UIComponent affected)
	{
		boolean consumed = true;
		if(affected.action.equals("exitAction"))
		{
			exitAction();
		}
		else if(affected.action.equals("newGuildAction"))
		{
			// Leaves this screen first, then brings in the guild creation screen if it can be
			// loaded.
			getOutAndRun( new Runnable() {
				public void run() {
					MakeGuildUI makeGuildUI = (MakeGuildUI)OnTheSpotLoadUIManager.get().getUI("makeGuildUI");
					if( makeGuildUI != null ) {
						makeGuildUI.updateAndComeIn();
					}
				}
			});
		}
		else
		{
			// Every action in this branch reports false, including the detail and sort actions it
			// handled.
			if(affected.action.startsWith(DETAIL_CHECK_ACTION))
			{
				// Strips the prefix to get the index, e.g. detailCheck12 gives 12; a suffix that
				// is not a number makes parseInt throw NumberFormatException.
				int guildIndex = Integer.parseInt(affected.action.substring(DETAIL_CHECK_ACTION.length()));
				showGuildUI(guildIndex);
			}
			else if(affected.action.equals(SORT_MAKE_DATE_HIGH_ACTION))
			{
				// Sort buttons rebuild the rows right away (lockFlg false). With searchModeFlg
				// false they also open the loadGuildList progress dialog, unless the search dialog
				// is already showing.
				changeSortMode(GuildSortMode.MAKE_DATE_HIGH, false, false);
			}
			else if(affected.action.equals(SORT_MAKE_DATE_LOW_ACTION))
			{
				changeSortMode(GuildSortMode.MAKE_DATE_LOW, false, false);
			}
			else if(affected.action.equals(SORT_LEVEL_HIGH_ACTION))
			{
				changeSortMode(GuildSortMode.LEVEL_HIGH, false, false);
			}
			else if(affected.action.equals(SORT_LEVEL_LOW_ACTION))
			{
				changeSortMode(GuildSortMode.LEVEL_LOW, false, false);
			}
			else if(affected.action.equals(SORT_ACTIVE_HIGH_ACTION))
			{
				changeSortMode(GuildSortMode.ACTIVE_HIGH, false, false);
			}
			else if(affected.action.equals(SORT_ACTIVE_LOW_ACTION))
			{
				changeSortMode(GuildSortMode.ACTIVE_LOW, false, false);
			}
			else if(affected.action.equals(SORT_MEMBER_HIGH_ACTION))
			{
				changeSortMode(GuildSortMode.MEMBER_HIGH, false, false);
			}
			else if(affected.action.equals(SORT_MEMBER_LOW_ACTION))
			{
				changeSortMode(GuildSortMode.MEMBER_LOW, false, false);
			}
			else if(affected.action.equals(SORT_RANKING_HIGH_ACTION))
			{
				changeSortMode(GuildSortMode.RANKING_HIGH, false, false);
			}
			else if(affected.action.equals(SORT_RANKING_LOW_ACTION))
			{
				changeSortMode(GuildSortMode.RANKING_LOW, false, false);
			}
			consumed = false;
		}
		return consumed;
	}

	/**
	 * Leaves the screen, then frees the pooled rows and the list panel before handing over to the
	 * screen named by backScene.
	 */
	private void exitAction()
	{
		// 画面外脱出アクション
		getOutAndRun( new Runnable() {
			public void run() {
				// テンプレート配置物をアンロード
				Iterator<UIMirrorButton> iterator = templateList.iterator();
				while(iterator.hasNext())
				{
					UIMirrorButton wnd = iterator.next();
					wnd.unload();
				}
				templateList.clear();
				UIPanel guildPanel = (UIPanel)getChildByName("MainWindow").getChildByName("MainPanel").getChildByName("guildPanel");
				guildPanel.unload();
				// backScene picks the return path: the quest list, the make-or-join screen, or any
				// other named screen after the blur fades. With null, the blur fades and this
				// screen is deactivated.
				if( backScene != null )
				{
					if( backScene.equals("questlistUI") )
					{
						QuestListUI ui = (QuestListUI)OnTheSpotLoadUIManager.get().getUI("questlistUI");
						if( ui != null )
						{
							ui.comeInWithoutUpdate();
						}
					}
					else if(backScene.equals("makeOrJoinGuildUI"))
					{
						// A player who has joined a guild or is waiting to join is sent to the
						// main menu instead of the make-or-join screen.
						if(GuildManager.get().isGuildJoin() ||  GuildManager.get().isWaitingJoin())
						{
							GameMainMenuUI ui = (GameMainMenuUI) OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
							if (ui != null) {
								ui.comeInWithoutResetRotate();
							}
						}
						else
						{
							MakeOrJoinGuildUI ui = (MakeOrJoinGuildUI) OnTheSpotLoadUIManager.get().getUI("makeOrJoinGuildUI");
							if (ui != null) {
								ui.updateAndComeIn();
							}
						}
					}
					else
					{
						// Here the blur fades first, and only after that does this screen leave
						// again and the named screen come in.
						UIBlurHelper.get().fadeOut( new Runnable() {
							@Override
							public void run() {
								getOutAndRun(new Runnable() {
									@Override
									public void run() {
										HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI(backScene);
										if( ui != null )
										{
											ui.comeIn();
										}
									}
								});
							}
						});
					}
				}
				else
				{
					// 大元のメニューを表示
					UIBlurHelper.get().fadeOut( new Runnable() {
						public void run() { // ここは背景がハケてから
							setFunctionalityActive(false);
						}
					});
				}
			}
		});
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
		// 未使用
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {
		// 未使用
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {
		// 未使用
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
		// 未使用
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
						  int dropX, int dropY) {
		// 未使用コンポーネント
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggableObject) {
		// 未使用コンポーネント
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggableObject) {
		// 未使用コンポーネント
	}

	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggableObject) {
		// 未使用コンポーネント
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {
	}

	@Override
	public void onChildAdded(UIComponent child)
	{
		// 未使用コンポーネント
	}

	@Override
	protected void onUnload()
	{
		// 未使用のコンポーネント
	}

	@Override
	protected void onLoad()
	{
		// 未使用のコンポーネント
	}

	/**
	 * Drops every pooled row and the template itself, so the next updateGuildListUI loads the
	 * template again and makes new copies from it.
	 */
	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode)
	{
		Iterator<UIMirrorButton> iterator = templateList.iterator();
		while(iterator.hasNext())
		{
			UIMirrorButton wnd = iterator.next();
			wnd.unload();
		}
		templateList.clear();
		if(loadedTemplate != null)
		{
			loadedTemplate.unload();
			loadedTemplate = null;
		}
	}

	@Override
	public void updateWithCurrentEntities() {
		// 未使用のコンポーネント
	}

	@Override
	protected void onUpdate()
	{
		bgEffect.update();
		// A shown progress dialog is hidden once its counter passes 2: counts 1 and 2 keep it
		// open, and the third update after it was shown hides it.
		if (VirtualManager.get().getDialogDisplayer().isShowingDialog("loadGuildList"))
		{
			showLoadingDialog++;
			if (showLoadingDialog > 2) {
				showLoadingDialog = 0;
				VirtualManager.get().getDialogDisplayer().hideProgressDialog("loadGuildList");
			}
		}
		if (VirtualManager.get().getDialogDisplayer().isShowingDialog("getGuildListDialog"))
		{
			showSearchDialog++;
			if (showSearchDialog > 2) {
				showSearchDialog = 0;
				VirtualManager.get().getDialogDisplayer().hideProgressDialog("getGuildListDialog");
			}
		}
	}

	@Override
	protected void onDraw()
	{
		bgEffect.draw();
	}

	@Override
	protected void onSetVisible(boolean arg0)
	{
		// 未使用のコンポーネント
	}

	@Override
	protected void onReset()
	{
		// 未使用のコンポーネント
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser)
	{
		// 未使用のコンポーネント
	}

	/**
	 * Plain entry clears backScene, so exitAction later falls back to fading the blur and
	 * deactivating.
	 */
	@Override
	public void comeIn()
	{
		backScene = null;
		updateAndComeIn();
	}

	public void comeInWithBackScene(String backScene)
	{
		this.backScene = backScene;
		updateAndComeIn();
	}

	/**
	 * A non-null searchText makes updateAndComeIn run a guild search instead of fetching the whole
	 * list.
	 */
	public void comeInWithBackScene(String backScene, String searchText)
	{
		this.backScene = backScene;
		this.guildBattleEnable = false;
		updateAndComeIn(searchText);
	}

	/**
	 * Shows the screen again with the rows already built, without a new server request.
	 */
	public void comeInWithoutUpdate()
	{
		super.comeIn();
	}

	/**
	 * Clears battle mode and fetches the full list; backScene stays as the caller set it.
	 */
	public void updateAndComeIn()
	{
		guildBattleEnable = false;
		updateAndComeIn(null);
	}

	/**
	 * Enters battle picking mode for the given quest; the full list is fetched and first sorted by
	 * ranking, descending.
	 */
	public void comeInWithGuildQuest(long questId, String backScene)
	{
		this.backScene = backScene;
		this.guildBattleEnable = true;
		this.guildQuestId = questId;
		updateAndComeIn((String) null);
	}

	/**
	 * Blocks until the server answers, so the calling thread waits for the whole round trip.
	 */
	public void updateAndComeIn(String searchText)
	{
		// Only null means the full list; any other string is sent as a search.
		final boolean searchModeFlg = (searchText != null);

		DeathlandWaitingAPCommand command;
		if (searchModeFlg) {
			command = new SearchGuildAPCommand(searchText);
		} else {
			command = new GetGuildListAPCommand();
		}
		if(command != null) {
			final DeathlandWaitingAPCommand finalCommand = command;
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
			if(command.getResponseType() == WaitingAPCommand.ResponseType.OK)
			{
				int listSize;
				if(searchModeFlg)
				{
					listSize = ((SearchGuildAPCommand)finalCommand).getGuildData().size();
				}
				else
				{
					listSize = ((GetGuildListAPCommand)finalCommand).getGuildData().size();
				}
				// An empty search result shows the not-found screen and this screen does not come
				// in. An empty full list still goes on and builds an empty panel.
				if (listSize == 0 && searchModeFlg) {
					SearchContextUI.showSearchNotFoundUI(null);
				} else {
					// 成功
					UIBlurHelper.get().fadeIn(new Runnable() {
						@Override
						public void run() {
							if (searchModeFlg) {
								showProgressDialog(((SearchGuildAPCommand) finalCommand).getGuildData(), searchModeFlg);
							} else {
								showProgressDialog(((GetGuildListAPCommand) finalCommand).getGuildData(), searchModeFlg);
							}
						}
					});
				}
			}
			else
			{
				// On an error answer the user is told, and confirming with OK leaves the screen
				// the same way the exit button does and deactivates it.
				if( LogUtil.isEnable() ) LogUtil.logw( "PrayerPlaceTopUI", "GetPrayerPlaceInfoAPCommand.ResponseType.NG" );
				StandardDialogDisplayer.get().showInformationDialog("部隊リストの取得に失敗しました。", true, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
							getOutAndRun(new Runnable() {
								@Override
								public void run() {
									exitAction();
									setFunctionalityActive( false );
								}
							});
						}
					}
				});
			}
		}
	}

	/**
	 * Starts from NONE so the default sort is applied afresh: ranking descending in battle mode,
	 * newest first otherwise. The rebuild runs between unlockSize and lockSize, and then the
	 * screen comes in.
	 */
	private void updateAndComeIn(List<GuildData> guildData, final boolean searchModeFlg) {
		unlockSize();
		guildSortMode = GuildSortMode.NONE;
		if( guildBattleEnable ) {
			changeSortMode(GuildSortMode.RANKING_HIGH, false, searchModeFlg);
		}
		else
		{
			changeSortMode(GuildSortMode.MAKE_DATE_HIGH, false, searchModeFlg);
		}
		lockSize();
		super.comeIn();
	}

	/**
	 * Builds a spacer panel 10 units high that fills the parent's width; its XML properties are
	 * applied and it is loaded before being added.
	 */
	private void addDummyPanel(UIPanel panel)
	{
		UIPanel panelDummy = new UIPanel();
		panelDummy.widthType = "fill_parent";
		panelDummy.heightType = "absolute";
		panelDummy.height = 10;
		panelDummy.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
		panelDummy.load();
		panel.addSubUI(panelDummy);
	}

	/**
	 * Restarts both dialog counters, so a dialog still open is hidden by onUpdate only after a
	 * full count again.
	 */
	@Override
	public void reconnectUpdate() {
		showLoadingDialog = 0;
		showSearchDialog = 0;
	}

	/**
	 * Rebuilds the rows from guildData in its current order, up to listLimit guilds; with lockFlg
	 * set, the rebuild runs between unlockSize and lockSize.
	 */
	private void updateGuildListUI(boolean lockFlg, int listLimit)
	{
		if(lockFlg)
		{
			unlockSize();
		}
		UIDynamicWindow mainWindow = (UIDynamicWindow)getChildByName("MainWindow");
		UIPanel guildPanel = (UIPanel)mainWindow.getChildByName("MainPanel").getChildByName("guildPanel");
		if(guildPanel != null)
		{
			// Rows are detached here, not unloaded, so pooled rows can be added back below.
			guildPanel.removeAllChild();

			// The template is loaded once and kept until an orientation change drops it; every row
			// is a copy of it.
			if(loadedTemplate == null)
			{
				loadedTemplate = (UIMirrorButton) OnTheSpotLoadUIManager.get().loadComponent("UIGuildListTemplate.gto");
				loadedTemplate.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
				if (loadedTemplate.staticUI) {
					loadedTemplate.setParent(guildPanel);
				}
				loadedTemplate.load();
			}

			int i=0;
			boolean skipMyGuild = false;
			long myGuildId = GuildManager.get().getGuildId();
			if( guildBattleEnable ) {
				skipMyGuild = true; // 出場可能部隊リストの場合、自部隊を表示しない
			}
			for (GuildData guild : guildData)
			{
				// The pool grows only when more guilds are walked than ever before; otherwise the
				// row at the same position is reused.
				if(i >= templateList.size())
				{
					UIMirrorButton newTmp = CopyConstructorUtil.createNewInstance(loadedTemplate);
					templateList.add(newTmp);
				}
				UIMirrorButton template = templateList.get(i);

				UIPanel detailPan = ((UIPanel) template.getChildByName("parametersList").getChildByName("namePan"));

				// getPolicy must return a valid GuildPolicy ordinal, because it indexes values()
				// directly.
				if (detailPan != null) {
					((UILabel) detailPan.getChildByName("guildName")).setText("" + guild.getGuildName());
					((UILabel) detailPan.getChildByName("leaderName")).setText("リーダー：" + guild.getLeaderName());
					((UILabel) detailPan.getChildByName("policy")).setText(GuildPolicy.values()[guild.getPolicy()].toString());
				}

				// Four emblem layers, one image each, chosen by type 0 to 3 in setEmblem.
				setEmblem(template, guild, "baseImage", 0);
				setEmblem(template, guild, "frameImage", 1);
				setEmblem(template, guild, "topImage", 2);
				setEmblem(template, guild, "bottomImage", 3);

				UIPanel paramPan = ((UIPanel) template.getChildByName("parametersList").getChildByName("paramPan"));

				if (paramPan != null) {
					// The member cap comes from the level table; when the level has no entry it
					// stays 0, so 5 members show as 人数：5/0.
					GuildLevel guildLevel = GuildLevelFacade.get().findById(guild.getGuildLevel());
					int guildMaxNum = 0;
					if(guildLevel != null)
					{
						guildMaxNum = guildLevel.getLimit_guild_member();
					}

					UILabel levelLbl = (UILabel) paramPan.getChildByName("levelLbl");
					if (levelLbl != null) {
						levelLbl.setText("部隊レベル：" + guild.getGuildLevel());
					}

					UILabel numLbl = (UILabel) paramPan.getChildByName("numLbl");
					if (numLbl != null) {
						numLbl.setText("人数：" + guild.getMemberNum() + "/" + guildMaxNum);
					}

					UILabel atkLabel = (UILabel) paramPan.getChildByName("atkIcon").getChildByName("atkLabel");
					if (atkLabel != null) {
						atkLabel.setText("" + guild.getDevelopAtkPoint());
					}

					UILabel yenLabel = (UILabel) paramPan.getChildByName("yenIcon").getChildByName("yenLabel");
					if (yenLabel != null) {
						yenLabel.setText("" + guild.getDevelopYenPoint());
					}

					UILabel expLabel = (UILabel) paramPan.getChildByName("expIcon").getChildByName("expLabel");
					if (expLabel != null) {
						expLabel.setText("" + guild.getDevelopExpPoint());
					}

					UILabel hpLabel = (UILabel) paramPan.getChildByName("hpIcon").getChildByName("hpLabel");
					if (hpLabel != null) {
						hpLabel.setText("" + guild.getDevelopHpPoint());
					}

				}

				// 詳細
				if (template != null) {
					// The appended index is the guild's position in guildData, which showGuildUI
					// later reads back.
					template.action = DETAIL_CHECK_ACTION + i;
				}

				// Hidden values kept on the row so that sortGuildListPanel can reorder rows
				// without going back to guildData.
				UIData dateParam = (UIData) template.getChildByName("dateParam");
				if (dateParam != null) {
					dateParam.longValue = guild.getCreatedTime();
				}
				UIData levelParam = (UIData) template.getChildByName("levelParam");
				if (levelParam != null) {
					levelParam.longValue = guild.getGuildLevel();
				}
				UIData activeParam = (UIData) template.getChildByName("activeParam");
				if (activeParam != null) {
					activeParam.longValue = guild.getActivePoint();
				}
				UIData memberNumParam = (UIData) template.getChildByName("memberNumParam");
				if (memberNumParam != null) {
					memberNumParam.longValue = guild.getMemberNum();
				}
				UIData prizeParam = (UIData) template.getChildByName("prizeParam");
				if (prizeParam != null) {
					prizeParam.longValue = guild.getPrizePoint();
				}
				UIData rankParam = (UIData) template.getChildByName("rankParam");
				if (rankParam != null) {
					rankParam.longValue = guild.getRanking();
				}

				// i counts every guild walked, including a skipped own guild. Each row's index
				// therefore still matches guildData, and the own guild counts toward listLimit:
				// with a limit of 100 and the own guild among the first 100, 99 rows show.
				i++;
				if(!skipMyGuild || myGuildId != guild.getGuildId()) {
					guildPanel.addSubUI(template);
				}
				// Checked after i++, so a limit of 100 stops after the 100th guild, and a limit of
				// 0 or less still lets the first guild through.
				if( i >= listLimit ) {
					break;
				}
			}

			// Loads the panel and lays it out again after its children changed.
			guildPanel.load();
			guildPanel.recalculatePosition();
		}

		// Resets the window's scroll pointer and recalculates this screen's layout for the new
		// rows.
		mainWindow.resetScrollPointer();
		recalculatePosition();
		if( lockFlg ) {
			lockSize();
		}
	}

	/**
	 * Applies a sort mode: marks the matching button, sorts guildData, picks that key's row limit,
	 * and then either rebuilds the rows (lockFlg false) or reorders the existing ones in place.
	 */
	private void changeSortMode(GuildSortMode srcMode, boolean lockFlg, boolean searchModeFlg)
	{
		GuildSortMode mode = srcMode;
		// Search mode or an already open search dialog skips this. Otherwise the loadGuildList
		// dialog opens and its counter restarts, so onUpdate hides it after the count.
		if(!searchModeFlg && !VirtualManager.get().getDialogDisplayer().isShowingDialog("getGuildListDialog")) {
			VirtualManager.get().getDialogDisplayer().showProgressDialog("loadGuildList", "Loading", "Please wait...");
			showLoadingDialog = 0;
		}
		if( LogUtil.isEnable() ) LogUtil.logi("GuildListUI", "changeSortMode : srcMode=" + srcMode.toString());
		// The limits are read again on every call, so changed system properties take effect at the
		// next sort.
		guildListDateLimit = (int)SystemPropertyFacade.get().getProperty("guild_list_date_limit");
		guildListLevelLimit = (int)SystemPropertyFacade.get().getProperty("guild_list_level_limit");
		guildListActiveLimit = (int)SystemPropertyFacade.get().getProperty("guild_list_active_limit");
		guildListMemberLimit = (int)SystemPropertyFacade.get().getProperty("guild_list_member_limit");
		guildListRankingLimit = (int)SystemPropertyFacade.get().getProperty("guild_list_ranking_limit");
		if(LogUtil.isEnable())
		{
			LogUtil.logi(this.getClass().getSimpleName(), "GuildListUI list limit = " + guildListDateLimit + ", " + guildListLevelLimit + ", " + guildListActiveLimit + ", " + guildListMemberLimit + ", " + guildListRankingLimit);
		}

		// In battle mode the first button stands for ranking instead of creation date. The member
		// modes, and the ranking modes outside battle mode, have no button, so choosing them
		// deselects all three buttons.
		if ( guildBattleEnable ) {
			mode = setSortButton(mode, "sortMakeDateButton", GuildSortMode.RANKING_HIGH, GuildSortMode.RANKING_LOW, "ランキング(降順)", "ランキング(昇順)", SORT_RANKING_HIGH_ACTION, SORT_RANKING_LOW_ACTION);
		}
		else
		{
			mode = setSortButton(mode, "sortMakeDateButton", GuildSortMode.MAKE_DATE_HIGH, GuildSortMode.MAKE_DATE_LOW, "作成日(降順)", "作成日(昇順)", SORT_MAKE_DATE_HIGH_ACTION, SORT_MAKE_DATE_LOW_ACTION);
		}
		mode = setSortButton(mode, "sortLevelButton", GuildSortMode.LEVEL_HIGH, GuildSortMode.LEVEL_LOW, "レベル(降順)", "レベル(昇順)", SORT_LEVEL_HIGH_ACTION, SORT_LEVEL_LOW_ACTION);
		mode = setSortButton(mode, "sortActiveButton", GuildSortMode.ACTIVE_HIGH, GuildSortMode.ACTIVE_LOW, "活動率(降順)", "活動率(昇順)", SORT_ACTIVE_HIGH_ACTION, SORT_ACTIVE_LOW_ACTION);
		if( LogUtil.isEnable() ) LogUtil.logi("GuildListUI", "changeSortMode : mode=" + mode.toString());

		guildSortMode = mode;
		sortGuildList();
		// Each HIGH/LOW pair shares one limit; for example, LEVEL_LOW with guild_list_level_limit
		// set to 50 shows at most 50 rows.
		int listLimit = 0;
		if( guildSortMode == GuildSortMode.MAKE_DATE_HIGH || guildSortMode == GuildSortMode.MAKE_DATE_LOW )
		{
			listLimit = guildListDateLimit;
		}
		else if( guildSortMode == GuildSortMode.LEVEL_HIGH || guildSortMode == GuildSortMode.LEVEL_LOW )
		{
			listLimit = guildListLevelLimit;
		}
		else if( guildSortMode == GuildSortMode.ACTIVE_HIGH || guildSortMode == GuildSortMode.ACTIVE_LOW )
		{
			listLimit = guildListActiveLimit;
		}
		else if( guildSortMode == GuildSortMode.MEMBER_HIGH || guildSortMode == GuildSortMode.MEMBER_LOW )
		{
			listLimit = guildListMemberLimit;
		}
		else if( guildSortMode == GuildSortMode.RANKING_HIGH || guildSortMode == GuildSortMode.RANKING_LOW )
		{
			listLimit = guildListRankingLimit;
		}
		if( !lockFlg ) {
			updateGuildListUI(lockFlg, listLimit);
		}
		else
		{
			sortGuildListPanel();
		}
	}

	/**
	 * Only sets the named button's selected state to whether the mode is one of its two modes, and
	 * skips a missing button; the mode is returned unchanged.
	 */
	private GuildSortMode setSortButton(GuildSortMode srcMode, String buttonName, GuildSortMode highMode, GuildSortMode lowMode, String highLabel, String lowLabel, String highAct, String lowAct)
	{
		GuildSortMode mode = srcMode;
		UILabelButtonEx button = (UILabelButtonEx)getChildByName(buttonName);
		if(button != null)
		{
			button.setSelected( (mode == highMode || mode == lowMode) );
		}
		return mode;
	}

	/**
	 * Sorts guildData in place by the key of the current mode, descending for HIGH modes and
	 * ascending for LOW ones.
	 */
	private void sortGuildList()
	{
		boolean highFlag = false;
		if( guildSortMode == GuildSortMode.MAKE_DATE_HIGH || guildSortMode == GuildSortMode.LEVEL_HIGH || guildSortMode == GuildSortMode.ACTIVE_HIGH || guildSortMode == GuildSortMode.MEMBER_HIGH || guildSortMode == GuildSortMode.RANKING_HIGH )
		{
			highFlag = true;
		}
		// The direction is fixed once per sort, while the key is chosen from guildSortMode on each
		// compare.
		final boolean finalHighFlag = highFlag;
		Collections.sort(guildData, new Comparator<GuildData>()
		{
			public int compare(GuildData obj0, GuildData obj1)
			{
				long data0 = 0;
				long data1 = 0;
				if( guildSortMode == GuildSortMode.MAKE_DATE_HIGH || guildSortMode == GuildSortMode.MAKE_DATE_LOW )
				{
					// 作成日
					data0 = obj0.getCreatedTime();
					data1 = obj1.getCreatedTime();
				}
				else if( guildSortMode == GuildSortMode.LEVEL_HIGH || guildSortMode == GuildSortMode.LEVEL_LOW )
				{
					// レベル
					data0 = obj0.getGuildLevel();
					data1 = obj1.getGuildLevel();
				}
				else if( guildSortMode == GuildSortMode.ACTIVE_HIGH || guildSortMode == GuildSortMode.ACTIVE_LOW )
				{
					// 活動率
					data0 = obj0.getActivePoint();
					data1 = obj1.getActivePoint();
				}
				else if( guildSortMode == GuildSortMode.MEMBER_HIGH || guildSortMode == GuildSortMode.MEMBER_LOW )
				{
					// 参加人数
					data0 = obj0.getMemberNum();
					data1 = obj1.getMemberNum();
				}
				else if( guildSortMode == GuildSortMode.RANKING_HIGH || guildSortMode == GuildSortMode.RANKING_LOW )
				{
					// ランキング
					data0 = obj0.getPrizePoint();
					data1 = obj1.getPrizePoint();
				}

				// Compares with < so large long keys cannot overflow as a difference would.
				// Descending with prizes 500 and 300 returns -1, so 500 comes first; equal keys
				// return 0, and the stable Collections.sort keeps their previous order.
				if ( finalHighFlag )
				{
					if ( data1 < data0 ) return -1;
					if ( data0 < data1 ) return 1;
				}
				else
				{
					if ( data1 < data0 ) return 1;
					if ( data0 < data1 ) return -1;
				}
				return 0;
			}
		});
	}

	/**
	 * Reorders the rows already in the panel by their hidden UIData values, using the same keys
	 * and direction as sortGuildList; changeSortMode takes this path when lockFlg is true.
	 */
	private void sortGuildListPanel()
	{
		boolean highFlag = false;
		if( guildSortMode == GuildSortMode.MAKE_DATE_HIGH || guildSortMode == GuildSortMode.LEVEL_HIGH || guildSortMode == GuildSortMode.ACTIVE_HIGH || guildSortMode == GuildSortMode.MEMBER_HIGH || guildSortMode == GuildSortMode.RANKING_HIGH )
		{
			highFlag = true;
		}
		final boolean finalHighFlag = highFlag;
		UIDynamicWindow mainWindow = (UIDynamicWindow)getChildByName("MainWindow");
		UIPanel guildPanel = (UIPanel)mainWindow.getChildByName("MainPanel").getChildByName("guildPanel");
		if(guildPanel != null)
		{
			List<UIComponent> list = guildPanel.getChilds();
			Collections.sort(list, new Comparator<UIComponent>()
			{
				public int compare(UIComponent obj0, UIComponent obj1)
				{
					long data0 = 0;
					long data1 = 0;
					// Every row must carry all five UIData children, since each value is read
					// without a null check.
					if( guildSortMode == GuildSortMode.MAKE_DATE_HIGH || guildSortMode == GuildSortMode.MAKE_DATE_LOW )
					{
						// 作成日
						data0 = ((UIData) obj0.getChildByName("dateParam")).longValue;
						data1 = ((UIData) obj1.getChildByName("dateParam")).longValue;
					}
					else if( guildSortMode == GuildSortMode.LEVEL_HIGH || guildSortMode == GuildSortMode.LEVEL_LOW )
					{
						// レベル
						data0 = ((UIData) obj0.getChildByName("levelParam")).longValue;
						data1 = ((UIData) obj1.getChildByName("levelParam")).longValue;
					}
					else if( guildSortMode == GuildSortMode.ACTIVE_HIGH || guildSortMode == GuildSortMode.ACTIVE_LOW )
					{
						// 活動率
						data0 = ((UIData) obj0.getChildByName("activeParam")).longValue;
						data1 = ((UIData) obj1.getChildByName("activeParam")).longValue;
					}
					else if( guildSortMode == GuildSortMode.MEMBER_HIGH || guildSortMode == GuildSortMode.MEMBER_LOW )
					{
						// 参加人数
						data0 = ((UIData) obj0.getChildByName("memberNumParam")).longValue;
						data1 = ((UIData) obj1.getChildByName("memberNumParam")).longValue;
					}
					else if( guildSortMode == GuildSortMode.RANKING_HIGH || guildSortMode == GuildSortMode.RANKING_LOW )
					{
						// ランキング
						data0 = ((UIData) obj0.getChildByName("prizeParam")).longValue;
						data1 = ((UIData) obj1.getChildByName("prizeParam")).longValue;
					}

					if ( finalHighFlag )
					{
						if ( data1 < data0 ) return -1;
						if ( data0 < data1 ) return 1;
					}
					else
					{
						if ( data1 < data0 ) return 1;
						if ( data0 < data1 ) return -1;
					}
					return 0;

				}
			});

			// Renumbers the detail buttons 0, 1, 2 and so on, so each action index follows the
			// row's new position.
			int i=0;
			for (UIComponent c : list)
			{
				c.getChildByName("detailCheckButton").action = DETAIL_CHECK_ACTION + i;
				i++;
			}
			guildPanel.recalculatePosition();
			mainWindow.resetScrollPointer();
		}
	}

	/**
	 * Fetches the full record of the guild at this index of guildData, blocking until the server
	 * answers, then leaves this screen and opens the page that fits.
	 */
	private void showGuildUI(int index)
	{
		if( LogUtil.isEnable() ) LogUtil.logi( getClass().getSimpleName(), "showGuildDetail" );
		if(guildData != null)
		{
			// index must lie within guildData; it comes from a row's action, so it matches the
			// list as last built.
			GuildData selectedGuild = guildData.get(index);
			if (selectedGuild != null) {
				final GetGuildAllAPCommand command = new GetGuildAllAPCommand(selectedGuild.getGuildId());
				if (command != null) {
					MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
					if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
						getOutAndRun(new Runnable() {
							@Override
							public void run() {
								boolean isMineGuild;
								if( command.getGuildInformation().getGuildId() == GuildManager.get().getGuildId()) {
									isMineGuild = true;
								} else {
									isMineGuild = false;
								}
								boolean isWaitingJoin = GuildManager.get().isWaitingJoin();

								// Battle picking comes before ownership. Otherwise OtherGuildUI
								// opens for any guild that is not the player's, and also for the
								// player's own guild while a join is pending; the edit screen
								// opens only for the player's own guild with no pending join.
								if (guildBattleEnable) {
									// 対戦相手の選択: the guild's page in battle mode
									GuildDetailUI guildDetailUI = (GuildDetailUI) OnTheSpotLoadUIManager.get().getUI("guildDetailUI");
									if (guildDetailUI != null) {
										guildDetailUI.updateAndComeInWithBattleButton(command.getGuildInformation(), "guildListUI", guildQuestId);
									}
								} else if( !(isMineGuild && !isWaitingJoin) ) {
									OtherGuildUI otherGuildUI = (OtherGuildUI) OnTheSpotLoadUIManager.get().getUI("otherGuildUI");
									if (otherGuildUI != null) {
										otherGuildUI.updateAndComeIn("guildListUI", command.getGuildInformation());
									}
								} else {
									GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
									if (guildEditUI != null) {
										guildEditUI.updateAndComeIn("guildListUI");
									}
								}
							}
						});
					} else {
						if (LogUtil.isEnable()) LogUtil.logw("GuildListUI", "GetGuildAllAPCommand.ResponseType.NG");
						// On failure the user only sees a message and stays on this list.
						StandardDialogDisplayer.get().showInformationDialog("部隊情報の取得に失敗しました", true, new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
								}
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Stores the fetched list and mode for the later build and opens the matching dialog:
	 * getGuildListDialog for a non-empty search, loadGuildList otherwise. Setting dialogCount to 0
	 * arms updateProgressAndComeIn.
	 */
	private void showProgressDialog(List<GuildData> guildData, boolean searchModeFlg)
	{
		this.guildData = guildData;
		this.searchModeFlg = searchModeFlg;
		if(searchModeFlg && guildData.size() != 0)
		{
			showSearchDialog = 0;
			VirtualManager.get().getDialogDisplayer().showProgressDialog("getGuildListDialog", "Loading", "Please wait...");
		}
		else
		{
			VirtualManager.get().getDialogDisplayer().showProgressDialog("loadGuildList", "Loading", "Please wait...");
			showLoadingDialog = 0;
		}
		dialogCount = 0;
	}

	/**
	 * Does nothing while dialogCount is -1. After showProgressDialog, the first call moves it to 1
	 * and the second to 2, which disarms it and builds and shows the list.
	 */
	public void updateProgressAndComeIn()
	{
		if( dialogCount != -1 ) {
			dialogCount++;
			if( dialogCount == 2 ) {
				dialogCount = -1;
				updateAndComeIn(guildData, searchModeFlg);
			}
		}
	}

	/**
	 * Puts one emblem layer into the named image of the row: type 0 is base, 1 frame, 2 top and 3
	 * bottom; any other type looks up id 0.
	 */
	private void setEmblem(UIMirrorButton template, GuildData guildData, String uiName, int type)
	{
		long emblemId = 0;
		switch( type ) {
			case 0:
				emblemId = guildData.getBaseEmblemId();
				break;
			case 1:
				emblemId = guildData.getFrameEmblemId();
				break;
			case 2:
				emblemId = guildData.getTopEmblemId();
				break;
			case 3:
				emblemId = guildData.getBottomEmblemId();
				break;
		}
		UIImage image = (UIImage)template.getChildByName("parametersList").getChildByName("emblemPan").getChildByName(uiName);
		// The image is hidden when either the parts entry or its texture id cannot be found.
		// Because rows are reused, a visible image would otherwise keep the previous guild's
		// texture.
		if( image != null )
		{
			GuildEmblemParts parts = GuildEmblemPartsFacade.get().findBy(emblemId);
			if (parts != null) {
				TxtEmblem.IMGID imgid = TxtEmblem.get().getEmblemIMGID(parts.getParts_index(), parts.getParts_type());
				if( imgid != null ) {
					image.setVisible(true);
					image.setImageTexture(TxtEmblem.getUsageInfo(imgid));
				} else {
					image.setVisible(false);
				}
			} else {
				image.setVisible(false);
			}
		}
	}
}
