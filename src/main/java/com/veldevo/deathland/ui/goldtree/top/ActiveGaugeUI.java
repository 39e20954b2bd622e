/*
 * A top-level hide-and-show screen whose only behaviour is opening the active-point recovery
 * dialog. When a component with action "activeAddAction" fires, it asks OverdoseManager to show
 * that dialog and reports the action as handled. Every other window, drag, lifecycle and layout
 * hook is an empty override, and comeIn and getOut just defer to HideNShowUI.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class ActiveGaugeUI extends HideNShowUI {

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
	public boolean onActionPerformed(UIComponent actionComponent) {
		// Starts false, so any action other than the one checked below is reported as not handled.
		boolean result = false;

		if (actionComponent.action.equals("activeAddAction")) {
			OverdoseManager.get().showActivePointRecoverDialog(null,null);
			result = true;
		}
		return result;
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent event) {

	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped,
			UIComponent droppedOn, int dropX, int dropY) {
		// Drops are never accepted on this screen.
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {

	}

	@Override
	public void onEnterDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {

	}

	@Override
	public void onExitDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {

	}

	@Override
	protected void onLoad() {

	}

	@Override
	protected void onUnload() {

	}

	@Override
	public void reconnectUpdate() {
	}

	@Override
	protected void onUpdate() {
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onSetVisible(boolean flag) {
	}

	@Override
	protected void onReset() {

	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode orient) {

	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	public void updateWithCurrentEntities() {

	}

	@Override
	public void comeIn() {
		// Kept as overrides with no added behaviour; showing and hiding come entirely from
		// HideNShowUI.
		super.comeIn();
	}

	@Override
	public void getOut() {
		super.getOut();
	}

}
