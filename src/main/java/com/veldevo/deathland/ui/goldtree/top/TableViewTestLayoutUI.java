/*
 * A layout test panel that hides and shows. All its callbacks are empty except action handling,
 * which logs the component's action name when logging is enabled, and reconnect, which calls the
 * empty updateWithCurrentEntities.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

/**
 * No hide preference is set here, so whatever HideNShowUI uses by default applies.
 */
public class TableViewTestLayoutUI extends HideNShowUI {

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// The check skips building the log string when logging is off.
		if (LogUtil.isEnable()){
			LogUtil.logw("TableViewTestLayoutUI", "TableViewTestLayoutUI actionComponent.action = "+actionComponent.action);
		}

		// Every action is only logged; the result is always false.
		return false;
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped,	UIComponent droppedOn, int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int x, int y, DragAndDroppable itemDragAndDropped) {

	}

	@Override
	public void onEnterDragOver(int x, int y, DragAndDroppable itemDragAndDropped) {

	}

	@Override
	public void onExitDragOver(int x, int y, DragAndDroppable itemDragAndDropped) {

	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,	StateChangedEvent stateChangedEvent) {

	}

	@Override
	public void updateWithCurrentEntities() {

	}

	@Override
	public void onChildAdded(UIComponent child) {

	}

	@Override
	protected void onDraw() {

	}

	@Override
	protected void onLoad() {

	}

	@Override
	protected void onReset() {


	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode screenOrientationMode) {


	}


	@Override
	protected void onSetVisible(boolean visible) {

	}

	@Override
	protected void onUnload() {


	}

	@Override
	protected void onUpdate() {

	}

	/**
	 * Unlike SkillInfoUI, closing the window does not call getOut here.
	 */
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
	protected void onXmlPropertiesSet(UIParser parser) {

	}

	/**
	 * Nothing is refreshed on reconnect, since updateWithCurrentEntities is empty.
	 */
	@Override
	public void reconnectUpdate() {
		updateWithCurrentEntities();
	}

}
