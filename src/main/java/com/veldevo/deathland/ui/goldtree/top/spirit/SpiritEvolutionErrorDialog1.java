package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

/**
 * 進化できない理由を伝えるダイアログ
 *
 * Shows a description ("$" breaks the line) and one button with the given caption. The button
 * ("yesAction") closes the dialog and then runs the given Runnable, if any; "noAction" only closes
 * it.
 */
public class SpiritEvolutionErrorDialog1 extends HideNShowUI {

	private String description = "";
	private String buttonCaption = "";
	private Runnable result = null;

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean consumeTouch = false;
		if (actionComponent.action.equals("yesAction")) {
			consumeTouch = true;
			final Runnable run = result;
			result = null;
			if (run != null) {
				getOutAndRun(run);
			} else {
				getOut();
			}
		} else if (actionComponent.action.equals("noAction")) {
			consumeTouch = true;
			result = null;
			getOut();
		}
		return consumeTouch;
	}

	/**
	 * @param result run after the dialog has gone out; null only closes it
	 */
	public void updateAndComeIn(String description, String buttonCaption, Runnable result) {
		this.description = description;
		this.buttonCaption = buttonCaption;
		this.result = result;
		unlockSize();
		updateWithCurrentEntities();
		recalculatePosition();
		lockSize();
		comeIn();
	}

	@Override
	public void updateWithCurrentEntities() {
		UIComponent window = getChildByName("window");
		if (window != null) {
			UITextBox descriptionTextBox = (UITextBox) window.getChildByName("description");
			if (descriptionTextBox != null) {
				descriptionTextBox.setText(description);
			}
			UILabelButtonEx yesButton = (UILabelButtonEx) window.getChildByName("yesButton");
			if (yesButton != null) {
				yesButton.setCaption(buttonCaption);
			}
		}
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
		return false;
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
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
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
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}
}
