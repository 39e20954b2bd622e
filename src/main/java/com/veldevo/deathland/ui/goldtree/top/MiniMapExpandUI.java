/*
 * Backs the expanded minimap view, which handles no actions, drops or window buttons of its own.
 * Its only behaviour is in onSetVisible: when it becomes visible, it sends the game UI managed by
 * GameUIManager and the main menu UI out so the expanded map has the screen to itself. Hiding it
 * does not bring those back; that is left to whatever code shows them again.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class MiniMapExpandUI extends HideNShowUI {

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		return false;
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped,
			UIComponent droppedOn, int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {}

	@Override
	public void onEnterDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {}

	@Override
	public void onExitDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent event) {}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {}

	@Override
	public void updateWithCurrentEntities() {}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {}

	@Override
	public void onChildAdded(UIComponent child) {}

	@Override
	protected void onUnload() {}

	@Override
	protected void onLoad() {}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {}

	@Override
	protected void onUpdate() {}

	@Override
	protected void onDraw() {}

	/**
	 * このUIが表示されるときはミニマップをクリックした状態なので、
	 * GameUIとメインメニューUIを退場させる。
	 */
	@Override
	protected void onSetVisible(boolean b) {
		if(b) {
			// Passes null to the manager's getOut; nothing else is requested when the game UI
			// leaves.
			GameUIManager.get().getOut(null);
			// The lookup result is used without a null check, so the "mainmenuUI" entry has to be
			// loadable whenever this screen becomes visible.
			OnTheSpotLoadUIManager.get().getUI("mainmenuUI").getOut();
		}
	}

	@Override
	protected void onReset() {}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {}

	@Override
	public void reconnectUpdate() {
		// Reconnection reuses the entity refresh path, so any refresh logic added to
		// updateWithCurrentEntities also runs after a reconnect.
		updateWithCurrentEntities();
	}
}
