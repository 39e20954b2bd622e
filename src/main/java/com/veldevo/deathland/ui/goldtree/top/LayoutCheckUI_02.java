/*
 * Provides a HideNShowUI that reacts to nothing. onActionPerformed and onDrop return false,
 * reconnectUpdate forwards to an empty updateWithCurrentEntities, and every other callback is
 * empty.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class LayoutCheckUI_02 extends HideNShowUI {

	public LayoutCheckUI_02() {
		super();
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// Returning false for every component tells the caller that no action string is handled
		// here.
		return false;
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
		// Every drop is refused, whatever item, target or coordinates are given.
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
	public void onWindowClosed(UIDynamicWindow window) {
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {

	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {

	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {

	}

	@Override
	public void reconnectUpdate() {
		// Reconnect logic goes through updateWithCurrentEntities, so filling that method in would
		// also make it run after a reconnect.
		updateWithCurrentEntities();
	}

	@Override
	public void updateWithCurrentEntities() {
		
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
	protected void onUpdate() {

	}

	/**
	 * Empty, so this class adds no drawing of its own when shown.
	 */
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
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {

	}

	/**
	 * No layout properties are read, so nothing from the parsed XML is kept in fields.
	 */
	@Override
	protected void onXmlPropertiesSet(UIParser uiParser) {

	}

}
