/*
 * Does nothing on its own except in comeIn. Instead of running its own entrance, comeIn looks up
 * the UI registered as "questlistUI" and asks it to come in with guild quests. All the other hooks
 * are empty or return false, so this UI handles no drops, actions or updates.
 */
package com.veldevo.deathland.ui.goldtree.top.quest;

import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class GuildQuestTopUI extends HideNShowUI {

	@Override
	protected void onLoad() {

	}

	@Override
	protected void onUnload() {

	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode screenOrientationMode) {

	}

	@Override
	protected void onUpdate() {

	}

	@Override
	protected void onDraw() {

	}

	@Override
	protected void onSetVisible(boolean visible) {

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
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {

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
	public void onWindowClosed(UIDynamicWindow window) {

	}

	@Override
	public void reconnectUpdate() {

	}

	@Override
	public void updateWithCurrentEntities() {

	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {

		return false;
	}

	@Override
	public void onChildAdded(UIComponent child) {

	}

	@Override
	protected void onReset() {

	}

	@Override
	protected void onXmlPropertiesSet(UIParser uiParser) {

	}

	/**
	 * Overrides comeIn without calling super, so the base entrance never runs here; if no quest
	 * list UI is loaded, the call does nothing.
	 */
	@Override
	public void comeIn() {
		// The UI registered under this name must be a QuestListUI, or the cast throws.
		QuestListUI questlistUI = (QuestListUI)OnTheSpotLoadUIManager.get().getUI("questlistUI");
		if(questlistUI != null) {
			questlistUI.updateAndComeInWithGuildQuest();
		}
	}
}
