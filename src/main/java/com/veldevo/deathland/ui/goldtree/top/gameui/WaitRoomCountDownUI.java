/*
 * Shows a wait-room countdown number in its countDownValue child and hides itself whenever that
 * count, or the quest wait room's remaining start time, is negative. setCountDown pushes each new
 * value. comeIn re-checks both sources after the base class brings the panel in, so a panel
 * brought back after the countdown has ended hides again at once.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.quest.QuestWaitRoomManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UINumberValue;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class WaitRoomCountDownUI extends HideNShowUI {

	public WaitRoomCountDownUI() {
		setHideMode(UIHideNShowComponent.HideMode.MD_STD);
	}
	
	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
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
	public void onStateChanged(UIComponent changedComponent, StateChangedEvent stateChangedEvent) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow dynamicWindow) {
	}

	@Override
	public void updateWithCurrentEntities() {
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow dynamicWindow) {
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow dynamicWindow) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow dynamicWindow) {
	}


	@Override
	public boolean onActionPerformed(UIComponent uiComponent) {
		return false;
	}

	@Override
	public void onChildAdded(UIComponent component) {
		
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
		
		
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode orientation) {
	}

	@Override
	protected void onUpdate() {
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onSetVisible(boolean isVisible) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}
	
	/**
	 * Writes the value even when negative, then hides for anything below zero: setCountDown(3)
	 * shows 3, while setCountDown(-1) stores -1 and hides. It never calls setVisible(true), so a
	 * later non-negative value does not bring back a hidden panel by itself.
	 */
	public void setCountDown( int playerNum ) {
		UINumberValue countDownValue = (UINumberValue)getChildByName("countDownValue");
		if ( countDownValue != null ) {
			countDownValue.updateValue(playerNum);
		}
		if( playerNum < 0 ) {
			 setVisible( false );
		}
	}
	
	@Override
	public void comeIn() {
		// The checks run after super.comeIn so they act on the panel just brought in. If the
		// countDownValue child is missing, the first check is skipped, but the wait-room time
		// check still applies.
		super.comeIn();
		UINumberValue countDownValue = (UINumberValue)getChildByName("countDownValue");
		if ( countDownValue != null ) {
			if( countDownValue.value < 0 ) {
				 setVisible( false );
			}
		}
		if ( QuestWaitRoomManager.get().getRestQuestLetsGoTime() < 0 ) {
			setVisible( false );
		}
	}
	
	@Override
	public void reconnectUpdate() {
		updateWithCurrentEntities();
	}
}
