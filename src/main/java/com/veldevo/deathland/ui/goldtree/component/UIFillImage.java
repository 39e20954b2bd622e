/*
 * A UIImage that can stretch along X and/or Y to span the screen. Its scale is recomputed after
 * XML setup, on load and on each orientation change, so it follows the current screen size.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;

/**
 * UIImage
 * 引き延ばし表示を行うようにしたUIImage
 * 
 */
public class UIFillImage extends UIImage {

	public boolean fillX = false;
	public boolean fillY = false;

	public UIFillImage() {
		super();
	}

	public UIFillImage(UIFillImage src) {
		super(src);
		// A null source leaves both fill flags false.
		if(src != null) {
			fillX = src.fillX;
			fillY = src.fillY;
		}
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode currentMode) {
		super.onScreenOrientationChanged(currentMode);
		calcScale();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		calcScale();
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		super.onXmlPropertiesSet(parser);
		calcScale();
	}

	private void calcScale(){
		// Without a texture there is no clipping size to scale against.
		if( null == txtUsasge ) return;

		if (fillX) {
			// Screen width divided by the scaled clip width, plus 0.5. For example, 1280 / 400 =
			// 3.2, which becomes a scale of 3.7.
			float sx = VirtualManager.get().getScreenWidth() /
							VirtualManager.get().getScaleFloat(txtUsasge.getClippingRectWidth());

			sx += 0.5f;

			setScaleX(sx);
		}

		if (fillY) {
			float sy = VirtualManager.get().getScreenHeight() /
							VirtualManager.get().getScaleFloat(txtUsasge.getClippingRectHeight());

			sy += 0.5f;

			setScaleY(sy);
		}
	}

}
