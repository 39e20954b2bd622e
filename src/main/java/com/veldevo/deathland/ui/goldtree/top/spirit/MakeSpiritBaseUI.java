/*
 * Provides a hide-and-show panel whose only real behaviour is starting a blur fade-in through the
 * shared blur helper each time it becomes visible. The drag-and-drop, window-button, state-change,
 * lifecycle and orientation callbacks are empty, and the action and drop handlers just return
 * false. A reconnect routes through the entity refresh, which is itself empty here.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class MakeSpiritBaseUI extends HideNShowUI {

	@Override
	protected void onSetVisible(boolean visible) {
		// Only the showing transition starts the fade; hiding the panel leaves the blur untouched
		// in this class.
		if (visible) {
			// The helper is reached through its static accessor on each call rather than kept in a
			// field.
			UIBlurHelper.get().fadeIn(null);
		}
	}

	@Override
	protected void onUpdate() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {

	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onDraw() {
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// Returns false for every component, so this panel claims no action.
		return false;
	}

	@Override
	public void onDrag(int x, int y, DragAndDroppable draggingObject) {
	}

	@Override
	public void onEnterDragOver(int x, int y, DragAndDroppable draggingObject) {
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int x, int y) {
		// Every drop is refused with false, whatever the item, target or coordinates.
		return false;
	}

	@Override
	public void onExitDragOver(int x, int y, DragAndDroppable draggingObject) {
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent state) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}

	@Override
	public void updateWithCurrentEntities() {
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow w) {
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow w) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow w) {
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode desiredOrientation) {
	}

	@Override
	protected void onLoad() {
	}

	@Override
	protected void onUnload() {
	}

	@Override
	public void reconnectUpdate() {
		// Reconnect reuses the entity refresh, which does nothing in this class.
		updateWithCurrentEntities();
	}
}
