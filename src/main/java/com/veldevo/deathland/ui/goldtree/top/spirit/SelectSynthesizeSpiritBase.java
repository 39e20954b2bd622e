/*
 * Shared base for the spirit pick screens. Subclasses fill userHaveSpiritList and call addSpirit
 * for each entry. addSpirit clones one lazily loaded row template, labels the row with an
 * index-based action and sets its slot badge. Row actions are matched back to list entries by
 * getSpiritInfoByAction, and showSpiritInfo opens the detail screen for userSpirit. Most listener
 * overrides here are empty or return false, so subclasses supply the real handling.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.character.spirit.SpiritBuilder;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.online.synthesize.SpiritSynthesizeData;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.SpiritInfoUI;
import com.veldevo.deathland.ui.goldtree.top.util.SpiritInfoUtil;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

import java.util.ArrayList;
import java.util.List;

/**
 * スピリット合成・強化・交換・進化に使うエンティティを選択するための画面の基礎。
 */
public class SelectSynthesizeSpiritBase extends HideNShowUI {
	/**
	 * addSpirit appends the row index to this prefix, so row 2 fires "spiritAction2".
	 */
	protected static final String SPIRIT_ACTION_KEY = "spiritAction";

	//ユーザ選択中
	protected UserSpirit userSpirit = null;
	/**
	 * Replaced on each showSpiritInfo call, after the previous view's disprepare has run.
	 */
	protected SpiritView spiritView = null;
	
	
	protected boolean addFlg = false;

	// 外から使用されるべき変数群
	protected SpiritSynthesizeData synthesizeData = null;
	protected List<Long> setExclusionList = null;

	/**
	 * Loaded once and cloned for every row; it is unloaded on orientation change so that the next
	 * addSpirit loads it again.
	 */
	protected UISelectableButton loadedTemplate = null;

	protected List<UserHaveSpiritInfo> userHaveSpiritList = new ArrayList<UserHaveSpiritInfo>();
	protected UserHaveSpiritInfo selectedSpirit = null;

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// Returning false means the base class handles no actions; subclasses override this.
		return false;
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onLoad() {
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
		if (loadedTemplate != null) {
			loadedTemplate.unload();
			loadedTemplate = null;
		}
	}

	@Override
	protected void onUpdate() {}

	@Override
	protected void onDraw() {}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {
	}

	@Override
	public void updateWithCurrentEntities() {
	}

