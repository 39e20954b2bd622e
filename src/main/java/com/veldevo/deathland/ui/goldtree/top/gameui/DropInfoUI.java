/*
 * Shows a collected-item count and a yen total as two labels, plays a short grow-then-shrink pulse
 * on each label's icon, and swaps the item icon to its UP image while a drop boost timer runs. The
 * set, add and clear methods change the counts, and each one rewrites both labels through
 * updateWithCurrentEntities. startTreasurePanelAnimation and startYenPanelAnimation put an icon
 * into the Grow state, and onUpdate then advances both pulses one step per call through
 * updateIcon. setDropBoostInfo starts the boost timer, and onUpdate advances it and checks it on
 * every call to choose the item icon image.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.utils.HotTimer;

public class DropInfoUI extends HideNShowUI {
	
	/**
	 * Per-update scale step and peak extra scale. Each pair gives two steps up and two down:
	 * treasure goes 0.04, 0.08 (peak, now Shrink), 0.04, 0 (back to Default), and yen goes 0.088,
	 * 0.176, 0.088, 0.
	 */
	private static final float TREASURE_SCALE_ANIM_SPEED = 0.04f;
	private static final float YEN_SCALE_ANIM_SPEED = 0.088f;
	private static final float TREASURE_SCALE_ADD_MAX = 0.08f;
	private static final float YEN_SCALE_ADD_MAX = 0.176f;
	/**
	 * Cached in onLoad for the boost image swap, while updateIcon looks the icon up by name on
	 * every call.
	 */
	private UIImage treasureIcon;
	private int itemNum = 0;
	private long yenNum = 0;
	/**
	 * Pulse state per icon: Default means idle, and only the start*PanelAnimation methods move it
	 * to Grow.
	 */
	private DropInfoState treasureState = DropInfoState.Default;
	private DropInfoState yenState = DropInfoState.Default;
	/**
	 * The boost counts as active while this timer is started and not yet finished.
	 */
	private HotTimer boostTime = new HotTimer();
	
	public DropInfoUI() {
		super();
	}
	
	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
		treasureIcon = (UIImage) getChildByName("treasureIcon");
	}

	@Override
	protected void onUpdate() {
		// アイコンが膨らんだり縮んだりするアニメーション
		treasureState = updateIcon(treasureState, getChildByName("treasureIcon"), TREASURE_SCALE_ANIM_SPEED, TREASURE_SCALE_ADD_MAX);
		yenState = updateIcon(yenState, getChildByName("yenIcon"), YEN_SCALE_ANIM_SPEED, YEN_SCALE_ADD_MAX);
		// ドロップブースト発動中ならアイテムアイコンをUP版にする
		DropBoostUI boostUI = (DropBoostUI) OnTheSpotLoadUIManager.get().getUI("dropBoostUI");
		if(boostUI != null && treasureIcon != null) {
			if(treasureIcon.imageDef.equals("InterfaceBase.IMG_ID_ITEM_ICON") && !boostTime.isUnstarted() && !boostTime.isFinished()) {
				// ドロップブースト中にOFF状態 -> ON状態に
				treasureIcon.imageDef = "InterfaceBase.IMG_ID_ITEM_ICON_UP";
				// imageDefの変更を反映させる
				treasureIcon.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
				// 画像をロードし直す
				treasureIcon.load();
			}
			else if(treasureIcon.imageDef.equals("InterfaceBase.IMG_ID_ITEM_ICON_UP") && (boostTime.isUnstarted() || boostTime.isFinished())) {
				// ドロップブースト中でないのにON状態になっているのでOFF状態に戻す
				treasureIcon.imageDef = "InterfaceBase.IMG_ID_ITEM_ICON";
				// imageDefの変更を反映させる
				treasureIcon.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
				// 画像をロードし直す
				treasureIcon.load();
			}
		}
		// ドロップブーストの時間を進める
		if(!boostTime.isUnstarted()) {
			boostTime.run();
		}
	}
	
	/**
	 * Advances one pulse step and returns the state for the next call, so the caller must store
	 * the result. Only the X add-scale is read, but both axes are written, so X and Y stay equal.
	 * A Default state or a null icon returns the state unchanged.
	 */
	private DropInfoState updateIcon(DropInfoState iconState, UIComponent icon, float scaleAnimSpeed, float scaleAddMax) {
		DropInfoState nextIconState = iconState;
		if(iconState != DropInfoState.Default && icon != null) {
			switch (iconState) {
			case Grow:
				float tmpScale = icon.getAddScaleX() + scaleAnimSpeed;
				// The 0.001 margin absorbs float error, so a sum like 0.04 + 0.04 still counts as
				// reaching 0.08 and is clamped to the exact maximum.
				if(tmpScale + 0.001 > scaleAddMax) {
					tmpScale = scaleAddMax;
					nextIconState = DropInfoState.Shrink;
				}
				icon.unlockSize();
				icon.setAddScaleAllChilds(tmpScale, tmpScale);
				icon.lockSize();
				break;
			case Shrink:
				tmpScale = icon.getAddScaleX() - scaleAnimSpeed;
				// Anything below 0.001 is treated as zero, so rounding cannot leave a small
				// leftover scale.
				if(tmpScale < 0.001f) {
					tmpScale = 0.f;
					nextIconState = DropInfoState.Default;
				}
				icon.unlockSize();
				icon.setAddScaleAllChilds(tmpScale, tmpScale);
				icon.lockSize();
				break;
			default:
				break;
			};
		}
		return nextIconState;
	}

	@Override
	protected void onDraw() {

	}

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
	protected void onScreenOrientationChanged(ScreenOrientationMode curMode) {

	}

	@Override
	public boolean onActionPerformed(UIComponent c) {
		return false;
	}

	@Override
	public void onChildAdded(UIComponent addedComponent) {

	}

	@Override
	public void customAfterComingInFinished() {
		doCustomAfterComingInFinishedWithoutSE();
	}

	@Override
	protected void setOutState() {
		doSetOutStateWithoutSE();
	}
	
	public void clearInfo() {
		itemNum = 0;
		yenNum = 0;
		updateWithCurrentEntities();
	}
	
	/**
	 * Adds to the running count and refreshes the labels at once; int addition wraps on overflow.
	 */
	public void addItemNum(int addValue) {
		itemNum += addValue;
		updateWithCurrentEntities();
	}
	
	public void addYen(long addValue) {
		yenNum += addValue;
		updateWithCurrentEntities();
	}
	
	public void setItemNum(int setValue) {
		itemNum = setValue;
		updateWithCurrentEntities();
	}
	
	public void setYen(long setValue) {
		yenNum = setValue;
		updateWithCurrentEntities();
	}
	
	public long getYen() {
		return yenNum;
	}
	
	public void updateAndComeIn() {
		updateWithCurrentEntities();
		comeIn();
	}
	
	/**
	 * Returns the item count label's position, or 0 when no treasureValue child exists. The three
	 * getters below follow the same rule for their own labels.
	 */
	public int getTreasureValueX() {
		int posX = 0;
		
		UILabel label = (UILabel) getChildByName("treasureValue");
		if(label != null) {
			posX = label.getXPosition();
		}
		
		return posX;
	}
	
	public int getTreasureValueY() {
		int posY = 0;
		
		UILabel label = (UILabel) getChildByName("treasureValue");
		if(label != null) {
			posY = label.getYPosition();
		}
		
		return posY;
	}
	
	public int getYenValueX() {
		int posX = 0;
		
		UILabel label = (UILabel) getChildByName("yenValue");
		if(label != null) {
			posX = label.getXPosition();
		}
		
		return posX;
	}
	
	public int getYenValueY() {
		int posY = 0;
		
		UILabel label = (UILabel) getChildByName("yenValue");
		if(label != null) {
			posY = label.getYPosition();
		}
		
		return posY;
	}

	/**
	 * Resets the add-scale to 0 and restarts from Grow, even in the middle of a pulse, so repeated
	 * calls restart the pulse rather than stack. Nothing happens when the icon is missing.
	 */
	public void startTreasurePanelAnimation(){

		UIImage image = (UIImage) getChildByName("treasureIcon");
		if(image != null) {
			treasureState = DropInfoState.Grow;
			image.setAddScale(0.f, 0.f);
		}
	}

	public void startYenPanelAnimation() {
		
		UIImage image = (UIImage) getChildByName("yenIcon");
		if(image != null) {
			yenState = DropInfoState.Grow;
			image.setAddScale(0.f, 0.f);
		}
	}
	
	/**
	 * Any value, including 0, which clears the boost, goes through set, and then the timer is
	 * advanced once. From then on onUpdate advances it on every call while it is started.
	 */
	public void setDropBoostInfo(int boostTime) {
		if(boostTime == 0) {
			this.boostTime.set(0);	// 0で解除
		} else {
			this.boostTime.set(boostTime);	// HotTimerに設定
		}
		this.boostTime.run();					// 時間を進める
	}
	
	@Override
	public void updateWithCurrentEntities() {

		UILabel treasure = (UILabel) getChildByName("treasureValue");
		UILabel yen = (UILabel) getChildByName("yenValue");
		
		// The labels get their new text between unlockSize and lockSize so that
		// recalculatePosition can place them; a missing label is skipped.
		unlockSize();
		if(treasure != null) {
			treasure.setText(Integer.toString(itemNum));
			treasure.recalculatePosition();
		}
		if(yen != null) {
			yen.setText(Long.toString(yenNum));
			yen.recalculatePosition();
		}
		lockSize();
	}

	@Override
	public void onDrag(int mouseX, int mouseY, DragAndDroppable dragData) {

	}

	@Override
	public void onEnterDragOver(int mouseX, int mouseY, DragAndDroppable dragData) {

	}

	@Override
	public void onExitDragOver(int mouseX, int mouseY, DragAndDroppable dragData) {

	}

	@Override
	public boolean onDrop(DragAndDroppable dropData, UIComponent droppedIn, int mouseX, int mouseY) {
		return false;
	}

	@Override
	public void onWindowClosed(UIDynamicWindow closedWindow) {
		
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow closedWindow) {
		
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow closedWindow) {
		
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow closedWindow) {
		
	}

	@Override
	public void onStateChanged(UIComponent changedComponent, StateChangedEvent state) {
		
	}

	/**
	 * Rebuilds both labels from the stored counts.
	 */
	@Override
	public void reconnectUpdate() {
		updateWithCurrentEntities();
	}
}
