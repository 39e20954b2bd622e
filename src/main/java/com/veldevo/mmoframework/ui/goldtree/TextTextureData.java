/*
 * Holds a label's text, color, size and shadow, the TextTexture built from them on demand, and a
 * retain count that governs its release. Each create method builds a texture only when none
 * exists. retain and release change the count only while a texture exists, and release frees the
 * texture once the count reaches zero or below. The equals overloads compare against raw
 * parameters, so a caller can check whether an existing instance matches before building another.
 */
package com.veldevo.mmoframework.ui.goldtree;

import com.veldevo.mmoframework.gl3d.texture.TextTexture;
import com.veldevo.mmoframework.gl3d.texture.TextTextureBox;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.utils.Color;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.io.Serializable;

public class TextTextureData implements Serializable {
	private String text = "";
	private int textColor = 0;
	private int textSize = 0;
	private boolean shadow = false;
	private TextTexture texture = null;
	/**
	 * Still 0 after a create call, so one retain followed by one release frees the texture, and a
	 * release with no retain frees it too (0 to -1).
	 */
	private int retainCount = 0;
	/**
	 * Set only by the autoClip box variant; stays 0 otherwise.
	 */
	private int clipWidth = 0;

	public TextTextureData(String text, int textColor, int textSize, boolean shadow) {
		this.text = text;
		this.textColor = textColor;
		this.textSize = textSize;
		this.shadow = shadow;
		texture = null;
		retainCount = 0;
	}

	public TextTextureData(String text, String textColor, int textSize, boolean shadow) {
		this.text = text;
		this.textColor = this.colorStringToInt(textColor);
		this.textSize = textSize;
		this.shadow = shadow;
		texture = null;
		retainCount = 0;
	}

	public String getText() {
		return text;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	public boolean isShadow() {
		return shadow;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public TextTexture getTexture() {
		return texture;
	}

	public void createTexture() {
		if (isTextureEnable() == false) {
			// Dynamic text substitution applies only to this plain texture; the box variants use
			// the stored text as is.
			String srcText = text;
			if (GoldTree.get().getDynamicTextProcessor() != null) {
				srcText = GoldTree.get().getDynamicTextProcessor().processDynamicText(srcText);
			}
			texture = new TextTexture(srcText, textSize, textColor, shadow);
			if (texture != null) {
				texture.use();
			}
		}
	}

	public void createTextBoxTexture(boolean autoClip, int clipWidth, int interline) {
		if (isTextureEnable() == false) {
			if (autoClip == true && clipWidth != 0) {
				int subW;
				this.clipWidth = clipWidth;
				subW = 0;
				if (VirtualManager.get().isDisplayScaleCalcFlag()) {
					subW = 10;
				}
				// The text is pre-broken to fit the scaled width, less 10 when display-scale
				// calculation is on. For example, a clipWidth that scales to 300 gives a check
				// width of 290.
				int checkClipWidth = VirtualManager.get().getScaleInt(clipWidth) - subW;
				texture = new TextTextureBox(UITextBox.checkLineBreak(text, textSize, checkClipWidth), textSize, textColor, interline, shadow);
			}
			else {
				texture = new TextTextureBox(text, textSize, textColor, interline, shadow);
			}
			if (texture != null) {
				texture.use();
			}
		}
	}

	public void createTextBoxTexture(int interline, int texMaxSize, TextTextureBox.Align align) {
		if (isTextureEnable() == false) {
			// texMaxSize is scaled through VirtualManager, as clipWidth is in the other box
			// variant.
			int checkTexMaxSize = VirtualManager.get().getScaleInt(texMaxSize);
			texture = new TextTextureBox(text, textSize, textColor, interline, checkTexMaxSize, align);
			if (texture != null) {
				texture.use();
			}
		}
	}

	private void releaseTexture() {
		if (texture != null) {
			texture.release();
			texture = null;
		}
	}

	public void retain() {
		if (isTextureEnable() == true) {
			retainCount++;
		}
	}

	public void release() {
		// With no texture this does nothing, so extra releases after the texture is freed are
		// ignored.
		if (isTextureEnable() == true) {
			retainCount--;
			if (retainCount <= 0) {
				releaseTexture();
			}
		}
	}

	public int getRetainCount() {
		return retainCount;
	}

	public boolean isTextureEnable() {
		return texture != null;
	}

	public boolean equals(String txt, int color, int size, boolean sdw) {
		// Returns false for a null txt; the stored text is compared by content.
		return txt != null && text.equals(txt) && textColor == color && textSize == size && shadow == sdw;
	}

	public boolean equals(String txt, String color, int size, boolean sdw) {
		return equals(txt, colorStringToInt(color), size, sdw);
	}

	private int colorStringToInt(String color) {
		// "#RRGGBB" is parsed as hex pairs into Color.rgb. Any other length after '#' yields
		// Color.parseColor("white"), and other strings go to Color.parseColor. A parse failure, or
		// a null color (startsWith throws), is swallowed and leaves this initial value.
		int chkColor = 0xFFFFFFFF;
		try {
			if (color.startsWith("#")) {
				if (color.length() == 7) {
					chkColor = Color.rgb(Integer.parseInt(color.substring(1, 3), 16), Integer.parseInt(color.substring(3, 5), 16), Integer
							.parseInt(color.substring(5, 7), 16));
				}
				else {
					chkColor = Color.parseColor("white");
				}
			}
			else {
				chkColor = Color.parseColor(color);
			}
		}
		catch (Exception e) {
		}
		return chkColor;
	}
}