	/**
	 * スクロールリスト中のスピリットのパネルを作成する
	 * @param dlTableView スクロールリスト
	 * @param spiritInfo スピリット
	 * @param index 番号
	 */
	protected void addSpirit(DLUITableView dlTableView, UserHaveSpiritInfo spiritInfo, int index) {
		// The template file is parsed and loaded only on first use, or after an orientation change
		// has cleared it.
		if (loadedTemplate == null) {
			loadedTemplate = (UISelectableButton) OnTheSpotLoadUIManager.get().loadComponent("UIBaseSpiritListTemplate.gto");
			loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
			loadedTemplate.load();
		}

		// Each row is a new instance built from the template, so changes to one row do not affect
		// the others.
		UISelectableButton button = CopyConstructorUtil.createNewInstance(loadedTemplate);

		// Index 3 gives the component name "spirit3" and the action "spiritAction3".
		SpiritInfoUtil.setupSpiritListInfo(button, spiritInfo.getSpirit(), "spirit" + index, SPIRIT_ACTION_KEY + index, false, 0);

		UILabel labelEquip = (UILabel) button.getChildByName("spiritEquip");
		labelEquip.setVisible(spiritInfo.isPossession());
		labelEquip.setText("E");

		UIImage spiritIcon = (UIImage) button.getChildByName("spiritIconBg").getChildByName("icon");
		// Slot -1 hides both slot images, slot 0 shows only the grey empty marker, and slot 1 or
		// above shows a numbered badge.
		if (spiritInfo.getSlotIndex() == -1) {
			spiritIcon.getChildByName("iconNone").setVisible(false);
			spiritIcon.getChildByName("iconNum").setVisible(false);
		} else if(spiritInfo.getSlotIndex() == 0){
			//ベース選択中は、スロットが灰色になること
			spiritIcon.getChildByName("iconNone").setVisible(true);
			spiritIcon.getChildByName("iconNum").setVisible(false);
		} else if(spiritInfo.getSlotIndex() >= 1) {
			// The empty marker is shown over a numbered slot only when the entry is not in edit
			// mode.
			spiritIcon.getChildByName("iconNone").setVisible(!spiritInfo.isEdit());

			UIImage iconNum = (UIImage)spiritIcon.getChildByName("iconNum");
			// テクスチャ参照をイジるからUIImageをloadしないと中身のグラフィックが反映されない
			iconNum.imageDef = "InterfaceBase.IMG_ID_SYNTH_ORDER" + spiritInfo.getSlotIndex();
			// The texture is chosen by offset from IMG_ID_SYNTH_ORDER1: slot 1 maps to ORDER1 and
			// slot 3 to the entry two places after it, so the order images must sit next to each
			// other in the enum, up to the highest slot used.
			iconNum.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.values()[TxtInterfaceBase.IMGID.IMG_ID_SYNTH_ORDER1.ordinal() + (spiritInfo.getSlotIndex() - 1)]));
			iconNum.load();
			iconNum.setVisible(true);
		}

		// Attaches the spirit's sort data to the row before the row is added to the table.
		SpiritSort.setSpiritUIData(button, spiritInfo.getSpirit());
		dlTableView.addItem(button);
	}

	protected long getSpiritCustomRarity(Spirit spirit){
		// Packs rarity and its plus into one number: rarity 4 with plus 2 gives 402, so rarity
		// orders first while plus stays under 100.
		return   spirit.getRarity() * 100 + spirit.getRarityPlus();
	}

	/**
	 * スピリット情報パネルの表示・非表示切り替え
	 * @param visible
	 */
	protected void setSpiritInfoVisible(boolean visible,boolean visibleCheck) {
		//初セットアップ前に呼び出されることがあるので注意

		if(getChildByName("baseInfoSkeltonWindow") != null && getChildByName("baseInfoSkeltonWindow").getChildByName("parametersList") != null) {
			// Only the skeleton window is null-checked; baseInfoWindow and its two buttons are
			// assumed to exist below.
			getChildByName("baseInfoSkeltonWindow").getChildByName("parametersList").setVisible(visible);
		}

		UIButtonEx checkButton = (UIButtonEx) getChildByName("baseInfoWindow").getChildByName("checkButton");
		UIButtonEx watchButton = (UIButtonEx) getChildByName("baseInfoWindow").getChildByName("watchButton");
		// With both buttons in use they sit side by side at -70 and +70; otherwise the check
		// button is hidden and the watch button is centred at 0.
		if(visibleCheck) {
			checkButton.setOffsetX(-70);
			watchButton.setOffsetX(70);
			checkButton.setVisible(visible);
			watchButton.setVisible(visible);
		} else {
			checkButton.setOffsetX(0);
			watchButton.setOffsetX(0);
			checkButton.setVisible(false);
			watchButton.setVisible(visible);//見るだけボタンは残す
		}
	}

	/**
	 * スピリットの細かい情報を表示する
	 */
	protected void showSpiritInfo(final String backScene){
		// Only logs the skill names, and only when logging is enabled.
		for(Skill skill : userSpirit.getSpirit().getActiveAndPassiveSkills()) {
			if(LogUtil.isEnable()) {
				LogUtil.logw("SelectSynthesizeSpiritBase", "showSpiritInfo() " + skill.getName());
			}
		}

		getOutAndRun(new Runnable() {
			@Override
			public void run() {
				SpiritInfoUI info = (SpiritInfoUI) OnTheSpotLoadUIManager.get().getUI("spiritInfoUI");
				if (null != info) {
					if (spiritView != null) {
						// The old view is released before a new one is built, so only one prepared
						// view is held at a time.
						spiritView.disprepare();
					}
					// Whether the current area is a combat map is passed on to the builder.
					spiritView = SpiritBuilder.get().downloadAndCreateSpiritPlayer(((WorldOne) WorldManager.get().getCurrentWorld())
							.isCurrentAreaCombatMap(), userSpirit);

					spiritView.prepare();
					info.setup(spiritView);
					// The detail screen is given the caller's name so that it can return there.
					info.setExitUI(backScene);
					info.comeIn();
				}
			}
		});
	}

	//該当スピリットのアクションより所持スピリット一覧から動的なデータを取得
	protected UserHaveSpiritInfo getSpiritInfoByAction(String action){
		// Linear search that returns the first entry whose action matches, or null if none does.
		for(UserHaveSpiritInfo info : userHaveSpiritList){
			if(info.getAction().equals(action)){
				return info;
			}
		}
		return null;
	}

	/**
	 * IDにより所持しているスピリットのインスタンスを取得する。
	 * @param spiritId
	 * @return
	 */
	public UserSpirit getSpiritInfoById(long spiritId){
		// Matches by the spirit's id and returns the first match, or null.
		for (UserHaveSpiritInfo info : userHaveSpiritList) {
			if (info.getSpirit().getId() == spiritId) {
				return info.getSpirit();
			}
		}
		return null;
	}

	public SpiritSynthesizeData getSynthesizeData() {
		return synthesizeData;
	}

	/**
	 * スピリットインスタンスよりステータスの表示のリアルタイム更新
	 */
	protected void setSpiritInfo(UserSpirit spirit) {
		// A null spirit leaves the panel unchanged.
		if(spirit != null){
			// The status is rebuilt while the size is unlocked, and the layout is recalculated
			// before it is locked again.
			unlockSize();

			SpiritInfoUI.setupSpiritStatus(this,
					"baseInfoSkeltonWindow",
					"parametersList",spirit);

			recalculatePosition();
			lockSize();
		}
	}

	@Override
	public void reconnectUpdate() {
		// Reconnecting refreshes the screen through updateWithCurrentEntities, which is empty here
		// and overridden by subclasses.
		updateWithCurrentEntities();
	}
}
