/*
 * Shows a block of text as a texture from the shared TextTextureManager, drawn at the component's
 * position plain or bold, and clipped by the parent when required. onLoad requests the texture, an
 * orientation change rebuilds it and onUnload hands it back, so the one textTexture field holds
 * the box's texture between load and unload. checkLineBreak is a standalone helper that marks line
 * breaks in a string with '$'.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.texture.TextGenerator;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.TextTextureData;
import com.veldevo.mmoframework.ui.goldtree.TextTextureManager;
import com.veldevo.mmoframework.ui.goldtree.UIComponentUtil;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class UITextBox extends UIHideNShowComponent {

	public static final String DEFAULT_TEXT_COLOR = "white";

	public String text;
	public int textSize;
	public String textColor;
	public int textColorInt;
	public int interline;

	public boolean autoClip;
	public int clipWidth;
	public boolean bold;

	TextTextureData textTexture;

	public UITextBox() {
		super();
		this.textTexture = null;
		this.textSize = 12;
		this.textColor = DEFAULT_TEXT_COLOR;
		this.textColorInt = -1;
		this.interline = 4;

		this.autoClip = false;
		this.clipWidth = 0;
		this.bold = true;

	}

	/**
	 * Shares the source's texture and calls use() on it instead of requesting a new one. A null
	 * source leaves every field at its Java default (0, null, false), not at the values the
	 * no-argument constructor sets.
	 */
	public UITextBox(UITextBox source){
		super(source);
		this.textTexture = null;
		if (source != null){
			this.text = source.text;
			this.textSize = source.textSize;
			this.textColor = source.textColor;
			this.textColorInt = source.textColorInt;
			this.interline = source.interline;
			this.autoClip = source.autoClip;
			this.clipWidth = source.clipWidth;
			this.textTexture = source.textTexture;
			if (this.textTexture != null && this.textTexture.getTexture() != null)
				this.textTexture.getTexture().use();
			this.bold = source.bold;
		}
	}

	@Override
	public int getWidth() {
		// Zero when size calculation is off or no texture is held yet; otherwise the width of the
		// texture's clipping rectangle, and getHeight follows the same rules.
		if (!isCalculateSize())
			return 0;
		return (textTexture == null || textTexture.getTexture() == null) ? 0 : textTexture.getTexture().getClippingRect().width();
	}

	@Override
	public int getHeight() {
		if (!isCalculateSize())
			return 0;
		return (textTexture == null || textTexture.getTexture() == null) ? 0 : textTexture.getTexture().getClippingRect().height();
	}

	@Override
	protected void onUnload() {
		if (textTexture != null){
			TextTextureManager.get().releaseTexture(textTexture);
			textTexture = null;
		}
	}

	@Override
	protected void onLoad() {
		// The held texture is kept only if it matches text, color and size; autoClip, clipWidth
		// and interline are not compared. Otherwise the old texture is released before the new
		// request, so the box never holds two.
		if (textTexture == null || !textTexture.equals(text, textColor, textSize, false)){
			if (textTexture != null){
				TextTextureManager.get().releaseTexture(textTexture);
			}
			textTexture = TextTextureManager.get().getTextBoxTexture(
					text, textColor, textSize, false,
					autoClip, clipWidth, interline);
		}
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode screenOrientationMode){
		// A box with no texture is skipped here and gets its texture on the next onLoad.
		if(textTexture != null){
			TextTextureManager.get().releaseTexture(textTexture);
			// texture geometry changes when screen orientation changes.
			textTexture = TextTextureManager.get().getTextBoxTexture(
					text, textColor, textSize, false,
					autoClip, clipWidth, interline);
		}
	}

	@Override
	protected void onUpdate() {
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	public void onDraw() {
		if ( textTexture == null || textTexture.getTexture() == null )
			return;

		// Clipped drawing uses the clip sprite shader with the parent's clipping uniforms. In both
		// branches only the bold path passes the component's scale.
		if (this.isClippingRequired()) {
			if (bold) {
				UIComponentUtil.get().drawBoldString(GoldTree.get().getClipSpriteShaderName(),
						textTexture.getTexture(), getXPosition(), getYPosition(), zValue, 0, 0, 0,
						getScaleX(), getScaleY(), 0, Align.TOPLEFT, getParent().getClippingUniforms());
			} else {
				SpriteBatch.get().drawAutoTile2D(GoldTree.get().getClipSpriteShaderName(),
						textTexture.getTexture(), getXPosition(), getYPosition(), zValue, Align.TOPLEFT, getParent().getClippingUniforms());
			}
		} else {
			if (bold) {
				UIComponentUtil.get().drawBoldString(textTexture.getTexture(),
						getXPosition(), getYPosition(), zValue, 0, 0, 0,
						getScaleX(), getScaleY(), 0, Align.TOPLEFT);
			} else {
				SpriteBatch.get().drawAutoTile2D(
						textTexture.getTexture(),
						getXPosition(), getYPosition(), zValue, Align.TOPLEFT,null);
			}
		}

	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	/**
	 * Only onLoad builds the texture, so the new text is applied by calling load().
	 */
	public void setText(String newText){
		text = newText;
		load();
	}

	/**
	 * Inserts '$' line breaks. An existing '$' ends a line as is; otherwise a line is cut just
	 * before the first character that makes it wider than maxLineLength at textFontSize. Null
	 * gives null.
	 */
	public static String checkLineBreak(String text, int textFontSize, int maxLineLength) {
		if (text == null) {
			return null;
		}
		String resultString = new String("");
		String dstString = text;
		for (int i = 0; i < dstString.length(); i++) {
			// i restarts at 0 after each cut, so this '$' is the first one in dstString and index
			// equals i. A trailing '$' empties the rest, which ends the loop.
			if (dstString.charAt(i) == '$') {
				int index = dstString.indexOf("$");
				resultString += dstString.substring(0, index) + "$";
				if (dstString.length() - i > 1 ) {
					dstString = dstString.substring(index + 1);
					i = -1;
				} else {
					dstString = "";
				}
			} else if (i < dstString.length()) {
				// Example: if "abcd" fits but "abcde" does not, "abcdefg" emits "abcd$" here and
				// rescans "efg", giving "abcd$efg".
				if (TextGenerator.get().stringWidth(dstString.substring(0, i + 1), textFontSize) > maxLineLength) {
					resultString += dstString.substring(0, i) + "$";
					dstString = dstString.substring(i);
					i = -1;
					continue;
				}
			}
		}
		if (!dstString.isEmpty()) {
			resultString += dstString.substring(0);
		}
		return resultString;
	}
}
