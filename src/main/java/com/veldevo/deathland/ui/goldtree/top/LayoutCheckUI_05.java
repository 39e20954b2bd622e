/*
 * A screen class built on HideNShowUI in which every lifecycle, drag, window-button and XML hook
 * has an empty body, so it adds no behaviour of its own to the base class. The only hook that
 * calls another is reconnectUpdate, which forwards to updateWithCurrentEntities. The action and
 * drop callbacks both report false.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class LayoutCheckUI_05 extends HideNShowUI {

	@Override
	protected void onLoad() {

	}
	
	@Override
	protected void onUnload() {

	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {

	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// Returning false tells the caller this screen did not handle the action.
		return false;
	}

	@Override
	public void reconnectUpdate() {
		// Reconnecting reuses the normal entity refresh, which does nothing here, so any body
		// later given to updateWithCurrentEntities also runs on reconnect.
		updateWithCurrentEntities();
	}

	@Override
	protected void onUpdate() {

	}

	@Override
	public void updateWithCurrentEntities() {

	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
		// False means this screen did not accept the drop.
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
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {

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
	protected void onXmlPropertiesSet(UIParser parser) {

	}

}
