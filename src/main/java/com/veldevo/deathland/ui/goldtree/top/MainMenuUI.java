/*
 * Runs the persistent main menu layer: it turns taps on the menu, support request and quest
 * buttons into screen changes, and keeps the HP gauges, background images and support request
 * button in step with the current map. onLoad must run first, because it caches the sibling
 * in-game, game-menu and context UIs and the gauge children that the later methods read. comeIn
 * refreshes gauge visibility, the support button and backgrounds before showing the layer.
 * getOutOtherUI sends out every shown UI not on a keep list, shuts down several loaded screens and
 * may unload heavy ones when heap is short. openQuest chains that teardown through callbacks, an
 * optional delay on a new thread and a post back to the update task's handler, then shows the
 * quest list.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.effect.SynthesizerFontEffect;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.SupportRequestManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.tutorial.QuestTutorialManager;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationNotifyUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.WaitRescueUI;
import com.veldevo.deathland.ui.goldtree.top.player.PlayerInformationUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestListUI;
import com.veldevo.deathland.ui.goldtree.top.spirit.MakeSpiritUI;
import com.veldevo.deathland.ui.goldtree.top.spirit.SelectSynthesizeItemUI;
import com.veldevo.deathland.ui.touchtarget.TouchTargetDisplayer;
import com.veldevo.deathland.userdata.BeginnerManager;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.UIComeInManager;
import com.veldevo.mmoframework.ui.goldtree.component.UIBar;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UINumberValue;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The references below are filled only in onLoad; until then they are null, and the handlers that
 * use them return early or skip those steps.
 */
public class MainMenuUI extends HideNShowUI {
	
	private InGameUI refInGameUI = null;

	private GameMainMenuUI			refGameMainMenuUI		= null;

	private GameMainMenuContextUI	refGameMainMenuContextUI= null;

	private UIImage refQuestBg;

	private UIImage refMainmenuBg;
	
	private UIImage refMainmenuBgBattle;

	private UIComponent refHp;

	/**
	 * Names of UIs that getOutOtherUI leaves alone; any shown UI whose name is not here is sent
	 * out. Matching uses String.equals, so names must match exactly, including case.
	 */
	private static String[] UICheckList = new String[] { 
		"cursorBoard",
		"mainmenuUI",
		"overdose",
		"inGameUI",
		"skillMenuUI",
		"itemMenuUI",
		"informationNotifyUI",
		"unitsinfoUI",
		"emotionUI",
		"textwindowUI",
		"dropInfoUI",
		"mailButtonUI",
		"dropBoostUI",
		"InformationDialogUI",
		"activeGaugeUI"
	};

	/**
	 * Gauge parts found under mainmenu/hp in onLoad; each stays null if the layout lacks it, and
	 * updateHpGauge skips null ones.
	 */
	private UIBar hpbar;

	private UIBar hpbarMiddleDamage;
	private UIBar hpbarMiddleHeal;

	private UINumberValue hpValue;

