/*
 * Shows one spirit's details in a window and brings the window in. updateAndComeIn stores the
 * spirit and count, refreshes the child components and recalculates the position between
 * unlockSize and lockSize, then calls comeIn.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;

/**
 * 進化素材の詳細
 *
 * Shows one material spirit of the evolution: icon, name, description and how many are held.
 * "closeAction" closes it.
 */
public class SpiritEvolutionDetailUI extends WindowBaseTopUI {

	private Spirit spirit = null;
	private int haveNum = 0;

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean consumeTouch = false;
		// Only "closeAction" consumes the touch, after getOut(). Any other action returns false.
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
		// Before any spirit is set, an update leaves the window untouched.
		if (spirit == null || window == null) {
			return;
		}
		// Each child is looked up by name and skipped when absent, so a layout lacking one still
		// fills the rest.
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
			// The count follows a fixed label, e.g. haveNum 3 shows that label followed by 3.
			haveNumLbl.setText("所持数　" + haveNum);
		}
	}
}
