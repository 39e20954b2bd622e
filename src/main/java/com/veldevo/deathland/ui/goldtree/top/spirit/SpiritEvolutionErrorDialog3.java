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

import java.util.ArrayList;
import java.util.List;

/**
 * コインで補えない進化素材が足りないときのダイアログ
 *
 * Lists the missing material spirits in the slots "spiritSlot0", "spiritSlot1", ... (icon and
 * "nameLbl"); slots past the list are hidden. "okAction" closes the dialog and then runs the given
 * Runnable, if any.
 */
public class SpiritEvolutionErrorDialog3 extends HideNShowUI {

	private List<Spirit> spiritList = new ArrayList<Spirit>();
	private Runnable result = null;

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean consumeTouch = false;
		if (actionComponent.action.equals("okAction")) {
			consumeTouch = true;
			final Runnable run = result;
			result = null;
			if (run != null) {
				getOutAndRun(run);
			} else {
				getOut();
			}
		}
		return consumeTouch;
	}

	/**
	 * @param spiritList the missing material spirits; null shows none
	 * @param result run after the dialog has gone out; null only closes it
	 */
	public void updateAndComeIn(List<Spirit> spiritList, Runnable result) {
		this.spiritList = spiritList != null ? spiritList : new ArrayList<Spirit>();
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
		if (window == null) {
			return;
		}
		for (int i = 0; ; i++) {
			UIImage slot = (UIImage) window.getChildByName("spiritSlot" + i);
			if (slot == null) {
				break;
			}
			if (i < spiritList.size() && spiritList.get(i) != null) {
				Spirit spirit = spiritList.get(i);
				slot.setImageTexture(spirit.getIconImage());
				UILabel nameLbl = (UILabel) slot.getChildByName("nameLbl");
				if (nameLbl != null) {
					nameLbl.setText(spirit.getName());
				}
				slot.setVisible(true);
			} else {
				slot.setVisible(false);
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
