/*
 * Shows the playing character's six spirit battle-slot cells, lets the player open a replacement
 * picker for a cell, swap two cells, or buy a new slot, and equips or removes spirits while
 * telling the server. A tap in normal mode closes this screen and opens the picker for that slot.
 * In swap mode the first tap picks the source and the second the destination; the cells are
 * swapped after a 300 ms touch lock, once onUpdate sees the timer finish. Every slot number sent
 * or stored uses cell index + 30, and 0 means no spirit. Callers should run
 * updateWithCurrentEntities (or updateAndComeIn) before showing the screen, and set the from*
 * flags so exitAction knows where to return.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.EquipSpiritInfoManager;
import com.veldevo.deathland.character.player.SpiritVI;
import com.veldevo.deathland.character.player.StackableMotion;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.effect.SpiritChangeEffect;
import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.MapCombat;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLCharacterInfoBuilder;
import com.veldevo.deathland.online.apcommands.AddSpiritSlotAPCommand;
import com.veldevo.deathland.online.apcommands.CheckSpiritSlotAddAPCommand;
import com.veldevo.deathland.online.apcommands.SwapSpiritSlotAPCommand;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.UILevelLabel;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.BillingUI;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.MyRoomUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.SpiritInfoUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.SkillMenuUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.SpiritChangeBattleUI;
import com.veldevo.deathland.ui.goldtree.top.party.PartyMakeUI;
import com.veldevo.deathland.ui.goldtree.top.util.SpiritInfoUtil;
import com.veldevo.deathland.userdata.CapacityAndPotentialManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.LoadableSpriteView;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindowButton;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.layout.ListLayout;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.Orientation;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.HotTimer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Screen state lives in instance fields shared by the tap handler, the frame update and the
 * rebuild code. Examples are the swap-mode selection, the selected cell index and the
 * spiritChanged flag that exitAction reads to refresh skills.
 */
public class QuickChangeSpiritUI extends HideNShowUI {
	/** スピリットデータの名称 */
	private final static String SPIRIT_DATA_NAME = "spiritData";
	/** セルの交換モード遷移アクション名 */
	private final static String ACTION_CHANGE_SLOT = "changeSlotAction";
	/** セルの追加アクション名 */
	private final static String ACTION_ADD_SLOT = "addSlotAction";
	/** セルのクリックパラメーター付きアクション名 */
	private final static String CHANGE_SPIRIT_ACTION = "changeSpiritAction";
	/** スピリット交換間隔(ミリ秒) */
	private final static int CHANGE_SLOT_INTERVAL = 300;
	/** 同じセルの再タップでスピリットを外すかどうか */
	private final static boolean SAME_SPIRIT_SLOT_REMOVE = false;

	/**
	 * UIWindowのクリッパー
	 */
	static transient UIDynamicWindowButton.WindowClipper wFsClipper = new UIDynamicWindowButton.WindowClipper()
	{
		// The clip bounds run from (0, 0) to the virtual screen's width and height, so spirit
		// windows built from the template are clipped only at the screen edges.
		@Override
		public int getRightClipBound(UIDynamicWindowButton window) {
			return VirtualManager.get().getScreenWidth();
		}
		@Override
		public int getLeftClipBound(UIDynamicWindowButton window) {
			return 0;
		}
		@Override
		public int getTopClipBound(UIDynamicWindowButton window) {
			return 0;
		}
		@Override
		public int getBottomClipBound(UIDynamicWindowButton window) {
			return VirtualManager.get().getScreenHeight();
		}
	};

	/** 現在選択中のスピリットスロット番号 */
	private int selectedSpirit = -1;
	/** メインメニュー画面からの遷移かどうか */
	private boolean fromMainMenu = false;
	/** マイルーム画面からの遷移かどうか */
	private boolean fromMyRoom = false;
	/** パーティー作成画面からの遷移かどうか */
	private boolean fromPartyMake = false;
	/** スピリットが存在するかどうか */
	private List<Boolean> existSpiritFlag = new ArrayList<Boolean>();
	/** 装備中スピリットが変更されたか */
	private boolean spiritChanged = false;
	/** ロード済みのテンプレート */
	private UIPanel loadedTemplate = null;
	/** スピリットパネルのリスト */
	private List<UIPanel> spiritPanelList = new ArrayList<UIPanel>();

	/** ボタンパネル */
	private UIPanel buttonPanel = null;

	/** セル交換モード確認フラグ */
	private boolean changeSlotMode = false;
	/**
	 * Swap source and destination, stored as cell index + 30 (cell 2 gives 32), or 0 when nothing
	 * is picked. The spirits are compared by reference to detect a repeat tap on the same cell.
	 */
	private int changeSrcSlot = 0;
	private int changeDstSlot = 0;
	private UserSpirit changeSrcSpirit = null;
	private UserSpirit changeDstSpirit = null;
	/** スピリット交換間隔タイマー */
	private HotTimer changeTimer = new HotTimer();
	/** セル交換モードにおけるセル選択数 */
	private int changeSlotSelectNum = 0;
	/** セル交換モードにおける点滅タイマー */
	private HotTimer flashTimer = new HotTimer();

	/** アップデート時に使用 */
	private SpiritChangeBattleUI refSpiritChangeBattleUI = null;

	/**
	 * Last component passed to onActionPerformed. setSelectSpirit casts it to UILabelButtonEx to
	 * mark it selected again.
	 */
	private UIComponent tapComponent = null;

