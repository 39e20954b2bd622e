package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

/**
 * 進化素材の詳細
 *
 * Shows one material spirit of the evolution: icon, name, description and how many are held.
 * "closeAction" closes it.
 */
public class SpiritEvolutionDetailUI extends HideNShowUI {

	private Spirit spirit = null;
	private int haveNum = 0;

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean consumeTouch = false;
		if (actionComponent.action.equals("closeAction")) {
			consumeTouch = true;
			getOut();
		}
		return consumeTouch;
	}

	/**
	 * @param haveNum how many of this spirit the player holds
	 */
	public void updateAndComeIn(Spirit spirit, int haveNum) {
		this.spirit = spirit;
		this.haveNum = haveNum;
		unlockSize();
		updateWithCurrentEntities();
		recalculatePosition();
		lockSize();
		comeIn();
	}

	@Override
	public void updateWithCurrentEntities() {
		UIComponent window = getChildByName("window");
		if (spirit == null || window == null) {
			return;
		}
		UIImage slot = (UIImage) window.getChildByName("spiritSlot");
		if (slot != null) {
			slot.setImageTexture(spirit.getIconImage());
		}
		UILabel nameLbl = (UILabel) window.getChildByName("nameLbl");
		if (nameLbl != null) {
			nameLbl.setText(spirit.getName());
		}
		UILabel messageLbl = (UILabel) window.getChildByName("messageLbl");
		if (messageLbl != null) {
			messageLbl.setText(spirit.getMessage());
		}
		UILabel haveNumLbl = (UILabel) window.getChildByName("haveNumLbl");
		if (haveNumLbl != null) {
			haveNumLbl.setText("所持数　" + haveNum);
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
