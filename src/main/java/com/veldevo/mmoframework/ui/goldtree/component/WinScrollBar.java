/*
 * Draws a UIDynamicWindow's vertical scroll bar. It tiles a background column down the content
 * height and lays a thumb over it, built from top, center and bottom textures whose length and
 * offset follow the window's scroll range and pointer. Positions are scaled screen pixels from
 * VirtualManager, while clipping rectangles are unscaled texture pixels, so values are divided by
 * the display scale when they cross over. Nothing is drawn unless the window's maximum scroll
 * value is negative.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.WindowDefinition;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Rectangle;
import com.google.j2objc.annotations.Weak;

import java.io.Serializable;

public class WinScrollBar implements Serializable {

	/**
	 * Weak under j2objc translation, so the bar does not keep its owning window alive.
	 */
	@Weak private final UIDynamicWindow parentWindow;

	/**
	 * Used for clipping textures in copy mode.
	 */
	TextureUsageInf clipper = new TextureUsageInf(null, new Rectangle());

	public WinScrollBar(UIDynamicWindow parent) {
		this.parentWindow = parent;
	}

	public void draw(WindowDefinition windowDefinition){
		SpriteBatch batch = SpriteBatch.get();

		final int BG_OFFSET = VirtualManager.get().getScaleInt(3);
		final int scaleFrameThickness = VirtualManager.get().getScaleInt(4);

		// Puts the bar at the window's right edge: the window width minus the scaled background
		// width, a scaled gap of 5 and the frame thickness.
		int addX = parentWindow.getWidth()
				- VirtualManager.get().getScaleInt(windowDefinition.scrollBarBgTex.getClippingRectWidth())
				- VirtualManager.get().getScaleInt(5) - scaleFrameThickness;
		int bg_height = VirtualManager.get().getScaleInt(windowDefinition.scrollBarBgTex.getClippingRectHeight());
		int top_height = windowDefinition.scrollBarFgTopTex.getClippingRectHeight();
		int btm_height = windowDefinition.scrollBarFgBottomTex.getClippingRectHeight();
		int center_height = windowDefinition.scrollBarFgCenterTex.getClippingRectHeight();

		int draw_left = parentWindow.getXPosition() + addX;
		int draw_top = parentWindow.getYPosition() + parentWindow.getMarginY() + scaleFrameThickness;

		int scaleTopHeight    = VirtualManager.get().getScaleInt(top_height);
		int scaleBtmHeight    = VirtualManager.get().getScaleInt(btm_height);
		int scaleCenterHeight = VirtualManager.get().getScaleInt(center_height);


		if (parentWindow.getMaxScrollValue() < 0){
			// Example: a content height of 250 with a scaled tile height of 60 draws 4 full tiles.
			// The 10 leftover screen pixels become 5 texture rows at display scale 2, drawn from a
			// clipped copy of the tile.
			int bkpieces = parentWindow.getContentHeight() / bg_height;
			int rest = (int) (parentWindow.getContentHeight() % bg_height / VirtualManager.get().getDisplayScale());
			for (int i = 0; i < bkpieces; i++){
				batch.draw2D(windowDefinition.scrollBarBgTex.getTextureUsageInf(), draw_left+BG_OFFSET, i*bg_height + draw_top, parentWindow.zValue-1.1f, Align.TOPLEFT);
			}
			if (rest != 0){
				// copy mode
				clipper.setUseTexture(windowDefinition.scrollBarBgTex.getTextureUsageInf().getUseTexture());
				clipper.getClippingRect().set(
						windowDefinition.scrollBarBgTex.getClippingRectX(),
						windowDefinition.scrollBarBgTex.getClippingRectY(),
						windowDefinition.scrollBarBgTex.getClippingRectWidth(),
						rest);
				batch.draw2D(clipper, draw_left+BG_OFFSET, bkpieces*bg_height + draw_top, parentWindow.zValue-1.1f, Align.TOPLEFT);
			}

			// Subtracting the negative maximum makes the denominator exceed the content height.
			// Content 200 with maximum -300 gives 200/500 = 0.4, so the bar is 80 long.
			float scrollSizeFactor = (float)parentWindow.getContentHeight() / (parentWindow.getContentHeight()-parentWindow.getMaxScrollValue());
			int barLength = (int)(parentWindow.getContentHeight() * scrollSizeFactor);
			if (barLength > parentWindow.getContentHeight()){
				barLength = parentWindow.getContentHeight();
			}
			// bar length in unscaled texture pixels
			int textureBarLength = (int) (barLength / VirtualManager.get().getDisplayScale());
			int barRange = parentWindow.getContentHeight()-barLength;
			// Pointer over maximum is the scrolled fraction. Continuing the example, pointer -150
			// gives 0.5 of the range 120, so the bar starts at 60, then moves up by 4 scaled
			// pixels.
			int barPosition = (int) (((float)parentWindow.scrollPointer / parentWindow.getMaxScrollValue()) * barRange);
			barPosition -= VirtualManager.get().getScaleInt(4); // render slightly beyond the top.

			// A bar shorter than the bottom cap in texture pixels is drawn from clipped caps with
			// no center piece. The top cap is cut to top_height minus the bar length, and only the
			// last textureBarLength rows of the bottom cap are kept.
			if (textureBarLength < btm_height) {
				clipper.setUseTexture(windowDefinition.scrollBarFgTopTex.getTextureUsageInf().getUseTexture());
				clipper.getClippingRect().set(
						windowDefinition.scrollBarFgTopTex.getClippingRectX(),
						windowDefinition.scrollBarFgTopTex.getClippingRectY(),
						windowDefinition.scrollBarFgTopTex.getClippingRectWidth(),
						top_height - textureBarLength);
				batch.draw2D(clipper, draw_left, draw_top + barPosition,
						parentWindow.zValue-1.2f, Align.TOPLEFT);

				clipper.setUseTexture(windowDefinition.scrollBarFgBottomTex.getTextureUsageInf().getUseTexture());
				clipper.getClippingRect().set(
						windowDefinition.scrollBarFgBottomTex.getClippingRectX(),
						windowDefinition.scrollBarFgBottomTex.getClippingRectY() + (btm_height-textureBarLength),
						windowDefinition.scrollBarFgBottomTex.getClippingRectWidth(),
						textureBarLength);
				batch.draw2D(clipper, draw_left, VirtualManager.get().getScaleInt(top_height)-barLength+(draw_top+barPosition),
						parentWindow.zValue-1.2f, Align.TOPLEFT);
			}
			else {
				// Otherwise full caps mark both ends, with the bottom cap ending 6 scaled pixels
				// past the bar's end, and the center is stretched between them.
				batch.draw2D(windowDefinition.scrollBarFgTopTex.getTextureUsageInf(),
						draw_left, draw_top + barPosition, parentWindow.zValue-1.2f, Align.TOPLEFT);
				batch.draw2D(windowDefinition.scrollBarFgBottomTex.getTextureUsageInf(),
						draw_left, VirtualManager.get().getScaleInt(6) + (draw_top+barPosition+barLength-scaleBtmHeight),
						parentWindow.zValue-1.2f, Align.TOPLEFT);

				int topY = draw_top+barPosition+ scaleTopHeight;
				int bottomY = draw_top+barPosition+barLength- scaleBtmHeight + VirtualManager.get().getScaleInt(6);
				// The center's vertical scale fills the gap between the caps; a 40-pixel gap over
				// a 10-pixel center gives 4. A negative gap returns before drawing the center.
				float barScaleY = (float)(bottomY - topY) / scaleCenterHeight;
				if (barScaleY < 0)
					return;

				batch.draw2D(windowDefinition.scrollBarFgCenterTex.getTextureUsageInf(), draw_left,
						(draw_top+barPosition)+ scaleTopHeight,
						parentWindow.zValue-1.2f,
						0, 0, 0,
						1f, barScaleY,
						Align.TOPLEFT);
			}
		}
	}
}
