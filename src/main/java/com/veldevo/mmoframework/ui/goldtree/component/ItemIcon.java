/*
 * Draws an item icon in three layers: a background, the item texture over it, and a stack count
 * built from per-digit number sprites. load and unload manage the three texture handles. draw and
 * drawWhileDrag each call checkAddOffset between the background and icon layers. That call
 * rewrites the shared addOffsetX/addOffsetY fields, so the icon offset always comes from the
 * background drawn in the same call.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.NumbersDefinition;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

import java.io.Serializable;

public class ItemIcon implements LoadableSpriteView, Cloneable, Serializable {
	/**
	 * Pixel offsets from the icon's x,y to the leftmost digit slot of the stack count. The count
	 * is drawn unscaled and TOPLEFT-aligned, whatever alignment the icon uses.
	 */
	static final int NUM_LBL_OFF_X = 58;
	static final int NUM_LBL_OFF_Y = 50;
	UITextureInf textureIcon;
	UITextureInf textureIconBg;
	UITextureInf textureIconBgDrag;
	NumbersDefinition numbersDefinition;
	/**
	 * Digit values for the count. Only the first numcyphers entries are drawn, and cyphers[0] ends
	 * up rightmost, so the least significant digit comes first.
	 */
	int[] cyphers = new int[3];
	int numcyphers;
	int stackNum;
	
	/**
	 * Scratch offsets written by checkAddOffset and read right after it by the icon draw, so they
	 * never carry meaning between calls.
	 */
	private int addOffsetX = 0;
	private int addOffsetY = 0;
	
	@Override
	public void load() {
		if (textureIconBg != null)
			textureIconBg.load();
		if (textureIconBgDrag != null)
			textureIconBgDrag.load();
		if (textureIcon != null)
			textureIcon.load();
	}

	@Override
	public void unload() {
		// Each handle is released and then nulled. A second unload does nothing, and draw returns
		// early afterwards. A later load() reloads nothing, because the handles are gone.
		if (textureIconBg != null) {
			textureIconBg.release();
			textureIconBg = null;
		}
		if (textureIconBgDrag != null) {
			textureIconBgDrag.release();
			textureIconBgDrag = null;
		}
		if (textureIcon != null) {
			textureIcon.release();
			textureIcon = null;
		}
	}

	@Override
	public void update() {

	}

	@Override
	public void draw() {

	}

	@Override
	public void setVisible(boolean visible) {

	}

	@Override
	public void screenOrientationChanged(ScreenOrientationMode mode) {

	}
	
	public void draw(int x, int y, float zValue, Align alignment) {
		// Missing either texture skips the whole icon, including the stack count.
		if (textureIconBg == null || textureIcon == null)
			return;
		
		SpriteBatch.get().draw2D(textureIconBg.getTextureUsageInf(),
			x, y, zValue, 0, 1f, 1f, alignment);
		// Must run after the background is chosen and before the icon is drawn, because the icon
		// position reads the offsets it writes.
		checkAddOffset(textureIconBg.getTextureUsageInf(), alignment);
		// The depth is 0.01 less than the background's, so the two layers get distinct depth
		// values.
		SpriteBatch.get().draw2D(textureIcon.getTextureUsageInf(),
			addOffsetX + x, addOffsetY + y, zValue - 0.01f, 0, 1f, 1f, alignment);
		
		// Every digit advances by the width of the "0" sprite. With numcyphers 2 and that width
		// 10, cyphers[1] lands at x+58 and cyphers[0] at x+68.
		for (int i = 0; i < numcyphers; i++) {
			SpriteBatch.get().draw2D(numbersDefinition.getNum(cyphers[i]),
				x + NUM_LBL_OFF_X + (numcyphers - 1 - i) * numbersDefinition.getNum(0).getClippingRect().width(),
				y + NUM_LBL_OFF_Y, zValue, 0f, 0, 0, 1f, 1f, Align.TOPLEFT);
		}
	}
	
	public void drawWhileDrag(int x, int y, float zValue, Align alignment) {
		if (textureIconBgDrag == null || textureIcon == null)
			return;
		
		// The drag background and icon are drawn at 1.2 scale. The centring offsets are scaled to
		// match and truncated to int. The digits below stay at scale 1 with the same placement as
		// draw.
		SpriteBatch.get().draw2D(textureIconBgDrag.getTextureUsageInf(),
			x, y, zValue, 0, 1.2f, 1.2f, alignment);
		checkAddOffset(textureIconBgDrag.getTextureUsageInf(), alignment);
		SpriteBatch.get().draw2D(textureIcon.getTextureUsageInf(),
			(int) (addOffsetX * 1.2f) + x, (int) (addOffsetY * 1.2f) + y, zValue - 0.01f, 0, 1.2f, 1.2f, alignment);
		
		for (int i = 0; i < numcyphers; i++) {
			SpriteBatch.get().draw2D(numbersDefinition.getNum(cyphers[i]),
				x + NUM_LBL_OFF_X + (numcyphers - 1 - i) * numbersDefinition.getNum(0).getClippingRect().width(),
				y + NUM_LBL_OFF_Y, zValue, 0f, 0, 0, 1f, 1f, Align.TOPLEFT);
		}
	}
	
	/**
	 * Shifts the icon so its centre matches the background's when both use a corner or edge
	 * alignment. With TOPLEFT, a 64-wide background and a 48-wide icon, addOffsetX = (64-48)/2 =
	 * 8. RIGHT and BOTTOM sides flip the sign. The background size is the unscaled clipping rect.
	 * An alignment not listed leaves the previous offsets in place.
	 */
	private void checkAddOffset(TextureUsageInf tex, Align alignment) {
		int bgWidth = tex.getClippingRect().width();
		int bgHeight = tex.getClippingRect().height();
		int iconWidth = textureIcon.getClippingRectWidth();
		int iconHeight = textureIcon.getClippingRectHeight();
		
		if (alignment == Align.TOPLEFT) {
			addOffsetX = (bgWidth - iconWidth) / 2;
			addOffsetY = (bgHeight - iconHeight) / 2;
			
		} else if (alignment == Align.TOP) {
			addOffsetX = 0;
			addOffsetY = (bgHeight - iconHeight) / 2;
			
		} else if (alignment == Align.TOPRIGHT) {
			addOffsetX = (iconWidth - bgWidth) / 2;
			addOffsetY = (bgHeight - iconHeight) / 2;
			
		} else if (alignment == Align.LEFT) {
			addOffsetX = (bgWidth - iconWidth) / 2;
			addOffsetY = 0;
			
		} else if (alignment == Align.CENTER) {
			addOffsetX = 0;
			addOffsetY = 0;
			
		} else if (alignment == Align.RIGHT) {
			addOffsetX = (iconWidth - bgWidth) / 2;
			addOffsetY = 0;
			
		} else if (alignment == Align.BOTTOMLEFT) {
			addOffsetX = (bgWidth - iconWidth) / 2;
			addOffsetY = (iconHeight - bgHeight) / 2;
			
		} else if (alignment == Align.BOTTOM) {
			addOffsetX = 0;
			addOffsetY = (iconHeight - bgHeight) / 2;
			
		} else if (alignment == Align.BOTTOMRIGHT) {
			addOffsetX = (iconWidth - bgWidth) / 2;
			addOffsetY = (iconHeight - bgHeight) / 2;
		}
	}
	
	/**
	 * Object.clone gives a shallow copy: the clone shares the texture handles, numbersDefinition
	 * and the cyphers array with the original. The clone returns null only if cloning throws.
	 */
	public Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
