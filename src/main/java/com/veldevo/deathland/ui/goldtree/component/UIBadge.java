/*
 * A number badge made of a bubble background and up to two digit images, built once when XML
 * properties are set. setNum hides the badge for values below 1, caps values at 99 and rebuilds
 * the digits as children of the background. A leading zero is dropped and the remaining digit
 * moves left. Visibility changes go to the background and each of its children, and the badge
 * reports a size of 0.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.layout.GravityLayout;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

import java.util.List;

public class UIBadge extends UIHideNShowComponent {

	/**
	 * Entry d is the texture for digit d, so a digit value indexes this array directly.
	 */
	private final TxtInterfaceBase.IMGID[] texNum = {
			TxtInterfaceBase.IMGID.IMG_ID_NUM_MAIN0,
			TxtInterfaceBase.IMGID.IMG_ID_NUM_MAIN1,
			TxtInterfaceBase.IMGID.IMG_ID_NUM_MAIN2,
			TxtInterfaceBase.IMGID.IMG_ID_NUM_MAIN3,
			TxtInterfaceBase.IMGID.IMG_ID_NUM_MAIN4,
			TxtInterfaceBase.IMGID.IMG_ID_NUM_MAIN5,
			TxtInterfaceBase.IMGID.IMG_ID_NUM_MAIN6,
			TxtInterfaceBase.IMGID.IMG_ID_NUM_MAIN7,
			TxtInterfaceBase.IMGID.IMG_ID_NUM_MAIN8,
			TxtInterfaceBase.IMGID.IMG_ID_NUM_MAIN9,
	};

	private static final int MAX_NUM = 99;
	private static final int BADGE_NUM = 2;
	private boolean loaded = false;
	private UIImage bg;
	private UIImage[] imageNum = new UIImage[BADGE_NUM];

	@Override
	protected void onLoad() {

	}

	@Override
	protected void onUpdate() {

	}

	@Override
	protected void onDraw() {

	}

	@Override
	protected void onUnload() {

	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode orientation) {

	}

	@Override
	protected void onReset() {

	}

	@Override
	protected void onSetVisible(boolean visible) {
		// bg is created in setup, so this runs correctly only after XML properties have been set.
		bg.setVisible(visible);
		List<UIComponent> children = bg.getChilds();
		for (UIComponent ui : children) {
			ui.setVisible(visible);
		}
	}

	@Override
	public void onChildAdded(UIComponent ui) {

	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		setUpComponent(parser);
	}

	public void setNum(int num){
		// Zero or a negative value only hides the badge; the digit children from the last call
		// stay attached.
		if(num < 1){
			setVisible(false);
		} else {
			setVisible(true);

			// Old digits are detached and unloaded before new textures are set, so each call
			// starts from an empty background.
			bg.removeAllChild();
			for (int i = 0; i < BADGE_NUM; ++i) {
				imageNum[i].unload();
			}

			if (num > MAX_NUM) {
				num = MAX_NUM;
			}

			boolean visibleflag = false;

			for (int i = 0; i < BADGE_NUM; ++i) {
				// pow is 10 for the first place and 1 for the second. For 7 the digits are 0 and
				// 7, the 0 is hidden and the 7 moves to offsetX 1*6+5 = 11 instead of 16; for 42,
				// 4 sits at offsetX 5 and 2 at 16.
				int pow = (int) Math.pow(10, BADGE_NUM - i - 1);
				int useNum = num / pow;
				num %= pow;
				imageNum[i].setImageTexture(TxtInterfaceBase.getUsageInfo(texNum[useNum]));
				// Only a leading zero is hidden; the last place is always shown, even as 0 for 10.
				if (i < BADGE_NUM - 1 && useNum == 0) {
					imageNum[i].setVisible(false);
					visibleflag = true;
				} else {
					if (visibleflag) {
						visibleflag = false;
						imageNum[i].offsetX = i*6+5;
					} else {
						imageNum[i].offsetX = i*11+5;
					}
					imageNum[i].setVisible(true);
					bg.addSubUI(imageNum[i]);
				}

			}
			bg.recalculatePosition();
			
		}
	}

	@Override
	public int getWidth() {
		return 0;
	}

	@Override
	public int getHeight() {
		return 0;
	}

	private void setUpComponent(UIParser parser){

		if(!loaded){
			setContentLayout(new GravityLayout());

			bg = new UIImage();
			bg.name = "bg";
			bg.zValue = zValue;
			bg.gravity = Gravity.CENTER;
			bg.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_COUNT_BUBBLE));

			// The digits sit 0.2 below the background in z and are not attached here; setNum
			// attaches them as needed.
			for (int i = 0; i < BADGE_NUM; ++i) {
				imageNum[i] = new UIImage();
				imageNum[i].name = "num"+i;
				imageNum[i].zValue = zValue - 0.2f;
				imageNum[i].imageDef = "";
				imageNum[i].offsetX = i*11 + 5;
				imageNum[i].offsetY = 6;
				imageNum[i].setDontParseImageDef(true);
			}

			addSubUI(bg);
			// Starting at 0 leaves the badge hidden until a positive count is set.
			setNum(0);
			loaded = true;
		}

	}


}
