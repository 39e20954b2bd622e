/*
 * Shows a detail window for one material: updateAndComeIn fills in the name, icon and description,
 * re-lays out the window and shows it, and a touch outside the window closes it.
 */
package com.veldevo.deathland.ui.goldtree.top.weapon;

import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

public class SynthesizeMaterialDetailDialogUI extends WindowBaseTopUI {

	private UIDynamicWindow refWindow = null;
	
	@Override
	protected void onLoad() {
		super.onLoad();

		// Until load has run, refWindow is null and updateAndComeIn skips filling in the contents.
		refWindow = (UIDynamicWindow)getChildByName("window");
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		if (UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, refWindow)) {
			getOut();
		}
	}

	public void updateAndComeIn(Item item) {
		if (refWindow != null) {
			UILabel label = (UILabel)refWindow.getChildByName("nameLabel");
			if (label != null) {
				label.setText(item.getName());
			}
			
			UIImage bg = (UIImage)refWindow.getChildByName("iconBg");
			if (bg != null) {
				bg.imageDef = item.getIconBgImageDef();

				UIImage icon = (UIImage)bg.getChildByName("icon");
				if (icon != null) {
					icon.imageDef = item.getIconImageDef();
				}
				// The background and its child icon are reloaded together, after both image
				// definitions have been set.
				bg.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
				bg.load();
			}
			
			UITextBox textbox = (UITextBox)refWindow.getChildByName("description");
			if (textbox != null) {
				textbox.setText(item.getCommentary().getJa() + "$");
			}
		}
		
		// Size is unlocked only for recalculatePosition and locked again right after.
		unlockSize();
		recalculatePosition();
		lockSize();
		
		comeIn();
	}
}