	@Override
	public boolean onActionPerformed(UIComponent component) {

		// Returning false here leaves the tap unhandled, so nothing opens while a come-in
		// animation is running.
		if (UIComeInManager.get().isDuringAnimation()) {
			return false;
		}

		/** インゲームがすでに生成されていなかったら not execute. */
		if (refInGameUI == null) {
			return false;
		}

		if (component.action.equals("open_menu")) {

			// These early exits return true, so the tap counts as handled even though no menu
			// opens.
			if (SynthesizerFontEffect.get().isDuringAnimation() ||
				QuestClear.get().isQuestClear()
			) {
				return true;
			}

			/** インゲームメニュー画面がまだ生成されていなかったらnot execute. */
			if (refGameMainMenuUI == null) {
				return true;
			}

			/** インゲーム画面が出てる状態のとき. */
			if (refInGameUI.isCameIn()) {

				WaitRescueUI waitRescueUI = (WaitRescueUI)OnTheSpotLoadUIManager.get().getUI("waitRescueUI");

				/**
				 *  助けてもらい待ちならインゲームメインメニューを出さない.
				 */
				if (
					waitRescueUI != null &&
					(waitRescueUI.isCameIn()||waitRescueUI.isComingIn())
				) {
					// While the rescue-wait screen is shown or coming in, the tap is reported
					// unhandled and no menu opens.
					return false;
				}

				/** インゲームメニュー画面が出ていないとき. */
				if (refGameMainMenuUI.isWentOut()) {

					/** 背景をぼかす. 出尽くすことでインゲームメインメニュー画面を出す. */
					//WebViewファイルダイアログ非表示.
					DeathLand.getContext().getWebView().hideDialog(false);

					getChildByName("supportRequest").setVisible(false);

					GameUIManager.get().getOut(new Runnable() {

						@Override
						public void run() {
							UIBlurHelper.get().fadeIn(new Runnable() {
								@Override
								public void run() {
									refGameMainMenuUI.updateAndComeIn();
								}
							});
						}
					});

				}

			} else {
				/** まだインゲーム画面に入ってない状態 */
				if(refInGameUI.isWentOut()) {
					/** 他のUIが表示されているときのみメインに戻る */
					int topUILength = UIComeInManager.get().getList().values().size();
					if (topUILength > 1) {
						GameUIManager.get().setFromMainMenuTemple(false);
						clearFriendRequestList();
						SuggestionManager.get().invalidAreaStartTutorial();
						backGameMain();
					}
				}
			}

		} else if (component.action.equals("supportRequestAction")) {

			// A setting of 1 sends the request with argument 1; any other value sends 0. The
			// button is hidden either way until setSupportRequestButton shows it again.
			if (SystemProperties.get().getEnableSupportRequestAll() == 1) {
				SupportRequestManager.get().sendRequest(1);
			} else {
				SupportRequestManager.get().sendRequest(0);
			}

			getChildByName("supportRequest").setVisible(false);

		} else if (component.action.equals("open_quest")) {

			// The tutorial marker is removed before openQuest runs, even if openQuest then returns
			// early.
			if( QuestTutorialManager.get().isRunningTutorial() ) {
				QuestTutorialManager.get().unsetQuestMarker();
			}

			openQuest();

		} else {
			return false;
		}

		return true;
	}

	/**
	 * Refreshes the in-game UI, dismisses other screens with the blur fading out, brings the game
	 * UI back, resumes the boss BGM or the area BGM, and recomputes the support button.
	 */
	public void backGameMain() {

		if(refInGameUI != null) {
			refInGameUI.updateWithCurrentEntities();
		}

		getOutOtherUI();

		//インゲームメインを出す
		GameUIManager.get().comeIn();

		if( BattleManager.get().isBossBattle() ) {
			/** 一時停止されたBGMを再生(ボス戦のみ) */
			BattleManager.get().replayBossBgm();
		} else {
			/** エリアBGM再生. */
			PlatformFactory.get().getBGMManager().setAreaBGM();
		}
		setSupportRequestButton();
	}

	@Override
	public void onChildAdded(UIComponent child) {

	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
			int mx, int my) {
		return false;
	}

	@Override
	public void onDrag(int mx, int my, DragAndDroppable object) {

	}

	@Override
	public void onEnterDragOver(int x, int y, DragAndDroppable di) {

	}

	@Override
	public void onExitDragOver(int x, int y, DragAndDroppable di) {

	}

	@Override
	public void onStateChanged(UIComponent c, StateChangedEvent type) {

	}