	@Override
	public boolean onActionPerformed(final UIComponent actionComponent) {
		if(LogUtil.isEnable()){
			LogUtil.logw("onActionPerformed()", "actionComponent.action = " + actionComponent.action );
		}

		boolean ret = false;
		int showInfo = -1;
		int slotIndex = -1;

		// Stored before any branching, so later handling of this tap can reach the pressed button.
		tapComponent = actionComponent;

		// Cell actions carry the cell index as a suffix, such as changeSpiritAction3, because
		// setupSpirit builds them as CHANGE_SPIRIT_ACTION + index. startsWith sends every such
		// suffix here.
		if (actionComponent.action.startsWith(CHANGE_SPIRIT_ACTION)) {

			if( changeSlotMode ){
				// 選択されたスピリットスロットを変更
				// "changeSpiritAction" に続く数字を取得(0～5)
				int actionLength = CHANGE_SPIRIT_ACTION.length();
				String numText = actionComponent.action.substring(actionLength);
				// parseInt throws NumberFormatException if the suffix is not digits. With
				// setupSpirit's actions the value is 0 to 5.
				int selNum = Integer.parseInt(numText);

				// 選択されたスロットからスピリット情報を取得する。
				UserSpirit selSpirit = null;
				DLCharacterView chara = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
				if(chara != null){
					BattleSlots bSlots = chara.getBattleSlots();
					// Battle slots are numbered from 1, so cell 0 reads getSpirit(1). An empty
					// slot leaves selSpirit null.
					SpiritView spirit = bSlots.getSpirit(selNum+1);
					UserSpirit uSpirit = (spirit != null) ? spirit.getUserSpirit() : null;
					if(uSpirit != null){
						selSpirit = uSpirit;
					}
				}

				// With a count of 0 the tap becomes the source. With a count of 1 it either
				// cancels the source, if the same spirit is tapped again, or becomes the
				// destination.
				if( changeSlotSelectNum == 1 ){
					// This is a reference check, so two empty cells also match. If the first tap
					// was on an empty cell (source null), a second tap on any empty cell cancels
					// it and resets the count to 0.
					if( changeSrcSpirit == selSpirit ){
						// 選択解除処理
						changeSrcSpirit = null;
						changeSrcSlot = 0;
						changeSlotSelectNum--;
					}
					else
					{
						// 交換先
						changeDstSpirit = selSpirit;
						// Same encoding as the source: cell 4 gives 34.
						changeDstSlot = selNum + 30;
						changeSlotSelectNum++;
						// The swap goes ahead only when both cells hold spirits. Touch is disabled
						// and the 300 ms timer starts, and onUpdate later calls changeSpiritSlot
						// and turns touch back on. Otherwise the whole selection is cleared, so
						// the next tap starts again as a source.
						if( changeSrcSpirit != null && changeDstSpirit != null ){
							// 短時間(300ms)の操作不可タイマー開始
							DeathLand.getContext().setScreenTouchable(false);
							changeTimer.set( CHANGE_SLOT_INTERVAL );
						} else {
							clearChangeSlotInfo();
						}
					}
				}
				else
				{
					// 交換元
					changeSrcSpirit = selSpirit;
					changeSrcSlot = selNum + 30;
					changeSlotSelectNum++;
				}

			}
			else
			{
				// 通常処理
				slotIndex = Integer.parseInt(actionComponent.action.substring(
						CHANGE_SPIRIT_ACTION.length()));
				// In normal mode the tap is handled here, and the cell index leads to the picker
				// screen below.
				ret = true;
			}
		} else {
			if (actionComponent.action.equals("spiritAlbumAction")) {
				// 精霊図鑑
				spiritAlbumAction();
				ret = true;
			} else if (actionComponent.action.equals(ACTION_ADD_SLOT)) {
				// セルの追加
				endChangeSlotMode();
				// Any pending swap selection is dropped before the blocking slot-purchase flow
				// starts.
				addSlotAction();
				ret = true;
			} else if (actionComponent.action.equals(ACTION_CHANGE_SLOT)) {
				// セルの入れ替え
				if( changeSlotMode ){
					// The same button toggles swap mode on and off. This path leaves ret false.
					endChangeSlotMode();
				}
				else
				{
					startChangeSlotMode();
				}
			}
		}

		if (showInfo != -1) {
			final int selectIndex = showInfo;
			// 詳細画面
			endChangeSlotMode();
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					final SpiritInfoUI ui = (SpiritInfoUI) OnTheSpotLoadUIManager
							.get().getUI("spiritInfoUI");
					ui.setup(selectIndex);
					ui.comeIn();
				}
			});
		} else if (slotIndex != -1) {
			// スピリット変更UIへ遷移。
			final int selectIndex = slotIndex + 1;
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					showSpiritChangeUI(selectIndex);
				}
			});
		}

		// True for normal cell taps, the album and the slot purchase. Swap-mode taps and the swap
		// toggle return false.
		return ret;
	}

	private void showSpiritChangeUI(final int slot) {
		// The picker gets every spirit returned by createSpiritList(false, false), ordered by the
		// comparator below.
		final List<UserSpirit> spiritList = SpiritInfoUtil.createSpiritList(
				false, false);
		// Sorts ascending by getExpansion_01, and by level descending when those match. For
		// example (5, lv10), (5, lv20), (3, lv1) becomes (3, lv1), (5, lv20), (5, lv10).
		Collections.sort(spiritList, new Comparator<UserSpirit>() {
			public int compare(UserSpirit obj0, UserSpirit obj1) {
				long id0 = obj0.getSpirit().getExpansion_01();
				long id1 = obj1.getSpirit().getExpansion_01();
				// IDの小さい順に並ぶ
				if (id1 == id0) {
					// ID同じはレベルの高い順
					return compare2nd(obj0.getLevel(), obj1.getLevel());
				} else if (id1 > id0) {
					return -1;
				} else if (id0 > id1) {
					return 1;
				}
				return 0;
			}

			private int compare2nd(int level0, int level1) {
				if (level0 < level1) {
					return 1;
				} else if (level0 > level1) {
					return -1;
				}
				return 0;
			}
		});

		final OnTheSpotLoadUIManager manager = OnTheSpotLoadUIManager.get();
		final MakeSpiritResultUI makeSpiritResultUI = (MakeSpiritResultUI) manager
				.getUI("makeSpiritResultUI");
		makeSpiritResultUI.setFromMyRoom(true);
		makeSpiritResultUI.setEnableRemove(true);
		// Receives the 1-based slot. setSlotIndex below converts it back to 0-based with slot - 1.
		makeSpiritResultUI.setCurrentSpiritCost(SpiritInfoUtil.getCurrentCost(slot));
		// A second list is built with the first flag true, and only its size is passed on.
		makeSpiritResultUI.setSpiritSize(SpiritInfoUtil.createSpiritList(true,
				false).size());
		makeSpiritResultUI.setSlotIndex(slot - 1);
		makeSpiritResultUI.setSpiritList(spiritList, false);
		makeSpiritResultUI.comeIn();
	}

	private void exitAction(){
		// The flags are checked in this order: party make, then my room, then main menu, then the
		// in-game UI. setFromPartyMake also sets fromMyRoom, so the party check must come first.
		if (fromPartyMake ) {
			// PartyMakeUIに戻る
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					PartyMakeUI partyMakeUI = (PartyMakeUI) OnTheSpotLoadUIManager
							.get().getUI("partyMakeUI");
					if (null != partyMakeUI) {
						partyMakeUI.comeIn();
					}
				}
			});
		} else if (fromMyRoom ) {
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					MyRoomUI ui = (MyRoomUI) OnTheSpotLoadUIManager.get()
							.getUI("myroomUI");
					if (null != ui) {
						ui.comeIn();
					}
				}
			});
		}else if (fromMainMenu) {
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					GameMainMenuUI ui = (GameMainMenuUI) OnTheSpotLoadUIManager
							.get().getUI("gameMainMenuUI");
					if (null != ui) {
						ui.updateAndComeIn();
					}
				}
			});
		}
		else
		{
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					// Input is turned off for this screen before returning to the game UI.
					QuickChangeSpiritUI.this.setFunctionalityActive(false);

					// 召喚中スピリットを変えた場合、スピリットスキルを更新する
					if (spiritChanged) {
						Map map = MapFacade.get().findById( WorldManager.get().getCurrentWorld().getCurrentArea().getMapMasterID() );
						if (map.getMap_combat() != MapCombat.NOBATTLE_MAP.getIndex()) {
							DLCharacterView chara = (DLCharacterView) User
									.getLocalUser().getPlayingCharacter()
									.getContentView();
							chara.getCharacterAnimator().stackMotion(
									new StackableMotion(
											StackableMotion.MotionType.SPIRIT_SUMMON,
											1, 0, Animation.ANIM_TYPE.KEEPEND));
						}

						SkillMenuUI skillMenuUI = (SkillMenuUI) OnTheSpotLoadUIManager.get().getUI("skillMenuUI");
						if( skillMenuUI != null ){
							skillMenuUI.updateSkill();
						}
						spiritChanged = false;
					}

					// The game UI comes back only after the blur fade-out finishes, through its
					// callback.
					UIBlurHelper.get().fadeOut(new Runnable() {
						@Override
						public void run() {
							GameUIManager.get().comeIn();
						}
					});
					
				}
			});
		}

	}

	/**
	 * The drag-and-drop and state callbacks do nothing. onDrop returns false, so drops onto this
	 * screen are refused.
	 */
	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {

	}

	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {

	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY ) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onStateChanged( UIComponent stateChangedComponent, StateChangedEvent eventData ) {
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onUnload() {
		// Only the per-cell copies are unloaded. They stay in spiritPanelList and are reused by
		// the next updateSpiritInfo.
		for( UIPanel templatePanel : spiritPanelList ){
			templatePanel.unload();
		}
	}

	@Override
	protected void onLoad() {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode os) {
		// Dropping the cached template makes the next updateSpiritInfo load it again. Cell panels
		// already copied into spiritPanelList are kept.
		if (null != loadedTemplate) {
			loadedTemplate.unload();
			loadedTemplate = null;
		}
	}

	@Override
	protected void onUpdate() {
		// スピリット交換確認判定
		if( changeSlotMode && changeSrcSpirit != null && changeDstSpirit != null ){
			// 交換タイマーまわす
			changeTimer.run();
			if( changeTimer.isFinished() ){
				// タイマーが終了したら、交換処理へ
				changeSpiritSlot();
				// Touch is turned back on after the blocking swap command returns, whether it
				// succeeded or failed. This undoes the lock set when the second cell was picked.
				DeathLand.getContext().setScreenTouchable(true);
			}
		}

		// 点滅タイマーが起動している場合はチェック
		if( flashTimer != null && changeSlotMode ){
			flashTimer.run();
		}

	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onSetVisible(boolean v) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	public void updateWithCurrentEntities() {

		/** 表示を更新する場合は、常にアンロックする */
		unlockSize();

		// Starts from the equipped cell index, as computed by SpiritUtil, before the cells are
		// rebuilt.
		selectedSpirit = SpiritUtil.getCurrentEquipSpiritSlotIndex();
		updateSpiritInfo();
		int cost = SpiritInfoUtil.getCurrentCost(-1);
		SpiritInfoUtil.setSpiritCost(this, cost);

		// The rebuild runs with the size unlocked so the layout can grow or shrink, and the size
		// is locked again afterwards.
		lockSize();
	}

	/**
	 * 最新の情報を持っておき、あとはcomeIn()するのみの状態にセットアップします。
	 */
	public void updateAndComeIn() {
		// Refreshes all cells and the cost before the screen slides in, so it never shows stale
		// slot data.
		updateWithCurrentEntities();
		comeIn();
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow arg0) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow arg0) {
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow arg0) {
	}

	@Override
	public void onXmlPropertiesSet(UIParser arg0) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow arg0) {
	}

	private void setupSpirit(UIPanel template, final String name, final int index, final boolean selectFlg) {
		if(LogUtil.isEnable()){
			LogUtil.logw("setupSpirit", "setupSpirit(" + name + ", " + selectFlg + ");");
		}

		{
			// Stops before touching the template when the playing character has no id yet (id 0).
			// That cell then keeps its previous action and contents.
			User user = User.getLocalUser();
			if (user != null) {
				PlayerCharacter pc = user.getPlayingCharacter();
				if (pc != null && pc.getCharacterId() == 0) {
					// キャラクターIDが未設定なら処理終了。
					return;
				}
			}
		}

		UIDynamicWindowButton win = (UIDynamicWindowButton) template.getChildByName("spiritWindow");
		// Starts from the facade's spirits for the character. If a battle-slot view exists, the
		// list is rebuilt as slots 1 to 6 with null for empty slots, so that list index equals
		// cell index.
		List<UserSpirit> spiritLists = UserSpiritFacade.get().findByCharacter(
				UserFacade.get().getLocalUser().getUsingCharacter().getId());
		// ////////////////////////////////////
		// バトルスロットの精霊で一覧を作り直す。
		DLCharacterView chara;
		chara = (DLCharacterView) User.getLocalUser().getPlayingCharacter()
				.getContentView();
		if (chara != null) {
			BattleSlots slot = chara.getBattleSlots();
			if (slot != null) {
				spiritLists.clear();
				for(int i = 1;i<= 6;i++){
					if (null != slot.getSpirit(i)) {
						spiritLists.add(slot.getSpirit(i).getUserSpirit());
					} else {
						spiritLists.add(null);
					}
				}
			}
		}
		// ////////////////////////////////////
		if (win != null) {
			// The action suffix is the cell index, which onActionPerformed parses back.
			win.action = CHANGE_SPIRIT_ACTION + index;
			// There are three cases: in range and null gives an empty cell, in range and set fills
			// the cell, and out of range hides the parts like an empty cell. existSpiritFlag.set
			// needs updateSpiritInfo to have added an entry for this index first, or it throws
			// IndexOutOfBoundsException.
			if ( spiritLists.size() > index && spiritLists.get(index) == null) {
				// 空きスロット状態の表示
				existSpiritFlag.set(index, false);
				componentVisible(template, false);
			} else if( spiritLists.size() > index ) {
				// スピリットがセットされている場合の処理
				existSpiritFlag.set(index, true);
				componentVisible(template, true);

				// Max HP comes from EquipSpiritInfoManager by cell index, not from the spirit
				// entity. Attack comes from the entity's max damage.
				int maxHp = EquipSpiritInfoManager.get().getMaxHp(index);
				int potential = CapacityAndPotentialManager.getSpiritPotential(spiritLists.get(index));

				TextureUsageInf tex = spiritLists.get(index).getSpirit()
						.getIconImage();
				UIImage spiritIconBg = (UIImage) win
						.getChildByName("spiritIconBg");
				// A spirit with no icon texture shows a fixed interface image instead.
				if (tex != null) {
					((UIImage) spiritIconBg.getChildByName("icon"))
							.setImageTexture(tex);
				} else {
					((UIImage) spiritIconBg.getChildByName("icon"))
							.setImageTexture(TxtInterfaceBase
									.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT05));
				}

				UILevelLabel lbl = (UILevelLabel) spiritIconBg.getChildByName("levelText");
				lbl.setLevel(spiritLists.get(index).getLevel());

				UILabel spiritName = (UILabel) win.getChildByName("nameAdjustPan").getChildByName("spiritName");
				spiritName.setText(spiritLists.get(index).getSpirit().getName());

				UILabel spiritHp = (UILabel) win.getChildByName("hpValue");
				spiritHp.setText("" + maxHp);

				UILabel spiritAtk = (UILabel) win.getChildByName("atkValue");
				spiritAtk.setText("" + spiritLists.get(index).getMax_damage());

				UILabel adjustVal = (UILabel) win.getChildByName("nameAdjustPan").getChildByName("adjustVal");
				// Of the labels filled here, only this one is null-checked, so a template without
				// it still fills the rest.
				if (adjustVal != null) {
					adjustVal.setText("" + potential);
				}

			} else {
				existSpiritFlag.set(index, false);
				componentVisible(template, false);
			}
		}

	}

	/**
	 * スピリットのコンポーネント表示切替
	 * @param template
	 * @param visibleFlg
	 */
	private void componentVisible(UIPanel template, boolean visibleFlg)
	{
		// Only the eight inner parts are toggled. The window itself and its action stay, so an
		// empty cell still takes taps.
		UIDynamicWindowButton spiritWindow = (UIDynamicWindowButton)template.getChildByName("spiritWindow");
		if( spiritWindow != null ){
			spiritWindow.getChildByName( "spiritIconBg" ).setVisible( visibleFlg );
			spiritWindow.getChildByName( "nameAdjustPan" ).getChildByName( "spiritName" ).setVisible( visibleFlg );
			spiritWindow.getChildByName( "hpLbl" ).setVisible( visibleFlg );
			spiritWindow.getChildByName( "hpValue" ).setVisible( visibleFlg );
			spiritWindow.getChildByName( "atkLbl" ).setVisible( visibleFlg );
			spiritWindow.getChildByName( "atkValue" ).setVisible( visibleFlg );
			spiritWindow.getChildByName( "nameAdjustPan" ).getChildByName( "adjust" ).setVisible( visibleFlg );
			spiritWindow.getChildByName( "nameAdjustPan" ).getChildByName( "adjustVal" ).setVisible( visibleFlg );
		}
	}

	// 選択した装備中Spirit情報を外部リセット。
	private void resetChangeValues() {
		// Clears the selected cell to -1 and clears spiritChanged.
		resetChangeValues( -1 );
	}

	private void resetChangeValues( int reset ) {
		selectedSpirit = -1;
		spiritChanged = false;
	}

	private boolean setSelectSpirit( int index ) {
		// Kept so that a failed equip on a dead spirit can restore the earlier selection.
		int beforeSpirit = selectedSpirit;
		// A new index selects it and marks a change. The same index first clears to -1, and the
		// else branch at the end selects it again. For example, with selectedSpirit 2, tapping 2
		// keeps 2 and returns false.
		if (index != selectedSpirit) {
			selectedSpirit = index;
			spiritChanged = true;
		} else {
			spiritChanged = false;
			selectedSpirit = -1;
		}

		boolean isEquipSpirit;
		if (spiritChanged) {
			// Equipping is refused when the overdose gauge reads 0 percent. Both the selection and
			// the change flag are reset, and an information dialog is shown.
			if( OverdoseManager.get().getCurrentGaugeAsPercent () == 0 ) {
				// OD無い場合はスピリット装着できない
				resetChangeValues();

				// ダイアログ出力。
				StandardDialogDisplayer.get().showInformationDialog("ODが無いため憑神を利用することが出来ません。$回復アイテムを利用するか、戦闘エリアから出て$回復してください。$", true, new DialogResult() {
					public void onDialogClosed(com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT dialogResult) {
						if( dialogResult == DIALOG_RESULT.DIALOG_OK ){
						}
					};
				});
				isEquipSpirit = false;
			} else {
				// スピリットの反映
				DLCharacterView chara = (DLCharacterView) User.getLocalUser()
						.getPlayingCharacter().getContentView();
				if (chara != null) {
					SpiritView spiritView = chara.getBattleSlots().getSpirit(
							index + 1);
					if (spiritView != null && spiritView.isDead()) {
						// resetChangeValues sets -1 first, and the next line puts the earlier cell
						// back as selected.
						if (beforeSpirit != -1) { // 選択状態を戻してもらう為、
							resetChangeValues(beforeSpirit);
							selectedSpirit = beforeSpirit;
						}else{
							resetChangeValues();
						}

						// ダイアログ出力。
						StandardDialogDisplayer.get().showInformationDialog("HPの無い憑神は憑依$することができません。$", true, new DialogResult() {
							public void onDialogClosed(com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT dialogResult) {
								if( dialogResult == DIALOG_RESULT.DIALOG_OK ){
								}
							};
						});
						return false;
					}

					// スピリットHPが残っていれば
					equipSpirit(index, true);
					updateSpiritInfo();
					exitAction();

					SpiritChangeEffect.get().setSpirit(spiritView);
					SpiritChangeEffect.get().start();
					SpiritUtil.outputMySpiritInfo();
				}
				isEquipSpirit = true;
			}
		} else {
			// 選択状態へ戻す
			selectedSpirit = index;
			if( tapComponent != null ){
				((UILabelButtonEx)tapComponent).setSelected( true );
			}
			isEquipSpirit = false;
		}

		return isEquipSpirit;
	}

	/**
	 * Switches the equipped spirit directly to a cell, without the gauge or dead-spirit checks of
	 * setSelectSpirit, and returns whether a switch took place.
	 */
	public boolean setSelectSpiritEx(int index) {
		boolean isEquipSpirit = false;
		boolean changed = false;

		UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
		int spirit = userChar.getEquip_spirits();
		// The stored value is cell index + 30, so 32 gives cell 2. With nothing equipped (0) it
		// gives -30, so any index counts as a change.
		int currentEquip = spirit - 30;
		if (index != currentEquip) {
			changed = true;
			isEquipSpirit = true;
		}else{
			isEquipSpirit = false;
		}

		if (changed) {
			DLCharacterView chara;
			// Only slots that SpiritUtil reports enabled (1-based here) can be switched to. Any
			// other slot returns false.
			if(SpiritUtil.isEnableSpiritSlot(index + 1)){
				// 新しく選択されたスピリットスロット情報を取得
				chara = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
				if (chara != null){
					SpiritView currentSpiritView = chara.getBattleSlots().getCurrentSpirit();
					if(currentSpiritView != null){
						// The outgoing spirit's skill font effect is ended before the switch.
						LoadableSpriteView loadInterface = currentSpiritView.getVisualInterface();
						if(loadInterface != null){
							((SpiritVI)loadInterface).getSkillFontEffect().setEnd();
						}
					}

					SpiritView spiritView = chara.getBattleSlots().getSpirit(index + 1);
					equipSpirit(index, true);

					SpiritChangeEffect.get().setSpirit(spiritView);
					SpiritChangeEffect.get().start();
				}

				// Unlike setSelectSpirit, which leaves this to exitAction, the summon motion (on
				// maps whose combat value is not NOBATTLE_MAP) and the skill refresh happen right
				// away.
				Map map = MapFacade.get().findById( WorldManager.get().getCurrentWorld().getCurrentArea().getMapMasterID() );
				if (map.getMap_combat() != MapCombat.NOBATTLE_MAP.getIndex()) {
					DLCharacterView charaView = (DLCharacterView) User
							.getLocalUser().getPlayingCharacter()
							.getContentView();
					charaView.getCharacterAnimator().stackMotion(
							new StackableMotion(
									StackableMotion.MotionType.SPIRIT_SUMMON,
									1, 0, Animation.ANIM_TYPE.KEEPEND));
				}

				SkillMenuUI skillMenuUI = (SkillMenuUI) OnTheSpotLoadUIManager
						.get().getUI("skillMenuUI");
				if (null != skillMenuUI) {
					skillMenuUI.updateSkill();
				}
			}
			else
			{
				isEquipSpirit = false;
			}
		}

		return isEquipSpirit;
	}

	/**
	 * Stores index + 30 as the equipped slot, optionally tells the server, then has
	 * OverdoseManager recompute for the now-equipped spirit and refreshes the battle spirit-change
	 * UI. If no equipped spirit resolves, only an error is logged.
	 */
	public void equipSpirit(int index, boolean notifyToAP){
		UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
		if (null != userChar) {
			userChar.setEquip_spirits(index + 30);
			// AP側通知
			if (notifyToAP) {
				notifyToAPEquipSpiritChange(index);
			}
		}

		/*******************************************
		 * 精霊アップデート処理
		 */
		UserSpirit userSpirit = userChar.getEquippedSpirit();
		if (userSpirit != null) {
			OverdoseManager.get().equipSpiritChanged(userSpirit);
			updateSpiritChangeBattleUI();
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.loge(QuickChangeSpiritUI.class.getSimpleName(),
						"userSpirit is null");
			}
		}
	}

	private void removeSP(boolean updateFlg, boolean autoRemove)
	{
		UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
		int spirit = userChar.getEquip_spirits();
		// Does nothing when no spirit is equipped (stored value 0). Otherwise it removes the
		// spirit, clears the selection, refreshes the skill menu and hides the passive skill name.
		if(spirit != 0){
			if( LogUtil.isEnable() ) LogUtil.logw( "QuickChangeSpiritUI" , "Equip Spirit Auto remove.");
			removeSpirit(updateFlg, autoRemove);
			selectedSpirit = -1;
			SkillMenuUI skillMenuUI = (SkillMenuUI) OnTheSpotLoadUIManager.get().getUI("skillMenuUI");
			if( skillMenuUI != null ) {
				skillMenuUI.updateSkill();
				skillMenuUI.setPassiveSkillNameVisible(false);
			}
		}
	}

	public void removeEquipSpirit(){
		// The two public removals differ only in the auto-remove flag sent to the server as the
		// command's last field (1 or 0).
		removeSP(true, false);
	}

	public void autoRemoveEquipSpirit(){
		removeSP(true, true);
	}

	private void removeSpirit(boolean updateFlg, boolean autoRemove){
		DLCharacterView chara;
		chara = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
		if( chara != null ){
			// Slot 0 is passed to setCurrentSpirit for removal, matching equip value 0 for no
			// spirit.
			chara.getBattleSlots().setCurrentSpirit( 0, chara.getPosition(), chara.getRotation() );
		}

		UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
		if (userChar != null) {
			userChar.setEquip_spirits(0);
			// AP側通知
			notifyToAPSpiritRemove(autoRemove);
		}

		// OD計算再実行
		OverdoseManager.get().equipSpiritChanged(null);
		updateSpiritChangeBattleUI();

		if( updateFlg ){
			updateWithCurrentEntities();
		}
	}

	public void updateSpiritInfo() {
		final UIPanel mainPanel = (UIPanel) getChildByName("MainWindow").getChildByName("MainPanel");
		final UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();

		// 更新処理前
		endChangeSlotMode();

		// テンプレートをロード
		if (loadedTemplate == null) {
			// 追加テンプレート。
			loadedTemplate = (UIPanel) OnTheSpotLoadUIManager.get().loadComponent("UIChangeSpiritTemplate.gto");
			((UIDynamicWindowButton)loadedTemplate.getChildByName("spiritWindow")).setBoundClipper( wFsClipper );

			loadedTemplate.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
			loadedTemplate.load();
		}
		if (mainPanel != null && userChar != null) {
			// スピリットコンポーネントを全部消す。
			mainPanel.removeAllChild();
			// Six false entries are added again before setupSpirit runs, so that
			// existSpiritFlag.set(index) has a slot for every cell.
			existSpiritFlag.clear();
			for (int i = 0; i < 6; i++) {
				existSpiritFlag.add(false);

				UIPanel template;
				// Cell panels are created lazily and named spiritData0 to spiritData5. Later calls
				// reuse them, so after the first call only existing panels are refilled.
				if (i >= spiritPanelList.size()) {
					// パネルが足りなければ、新しいPanelを生成する。
					UIPanel loadTemplate = CopyConstructorUtil.createNewInstance(loadedTemplate);
					loadTemplate.name = SPIRIT_DATA_NAME + i;
					loadTemplate.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser()); // XMLから読み出したあとに対して初期化する
					spiritPanelList.add(loadTemplate);
				}

				template = spiritPanelList.get( i );

				if (null != template) {
					setupSpirit(template, "spiritWindow" + i, i, ( i == selectedSpirit ));
					mainPanel.addSubUI(template);
					// A disabled slot is hidden and left out of size calculation, so it takes no
					// space in the layout.
					if (userChar.isSpiritSlotEnable(i)) {
						// スピリットスロットが有効であれば、描画する。
						template.setVisible(true);
						template.setCalculateSize(true);
					} else {
						// 無効なスロットは存在しないものとして処理する。
						template.setVisible(false);
						template.setCalculateSize(false);
					}
				}
			}

			// ボタンパネルを挿入する。
			if (buttonPanel == null) {
				// Built once, as a horizontal list with 60 padding and a fixed width of 600. It is
				// added only when the current area is not a combat map.
				ListLayout buttonLayout = new ListLayout();
				buttonLayout.orientation = Orientation.HORIZONTAL;
				buttonLayout.padding = 60;
				buttonPanel = new UIPanel();
				buttonPanel.name = "buttonPanel";
				buttonPanel.setContentLayout(buttonLayout);
				buttonPanel.setSizeType(UIPanel.SIZE_TYPE.ABSOLUTE,	UIPanel.SIZE_TYPE.WRAP_CONTENT);
				buttonPanel.width = 600;
			}

			// 戦闘マップではボタンパネルを表示しない。
			DLArea currentArea = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();
			if( currentArea != null && !currentArea.isCombatMap()) {
				mainPanel.addSubUI(buttonPanel);
			}

			// 再配置する
			this.recalculatePosition();
		}
	}

	public void setFromMainMenu(boolean flg) {
		// Also clears fromMyRoom and fromPartyMake. fromMainMenu itself is cleared only by passing
		// false here, and fromMyRoom wins in exitAction because it is checked first.
		fromMainMenu = flg;
		setFromMyRoom(false);
	}

	public boolean isFromMainMenu() {
		return fromMainMenu;
	}

	public void setFromMyRoom(boolean flg) {
		fromMyRoom = flg;
		fromPartyMake = false;
	}

	public void setFromPartyMake(boolean flg) {
		// Sets fromMyRoom to true even when flg is false, so exitAction then returns to my room.
		setFromMyRoom(true);
		fromPartyMake = flg;
	}

	public static void notifyToAPEquipSpiritChange(int idx) {

		int index = 0;

		// -1 sends 0 (no spirit). Otherwise it sends idx + 30, so idx 1 builds UPCH#EQSP#<player
		// id>,<character id>&31,0.
		if (idx == -1) {
			index = 0;
		} else {
			index = idx + 30;
		}

		String sendCommand = "UPCH#EQSP#" + User.getLocalUser().getMmoPlayerID()
				+ "," + User.getLocalUser().getPlayingCharacter().getCharacterId()
				+ "&" + index + ",0";

		if (LogUtil.isEnable()) {
			LogUtil.logw("QuickChangeSpiritUI",
					"notifyToAPEquipSpiritChange(" + index + ") send="
							+ sendCommand);
		}

		// Sends the command, then rebuilds the character's spirits entry through
		// DLCharacterInfoBuilder.
		MMO1Manager.get().sendUParamCommandToAP(sendCommand);

		// キャラクター情報更新処理
		DLCharacterInfoBuilder.get().updateKvsSPIRITS();
	}

	/**
	 * スピリット外し
	 */
	public static void notifyToAPSpiritRemove(boolean autoRemove) {
		// Same format as the equip change, with slot 0. The last field is 1 for an automatic
		// removal and 0 otherwise.
		String sendCommand = "UPCH#EQSP#" + User.getLocalUser().getMmoPlayerID()
										+ "," + User.getLocalUser().getPlayingCharacter().getCharacterId()
										+ "&" + 0 + ","
										+ (autoRemove ? "1" : "0");
		MMO1Manager.get().sendUParamCommandToAP(sendCommand);

		// キャラクター情報更新処理
		DLCharacterInfoBuilder.get().updateKvsSPIRITS();

	}

	private void spiritAlbumAction() {
		// Shows only a toast message.
		DeathLand.showToast("憑神図鑑準備中...");
	}

	private void addSlotAction() {

		final CheckSpiritSlotAddAPCommand checkCommand = new CheckSpiritSlotAddAPCommand();
		assert (checkCommand != null) : "checkCommand is null";

		// Blocks the calling thread until the server answers the slot-purchase check.
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(checkCommand);

		if (checkCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
			String message = checkCommand.getMessage();

			// The question text is the server's message. Coin and cost are the values from that
			// same check reply and are compared only after Yes.
			StandardDialogDisplayer.get().showQuestionDialog(message, true,
					new DialogResult() {
						public void onDialogClosed(
								com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT dialogResult) {
							if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
								if (checkCommand.getCoin() >= checkCommand.getCost()) {
									// スロット追加処理へ
									addSpiritSlot();
								} else {
									// ダイアログ出力。
									StandardDialogDisplayer.get()
											.showInformationDialog(
													"コインが足りません。",
													true,
													new DialogResult() {
														public void onDialogClosed(
																DIALOG_RESULT dialogResult) {
															if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
																// After the not-enough-coins dialog, OK opens the
																// billing screen if it can be loaded.
																BillingUI billingUI = (BillingUI) OnTheSpotLoadUIManager
																		.get()
																		.getUI("billingUI");
																if (null != billingUI) {
																	billingUI
																			.updateAndComeIn();
																}
															}

														}
													});
								}
							} else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {

							}
						}
					});
		}

		else {
			String showText = "スロットの追加に失敗しました。";

			// Error type 2 selects a different failure message. Any other failure uses the general
			// one.
			if (checkCommand.getErrorType() == 2) {
				showText = "これ以上スロットは追加出来ません。";
			}

			// ダイアログ出力。
			StandardDialogDisplayer.get().showInformationDialog(showText, true,	new DialogResult() {
				public void onDialogClosed(com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT dialogResult) {
					if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
					}
				}
			});
		}

	}

	private void addSpiritSlot() {

		AddSpiritSlotAPCommand command = new AddSpiritSlotAPCommand();
		assert (command != null) : "command is null";

		MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);

		if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
			// 自クライアントの情報を更新する。
			UserCharacter userChar = UserFacade.get().getLocalUser()
					.getUsingCharacter();
			if (userChar != null) {
				// Stores the returned time at getAddSlotIndex() - 1, so a reported 4 writes entry
				// 3. The screen is then rebuilt to show the new slot.
				userChar.setSpiritRestTime(command.getAddSlotIndex() - 1,
						command.getTime());
				updateWithCurrentEntities();
			}
		} else {
			// ダイアログ出力。
			StandardDialogDisplayer.get()
					.showInformationDialog("スロットの追加に失敗しました。",
							true, new DialogResult() {
								public void onDialogClosed(
										com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT dialogResult) {
									if (dialogResult == DIALOG_RESULT.DIALOG_OK) {

									}
								}
							});
		}
	}

	@Override
	public void reconnectUpdate() {
		// After a reconnect the cells are rebuilt from the current entities.
		updateWithCurrentEntities();
	}

	/**
	 * ２セルの交換処理
	 */
	private void changeSpiritSlot() {
		// 交換元・交換先が揃っていなければ何もしない
		if( changeSrcSpirit == null || changeDstSpirit == null ){
			return;
		}

		if(LogUtil.isEnable()){
			LogUtil.logi(getClass().getSimpleName(), "QuickChangeSpiritUI start change slot. " + changeSrcSlot + "<--> " + changeDstSlot + ", " );
		}

		// 交換処理コマンドを投げる
		SwapSpiritSlotAPCommand command = new SwapSpiritSlotAPCommand( changeSrcSlot ,changeSrcSpirit.getId() ,changeDstSlot ,changeDstSpirit.getId() );
		assert (command != null) : "command is null";

		// 交換処理コマンドを送信する
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);

		// 結果を受け取る
		if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {

			DLCharacterView chara = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
			UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();

			if( chara != null && userChar != null ){

				// 装着中の精霊が交換対象のスロットだった場合、装着中Spiritを交換後のスロットへ変更
				int spirit = userChar.getEquip_spirits();
				// Converts to 1-based battle slots: 31 gives 2. swapSpiritId and
				// EquipSpiritInfoManager use the 0-based value, slot - 1.
				int srcSlot = changeSrcSlot - 30 + 1;
				int dstSlot = changeDstSlot - 30 + 1;

				// If the equipped spirit was in one of the swapped cells, the equip moves with it
				// to the other cell. For example, source 31, destination 34 and equipped 31
				// becomes equipped 34, with battle slot 5 as current.
				if (spirit == changeSrcSlot) {
					// 装着位置が交換元の場合
					userChar.setEquip_spirits( changeDstSlot );
					// スピリット切り替え。
					chara.getBattleSlots().setCurrentSpirit( dstSlot, chara.getPosition(), chara.getRotation() );

				} else if (spirit == changeDstSlot) {
					// 装着位置が交換先の場合
					userChar.setEquip_spirits( changeSrcSlot );
					chara.getBattleSlots().setCurrentSpirit( srcSlot, chara.getPosition(), chara.getRotation() );

				}

				// 選択位置同士の精霊IDを交換する
				userChar.swapSpiritId(srcSlot-1, dstSlot-1);

				// バトルスロットの精霊を交換する。
				chara.getBattleSlots().swapSpirit(srcSlot, dstSlot);

				// EquipSpiritInfoManagerの情報を交換する
				EquipSpiritInfoManager.get().swap(srcSlot-1,dstSlot-1);

				// Cell index again from the possibly moved equip value.
				selectedSpirit = userChar.getEquip_spirits() - 30;

				// スロットチェック処理追加
				((DLPlayerCharacter)User.getLocalUser().getPlayingCharacter()).updateSpiritInfo(userChar);

			}


		// スロットの再生成
			unlockSize();

			// updateSpiritInfo ends swap mode and clears the picks. setChangeMode(true) then
			// restores swap mode with an empty selection, so another pair can be swapped right
			// away.
			updateSpiritInfo();

			setChangeMode(true);

			lockSize();

			SpiritUtil.outputMySpiritInfo();

		} else {
			// On failure the picks are cleared but swap mode stays on.
			clearChangeSlotInfo();
			// ダイアログ出力。
			StandardDialogDisplayer.get()
					.showInformationDialog("憑神の交換に失敗しました。",
							true, new DialogResult() {
								public void onDialogClosed(
										com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT dialogResult) {
									if (dialogResult == DIALOG_RESULT.DIALOG_OK) {

									}
								}
							});
		}

	}

	/**
	 * セルの交換モード開始処理
	 */
	private void startChangeSlotMode() {
		// Calling this again while swap mode is already on does nothing.
		if( changeSlotMode == false ){
			// モード確認
			setChangeMode( true );
		}
	}

	/**
	 * セル変更モードの設定
	 * @param mode
	 */
	private void setChangeMode( boolean mode ){
		changeSlotMode = mode;

		// Entering the mode starts the flash timer at 1000 ms with its second argument true.
		// Leaving the mode does not reset the timer, but onUpdate stops running it.
		if( changeSlotMode ){
			// 点滅タイマーの開始
			flashTimer.set( 1000 ,true );
		}
	}

	/**
	 * セルの交換モード終了処理
	 */
	private void endChangeSlotMode(){
		// Does nothing when swap mode is off. Otherwise it clears both picks before turning the
		// mode off.
		if( changeSlotMode ){
			clearChangeSlotInfo();
			setChangeMode( false );
		}
	}

	private void clearChangeSlotInfo(){
		// Slot 0 and null mean nothing picked. A count of 0 makes the next cell tap the source.
		changeSrcSlot = 0;
		changeDstSlot = 0;
		changeSrcSpirit = null;
		changeDstSpirit = null;
		changeSlotSelectNum = 0;
	}

	private void updateSpiritChangeBattleUI(){
		// The battle UI is looked up once and cached for later calls.
		if(refSpiritChangeBattleUI == null){
			refSpiritChangeBattleUI = (SpiritChangeBattleUI) OnTheSpotLoadUIManager.get().getUI("spiritChangeBattleUI");
		}

		refSpiritChangeBattleUI.setSpiritWithBattleSlots();
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		// Only touch-down events count. A touch outside this screen and all of its children
		// cancels any swap in progress and leaves the screen the same way the exit path does.
		if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())) {
			// 画面タッチしたとき
			if( !UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this) ){
				// 子コンポーネントを含むUIがタッチされたかどうかを判定する。
				// タッチされていなかったら終了する。

				// タップされたときにモード遷移中であればキャンセルとみなす。
				endChangeSlotMode();
				exitAction();
			}
		}
	}

}
