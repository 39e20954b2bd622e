package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;

import java.util.ArrayList;
import java.util.List;

/**
 * コインで補えない進化素材が足りないときのダイアログ
 *
 * Lists the missing material spirits in the slots "spiritSlot0", "spiritSlot1", ... (icon and
 * "nameLbl"); slots past the list are hidden. "okAction" closes the dialog and then runs the given
 * Runnable, if any.
 */
public class SpiritEvolutionErrorDialog3 extends WindowBaseTopUI {

	private List<Spirit> spiritList = new ArrayList<Spirit>();
	private Runnable result = null;

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean consumeTouch = false;
		if (actionComponent.action.equals("okAction")) {
			consumeTouch = true;
			getOutAndRun(result);
		}
		return consumeTouch;
	}

	/**
	 * @param spiritList the missing material spirits
	 * @param result run after the dialog has gone out; null only closes it
	 */
	public void updateAndComeIn(List<Spirit> spiritList, Runnable result) {
		this.spiritList = spiritList;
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
			if (i < spiritList.size()) {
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
}