	public void getOutOtherUI(boolean isFadeOutBlur) {
		// Names are gathered first and the UIs sent out in a second loop, so the come-in
		// collection is only read while it is iterated.
		List<String> getOutList = new ArrayList<String>();

		for (HideNShowUI ui : UIComeInManager.get().getList().values()) {
			boolean getOutFlg = true;
			if (ui != null) {
				for (String uiName : UICheckList) {
					if (ui.name.equals(uiName)) {
						getOutFlg = false;
						break;
					}
				}
				if (getOutFlg) {
					getOutList.add(ui.name);
				}
			}
		}
		final OnTheSpotLoadUIManager onTheSpotLoadUIManager = OnTheSpotLoadUIManager.get();
		for (String getOutName : getOutList) {
			// Each name is looked up again through the loader and acted on only if that UI is
			// loaded; update runs right after getOut.
			if (onTheSpotLoadUIManager.isLoaded(getOutName)) {
				final HideNShowUI ui = onTheSpotLoadUIManager.getUI(getOutName);
				if (ui != null) {
					/** 可能な限り全てのUIを出し切る.（たとえ表示されてなくでも） */
					ui.getOut();
					ui.update();
				}
			}
		}
		// The search counter's search (its CALL_UI) ends with its screens, however they were left.
		if (onTheSpotLoadUIManager.isLoaded("searchContextUI")) {
			onTheSpotLoadUIManager.getUI("searchContextUI").setFunctionalityActive(false);
		}
		/** マイルームUIがロードされていたら、出し切ったあと機能をオフにしておく */
		if (onTheSpotLoadUIManager.isLoaded("myroombaseUI") ||
			onTheSpotLoadUIManager.isLoaded("myroomUI") ||
			onTheSpotLoadUIManager.isLoaded("myroomContextUI")) {
			MyRoomBaseUI myroombaseUI = (MyRoomBaseUI) onTheSpotLoadUIManager
					.getUI("myroombaseUI");
			if (myroombaseUI != null) {
				if(!myroombaseUI.isWentOut()) {
					myroombaseUI.getOutAndRun(new Runnable() {
						
						@Override
						public void run() {
							onTheSpotLoadUIManager.getUI("myroomUI").setFunctionalityActive(false);
						}
					});
				} else {
					onTheSpotLoadUIManager.getUI("myroomUI").setFunctionalityActive(false);
				}
			}

			MyRoomContextUI myroomContextUI = (MyRoomContextUI) onTheSpotLoadUIManager
					.getUI("myroomContextUI");
			if (myroomContextUI != null) {
				/** マイルームが出ているとき. */
				if(myroombaseUI != null && !myroombaseUI.isWentOut()) {
					myroomContextUI.getOut();
				}
			}
		}
		/** 祈りの場にいたら祈りの場を抜ける */
		if (onTheSpotLoadUIManager.isLoaded("prayerPlaceTopUI")) {
			final PrayerPlaceTopUI prayerPlaceTopUI = (PrayerPlaceTopUI) onTheSpotLoadUIManager
					.getUI("prayerPlaceTopUI");
			if (prayerPlaceTopUI != null) {
				// exitAction runs only when the prayer place flag is set, so leaving is skipped if
				// the player is not there.
				if (prayerPlaceTopUI.isPrayerPlaceFlag()) {
					prayerPlaceTopUI.exitAction();
				}
			}

		}
		/** 精霊のエフェクト削除 */
		if (onTheSpotLoadUIManager.isLoaded("makeSpiritUI")) {
			final MakeSpiritUI makeSpiritUI = (MakeSpiritUI) onTheSpotLoadUIManager
					.getUI("makeSpiritUI");
			if (makeSpiritUI != null) {
				makeSpiritUI.setFunctionalityActive(false);
				makeSpiritUI.setExtraEffectSetFlg(false);
			}
		}
		/** 精霊一覧の解放 */
		if (onTheSpotLoadUIManager.isLoaded("playerInformationUI")) {
			PlayerInformationUI playerInformationUI = (PlayerInformationUI) OnTheSpotLoadUIManager
					.get().getUI("playerInformationUI");
			if (playerInformationUI != null) {
				playerInformationUI.unloadSpiritList();
			}
		}
		/** 精霊合成で選択したアイテムを元に戻す */
		if (onTheSpotLoadUIManager.isLoaded("selectSynthesizeItemUI")) {
			SelectSynthesizeItemUI selectSynthesizeItemUI = (SelectSynthesizeItemUI) OnTheSpotLoadUIManager
					.get().getUI("selectSynthesizeItemUI");
			if (selectSynthesizeItemUI != null) {
				selectSynthesizeItemUI.revivalUseItems();
			}
		}

		// The memory check runs on every call, after all screens are dismissed; openQuest passes
		// false so the blur stays, and fades it in itself later.
		myBurnInHell();
		if(isFadeOutBlur) {
			UIBlurHelper.get().fadeOut(null);
		}
	}

