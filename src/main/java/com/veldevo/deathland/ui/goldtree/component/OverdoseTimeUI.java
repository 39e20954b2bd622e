/*
 * Shows the current overdose time as a horizontal row of glyph images: two label images, four
 * digits, then a trailing label. setupComponent builds the row panel and all images once when XML
 * properties are set. After that, setNum rebuilds the row's children from OverdoseManager's value
 * on every update, and onSetVisible pushes visibility to the row and each child.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.resource.texturedata.TxtFontSyn;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.layout.GravityLayout;
import com.veldevo.mmoframework.ui.goldtree.layout.ListLayout;
import com.veldevo.mmoframework.ui.goldtree.xml.Orientation;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;

public class OverdoseTimeUI extends UIHideNShowComponent {
	private final int OD_IMAGE_STR 	= 3;
	private final int OD_IMAGE_NUM	= 4;
	private boolean loaded 			= false;
	private UIPanel parentUi 		= new UIPanel();
	private UIImage[] imageString 	= new UIImage[OD_IMAGE_STR];
	private UIImage[] imageNum 		= new UIImage[OD_IMAGE_NUM];
	/**
	 * Label glyphs in display order: the first two go before the digits and the third after them.
	 */
	TxtFontSyn.IMGID[] textTexIds 			= {
			TxtFontSyn.IMGID.IMG_ID_FONT_SYN_O,
			TxtFontSyn.IMGID.IMG_ID_FONT_SYN_D,
			TxtFontSyn.IMGID.IMG_ID_FONT_SYN_BYOU
	};

	@Override
	public int getWidth() {
		// The size is reported as a fixed scaled 140 by 27, or 0 when size calculation is off.
		return isCalculateSize() == false ? 0 : VirtualManager.get().getScaleInt( 140);
	}
	@Override
	public int getHeight() {
		return isCalculateSize() == false ? 0 : VirtualManager.get().getScaleInt( 27);
	}
	

	@Override
	public void onChildAdded(UIComponent child) {
	}
	@Override
	protected void onUnload() {
	}
	@Override
	protected void onLoad() {
	}


	/**
	 * <p>OverDose残り時間を変更します.</p>
	 */
	public void setNum() {
		// Children are removed and digit images unloaded first, so each call adds one fresh set.
		// The image arrays must already be filled by setupComponent, since every entry is
		// dereferenced here.
		parentUi.removeAllChild();

		final int ODMAX_TIME = 9999;
		for(int i = 0; i < OD_IMAGE_NUM; i++) {
			imageNum[i].unload();
		}

		for(int i = 0; i < 2; i++) {
			parentUi.addSubUI(imageString[i]);
		}

		int odTime = OverdoseManager.get().getCurrentODTime();
		// Clamped to 9999 so the value fits the four digit images.
		if (odTime > ODMAX_TIME) { odTime = ODMAX_TIME; }

		// 数値を切り出します.
		for(int i = 0; i < OD_IMAGE_NUM; i++) {
			// Digits come out most significant first, using divisors 1000, 100, 10 and 1: 1234
			// gives 1, 2, 3, 4, and 42 gives 0, 0, 4, 2, so leading zeros are shown.
			int num1 = (int)Math.pow(10 ,OD_IMAGE_NUM-i-1);
			int num2 = odTime / num1;
			odTime = odTime % num1;

			// The glyph is chosen by adding the digit to the ordinal of IMG_ID_FONT_SYN_0 and
			// indexing IMGID.values().
			int value = num2 + TxtFontSyn.IMGID.IMG_ID_FONT_SYN_0.ordinal();
			if (value < 0) value = -value;

			imageNum[i].setImageTexture(TxtFontSyn.getUsageInfo(TxtFontSyn.IMGID.values()[value]));
			imageNum[i].setScale(0.3f, 0.3f);

			// The first digit's offset is the second label's offset plus 10; each later digit
			// copies the previous one, and the trailing label copies the last digit's offset.
			if (i == 0) {
				imageNum[0].offsetX = imageString[1].offsetX + 10;
			} else {
				imageNum[i].offsetX = imageNum[i-1].offsetX;
			}

			parentUi.addSubUI(imageNum[i]);
		}

		imageString[2].offsetX = imageNum[3].offsetX;
		parentUi.addSubUI(imageString[2]);

		parentUi.recalculatePosition();
	}


	@Override
	protected void onUpdate() {
		setNum();
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onSetVisible(boolean visible) {
		parentUi.setVisible(visible);
		for(UIComponent ui : parentUi.getChilds()) {
			ui.setVisible(visible);
		}
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		setupComponent(parser);
	}

	private void setupComponent(UIParser parser) {
		// The loaded flag makes repeated XML property calls do nothing. The panel created by the
		// field initializer is replaced here, and the images are created before setNum because it
		// uses every entry.
		if (loaded == false) {
			setContentLayout(new GravityLayout());

			final ListLayout listLayout = new ListLayout();
			listLayout.orientation = Orientation.HORIZONTAL;

			this.parentUi = new UIPanel();
			this.parentUi.name = "parentUi";
			this.parentUi.zValue = this.zValue;
			this.parentUi.setContentLayout(listLayout);

			for(int i = 0; i < OD_IMAGE_STR; i++) {
				imageString[i] = new UIImage();
				imageString[i].name = "odStr" + i;
				imageString[i].zValue = this.zValue;
				imageString[i].imageDef = "";
				imageString[i].setImageTexture(TxtFontSyn.getUsageInfo(textTexIds[i]));
				imageString[i].setScale(0.3f, 0.3f);
				imageString[i].setDontParseImageDef(true);
			}

			for(int i = 0; i < OD_IMAGE_NUM; i++) {
				imageNum[i] = new UIImage();
				imageNum[i].name = "num" + i;
				imageNum[i].zValue = this.zValue;
				imageNum[i].imageDef = "";
				imageNum[i].setDontParseImageDef(true);
			}

			// The panel receives the XML properties before it is attached, and setNum runs before
			// loaded is set.
			this.parentUi.notifyOnXmlPropertiesSet(parser);
			this.addSubUI(parentUi);

			setNum();

			loaded = true;
		}
	}
}