	/**
	 * Default form used by backGameMain: dismisses screens and fades the blur out.
	 */
	public void getOutOtherUI() {
		getOutOtherUI(true);
	}

	@Override
	protected void onUnload() {

	}

	/**
	 * Sets each bar to a fraction of maxHp. The main bar uses hpBar, not nowHp: maxHp 200, hpBar
	 * 120 gives 0.6. The damage bar shows hpBarMiddle only when nowHp is below it: nowHp 120,
	 * hpBarMiddle 160 gives 0.8. The heal bar shows hpBarMiddle only when nowHp is above hpBar:
	 * nowHp 150, hpBar 120, hpBarMiddle 150 gives 0.75, while the damage bar gets 0 because 150 is
	 * not below 150. maxHp 0 empties every bar and shows 0, which avoids division by zero.
	 */
	public void updateHpGauge(
		final int nowHp,
		final int maxHp,
		final int hpBar,
		final int hpBarMiddle) {

		if (hpbar != null) {
			if (maxHp != 0) {
				hpbar.setFilledness((float) hpBar / maxHp);
			} else {
				hpbar.setFilledness(0);
			}
		}

		if (hpbarMiddleDamage != null) {
			/** ダメージ時の中間ゲージ */
			if (maxHp != 0 && nowHp < hpBarMiddle) {
				hpbarMiddleDamage.setFilledness((float)hpBarMiddle / (float)maxHp);
			} else {
				hpbarMiddleDamage.setFilledness(0);
			}
		}

		if(hpbarMiddleHeal != null){
			/** 回復時の中間ゲージ */
			if (maxHp != 0 && nowHp > hpBar) {
				hpbarMiddleHeal.setFilledness((float)hpBarMiddle / (float)maxHp);
			} else {
				hpbarMiddleHeal.setFilledness(0);
			}
		}

		if(hpValue != null){
			if (maxHp != 0) {
				hpValue.updateValue(nowHp);
			} else {
				hpValue.updateValue(0);
			}
		}

	}

	@Override
	protected void onLoad() {

		// Sibling UIs come from the loader and are null if not yet loaded; the gauge bars start
		// empty until updateHpGauge fills them.
		OnTheSpotLoadUIManager onTheSpotLoadUIManager = OnTheSpotLoadUIManager.get();
		
		refInGameUI = (InGameUI)onTheSpotLoadUIManager.getUI("inGameUI");

		refGameMainMenuUI = (GameMainMenuUI)onTheSpotLoadUIManager.getUI("gameMainMenuUI");

		refGameMainMenuContextUI = (GameMainMenuContextUI)onTheSpotLoadUIManager.getUI("gameMainMenuContextUI");

		refQuestBg = (UIImage) getChildByName("questBg");

		refMainmenuBg = (UIImage) getChildByName("mainmenuBg");
		
		refMainmenuBgBattle = (UIImage) getChildByName("mainmenuBgBattle");

		UIComponent mainmenu = getChildByName("mainmenu");
		if (mainmenu != null) {

			refHp = mainmenu.getChildByName("hp");
			if (refHp != null) {
				hpbar = (UIBar)refHp.getChildByName("hpbar");
				if(hpbar!=null){
					hpbar.setFilledness(0);
				}

				hpbarMiddleDamage = (UIBar)refHp.getChildByName("hpbarMiddleDamage");
				if(hpbarMiddleDamage!=null){
					hpbarMiddleDamage.setFilledness(0);
				}

				hpbarMiddleHeal = (UIBar)refHp.getChildByName("hpbarMiddleHeal");
				if(hpbarMiddleHeal!=null){
					hpbarMiddleHeal.setFilledness(0);
				}

				hpValue = (UINumberValue)refHp.getChildByName("hpValue");
			}

		}
	}

	@Override
	protected void onReset() {

	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode newOrientation) {

	}

	@Override
	protected void onUpdate() {

		// The touch target is updated each frame, and the support button is forced hidden every
		// frame while the game menu context UI is shown.
		if (refInGameUI != null) {
			TouchTargetDisplayer touch = refInGameUI.getTouchTargetDisplayer();
			if (touch != null) {
				touch.update();
			}
		}
		if (refGameMainMenuContextUI != null) {
			if (refGameMainMenuContextUI.isCameIn()) {
				getChildByName("supportRequest").setVisible( false );
			}
		}
	}

	@Override
	protected void onDraw() {

		// Draws the in-game touch target on this layer; skipped until inGameUI and its displayer
		// exist.
		if (refInGameUI != null) {
			TouchTargetDisplayer touch = refInGameUI.getTouchTargetDisplayer();
			if (touch != null) {
				touch.draw();
			}
		}
	}

	@Override
	protected void onSetVisible(boolean visible) {

	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}

	/**
	 * Refreshing here only toggles gauge visibility for the current map; gauge values come from
	 * updateHpGauge.
	 */
	@Override
	public void updateWithCurrentEntities() {
		setVisibleHpAndOdAndApGauge();
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow window) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow window) {
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow window) {
	}

	@Override
	public void onXmlPropertiesSet(UIParser parser) {
	}

	@Override
	public void reconnectUpdate() {
		// Uses the same unlockSize and lockSize bracket as comeIn around the refresh.
		unlockSize();
		updateWithCurrentEntities();
		lockSize();
	}

	/**
	 * Java側のメモリが逼迫してそうならUIをアンロードする
	 */
	private void myBurnInHell() {
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "myBurnInHell");
		}
		// When heap is short, each of the five listed UIs that is loaded is sent out and released;
		// UIs not loaded are skipped.
		if (DeathLand.getContext().isEnoughJavaHeap()) {
			return;
		}
		String[] myBurnInHellUINames = {
				"playerActivityUI",
				"inventoryUI",
				"characterInfoUI",
				"guildWarehouseUI",
				"warehouseUI",
		};
		final OnTheSpotLoadUIManager onTheSpotLoadUIManager = OnTheSpotLoadUIManager.get();
		for (int i = 0; i < myBurnInHellUINames.length; i++) {
			if (onTheSpotLoadUIManager.isLoaded(myBurnInHellUINames[i])) {
				HideNShowUI ui = onTheSpotLoadUIManager.getUI(myBurnInHellUINames[i]);
				ui.getOutAndBurnInHell();
			}
		}
	}

	/**
	 * Clears pending friend requests only when a world and current area exist and the area is not
	 * a combat map.
	 */
	private void clearFriendRequestList() {
		World world = WorldManager.get().getCurrentWorld();
		if ( world == null ) {
			return;
		}

		DLArea area = (DLArea)world.getCurrentArea();
		if (area == null) {
			return;
		}
		if(area.isCombatMap()){
			return;
		}

		BeginnerManager.get().clearFriendRequestList();
	}

	/**
	 * Every refresh runs between unlockSize and lockSize and before super.comeIn, so the layer
	 * appears with current gauges, support button and backgrounds; the active gauge UI comes in at
	 * the same time.
	 */
	@Override
	public void comeIn() {
		unlockSize();
		updateWithCurrentEntities();
		OverdoseManager.get().updateActivePointOffset();
		comeInActiveGaugeUI();
		setSupportRequestButton();
		checkButtonBg();
		lockSize();
		super.comeIn();
	}

	@Override
	public void getOut() {
		super.getOut();
	}

	/**
	 * The active gauge UI is shown with this layer, if it is loaded.
	 */
	private void comeInActiveGaugeUI() {
		ActiveGaugeUI UI = (ActiveGaugeUI) OnTheSpotLoadUIManager.get()
				.getUI("activeGaugeUI");
		if (UI != null) {	
			UI.comeIn();
		}
	}

	/**
	 * Returns the current area only when its map master ID matches the configured start, my room,
	 * guild room or hospital map; otherwise null. Callers treat non-null as being on one of those
	 * maps.
	 */
	private DLArea getStartMapArea() {
		World world = WorldManager.get().getCurrentWorld();
		if ( world == null ) {
			return null;
		}
		DLArea area = (DLArea)world.getCurrentArea();
		if ( area != null ) {
			SystemProperties systemProperties = SystemProperties.get();
			long mapMasterID = area.getMapMasterID();
			if ( mapMasterID == systemProperties.getStartMapMasterId() ||
					mapMasterID == systemProperties.getMyroomMap() ||
					mapMasterID == systemProperties.getGuildroomMap() ||
					mapMasterID == systemProperties.getHospitalMmoMap() ) {
				return area;
			}
		}
		return null;
	}

	/**
	 * Visible only when the player has a guild, requests are enabled, the map is none of the four
	 * from getStartMapArea, and the current multiplayer quest has type 6 and a matching guild.
	 * With guild 42: request guild 42 shows it, 7 hides it, 0 shows it, and a negative ID hides
	 * it.
	 */
	private void setSupportRequestButton() {

		long guildId = GuildManager.get().getGuildId();

		if ( guildId == 0L ) {
			getChildByName("supportRequest").setVisible( false );
		} else {
			boolean isVisible = false;

			if (SupportRequestManager.get().isEnableRequest()) {

				DLArea currentArea = getStartMapArea();
				if( currentArea == null ) {

					QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
					if ( roomInfo != null ) {
						long supportRequestGuildId = roomInfo.getSupportRequestGuildId();
						Quest quest = roomInfo.getQuest();
						boolean sameGuildMember;
						if ( supportRequestGuildId > 0L ) {
							sameGuildMember = supportRequestGuildId == guildId;
						} else {
							sameGuildMember = supportRequestGuildId == 0L;
						}
						if ( quest != null && quest.getQuest_type() == 6 && sameGuildMember ) {
							isVisible = true;
						}
					}
				}
			}
			getChildByName("supportRequest").setVisible( isVisible );

		}
	}

	/**
	 * On the four maps from getStartMapArea the HP, overdose and bg parts are hidden, elsewhere
	 * shown. refHp is used without a null check, so the hp child must exist whenever mainmenu
	 * does.
	 */
	private void setVisibleHpAndOdAndApGauge() {

		UIComponent mainmenu = getChildByName("mainmenu");
		if (mainmenu != null) {
			DLArea currentArea = getStartMapArea();
			if( currentArea != null ) {
				refHp.setVisible( false );
				mainmenu.getChildByName("overdose").setVisible( false );
				mainmenu.getChildByName("bg").setVisible( false );
			} else {
				refHp.setVisible( true );
				mainmenu.getChildByName("overdose").setVisible( true );
				mainmenu.getChildByName("bg").setVisible( true );
			}
		}
	}

	//クエスト選択へ行く
	private void openQuest() {

		if (SynthesizerFontEffect.get().isDuringAnimation() ||
			QuestClear.get().isQuestClear()
		) {
			return;
		}

		//提案ダイアログ非表示.
		SuggestionManager.get().invalidAreaStartTutorial();

		//WebViewファイルダイアログ非表示.
		DeathLand.getContext().getWebView().hideDialog(false);

		getChildByName("supportRequest").setVisible(false);

		/** 倉庫から来たか返す。 */
		WarehouseUI warehouseUI = (WarehouseUI)OnTheSpotLoadUIManager.get().getUI("warehouseUI");
		final boolean fromWarehouseUI;
		if ( warehouseUI != null ) {
			fromWarehouseUI = warehouseUI.isCameIn();
		} else {
			fromWarehouseUI = false;
		}

		final InformationNotifyUI informationNotifyUI = (InformationNotifyUI) OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");
		if (fromWarehouseUI && informationNotifyUI != null) {
			informationNotifyUI.getChildByName("infomationButton").setActive(false);
		}

		getOutOtherUI( false );

		//インゲームメインを消す
		GameUIManager.get().getOut(new Runnable() {
			
			@Override
			public void run() {
				// A new thread carries the optional 500 ms wait when coming from the warehouse,
				// then posts the UI work back to the update task's handler, so the wait does not
				// block the caller.
				new Thread(
					/** 倉庫から来た場合は少し待ってから処理する */
					new Runnable() {

						@Override
						public void run() {
							try {
								if(fromWarehouseUI){
									Thread.sleep(500);
								}
								OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {

									@Override
									public void run() {
										final DLArea currentArea = getStartMapArea();
										// The quest list opens only on one of the four maps from
										// getStartMapArea; elsewhere the posted task does nothing.
										if (currentArea != null) {

                                            PlatformFactory.get().getBGMManager().setNPlayBGM(SoundEffects.BGM_QUEST_SELECT.getName());

											//現在のエリアがスタートマップだったらインゲームメインを消す.
											OnTheSpotLoadUIManager.get().getUI("inGameUI").getOut();

											GameMainMenuUI gameMainMenuUI = (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
											if(gameMainMenuUI != null) {
												gameMainMenuUI.getOut();
											}

											// Nesting keeps the order: this layer goes out, the
											// blur fades in, then the quest list is refreshed,
											// activated, sent out and brought in again.
											getOutAndRun(new Runnable() {
												
												@Override
												public void run() {
													UIBlurHelper.get().fadeIn(new Runnable() {
														@Override
														public void run() {
															QuestListUI questlistUI = (QuestListUI) OnTheSpotLoadUIManager
																	.get().getUI(
																			"questlistUI");
															if (questlistUI != null) {
																questlistUI.updateWithCurrentEntities();
																questlistUI.setFunctionalityActive(true);

																questlistUI.getOutBeforeICanEvenNotice();
																questlistUI.comeIn(false);

															}
														
															// 倉庫から来た場合はお知らせボタンを再び有効にする.
															if (
																fromWarehouseUI
																&& (informationNotifyUI != null)
															) {
																informationNotifyUI.getOutAndRun(new Runnable() {

																	@Override
																	public void run() {
																		informationNotifyUI.getChildByName("infomationButton").setActive(true);
																	}
																});
															}
														}
													});
												}
											});
										}
									}
								});

							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				).start();
			}
		});
	}

	/**
	 * questEmpty stays true unless new multi-quest matching is set to 1 and a current quest
	 * exists. Quest and main backgrounds show only on the four maps from getStartMapArea with no
	 * quest; the battle background shows off those maps, and on them only when a quest exists.
	 */
	private void checkButtonBg() {

		DLArea currentArea = getStartMapArea();

		boolean questEmpty = true;

		if( SystemProperties.get().getEnableNewMultiQuestMatching() == 1 ) {
			QuestRoomInfo questRoomInfo = MultiplayerQuestManager.get().getCurrentQuest();
			if( questRoomInfo != null ) {
				questEmpty = false;
			}
		}

		setMenuButtonVisible( currentArea, refQuestBg, questEmpty, false );

		setMenuButtonVisible( currentArea, refMainmenuBg, questEmpty, false );

		setMenuButtonVisible( currentArea, refMainmenuBgBattle, !questEmpty, true );
	}
	
	/**
	 * Picks one of the two flags by whether an area was found; a null button is ignored.
	 */
	private void setMenuButtonVisible( DLArea area, UIComponent button, boolean visibleOnStartMap, boolean visibleOnOtherMap ) {

		if (button == null) {
			return;
		}

		if( area != null ) {
			button.setVisible( visibleOnStartMap );
		} else {
			button.setVisible( visibleOnOtherMap );
		}

	}
}
