/*
 * Adds a text caption to a button by drawing a pooled text texture over the button image. onLoad
 * fetches the texture from TextTextureManager for the current caption, color, size and shadow, and
 * replaces it only when one of these differs. onUnload and orientation changes hand the texture
 * back to the manager, and an orientation change fetches it again. onDraw draws the button through
 * the superclass first, then draws the caption at the button's center, picking a draw call from
 * useShader and whether clipping is required.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.TextTextureData;
import com.veldevo.mmoframework.ui.goldtree.TextTextureManager;
import com.veldevo.mmoframework.ui.goldtree.UIComponentUtil;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;

public class UILabelButtonEx extends UIButtonEx {

	public String caption = "";
	public int captionTextSize = 12;
	public String captionTextColor  ="white";
	public boolean captionTextShadow = false;
	public Align captionTextAlign = Align.CENTER;
	public int captionTextOffsetX = 0;
	public int captionTextOffsetY = 0;

	/**
	 * Texture obtained from TextTextureManager; null before the first onLoad and again after
	 * onUnload.
	 */
	protected TextTextureData textTexture = null;

	private boolean captionVisible = true;
	/**
	 * When false, the caption ignores the component's own scale and follows only animeScale.
	 */
	private boolean enableLabelScale = true;

	public UILabelButtonEx() {}

	public UILabelButtonEx(UILabelButtonEx src) {
		super(src);
	
		if (src != null) {
	
			caption = src.caption;
			captionTextSize = src.captionTextSize;
			captionTextColor = src.captionTextColor;
			captionTextShadow = src.captionTextShadow;
			captionTextAlign = src.captionTextAlign;
			captionTextOffsetX = src.captionTextOffsetX;
			captionTextOffsetY = src.captionTextOffsetY;
			captionVisible = src.captionVisible;
			enableLabelScale = src.enableLabelScale;
			// The texture object is shared with src rather than fetched again, and retain() is
			// called on it; this copy gives it back through TextTextureManager in its own
			// onUnload.
			textTexture = src.textTexture;
			if (textTexture != null) {
				
				textTexture.retain();
			}
		}
	}

	@Override
	protected void onUnload() {
	
		super.onUnload();

		//pool button textures
		if (textTexture != null) {
			TextTextureManager.get().releaseTexture(textTexture);
			// Clearing the field makes the next onLoad fetch a texture again instead of comparing
			// against a released one.
			textTexture = null;
		}
	}

	@Override
	protected void onLoad() {
		super.onLoad();

		// TODO Font setting (bold or normal)
		// text -> texture get
		if (textTexture == null
				|| textTexture.equals(caption, captionTextColor, captionTextSize, captionTextShadow) == false) {
			// Reached only when there is no texture or caption, color, size or shadow changed; if
			// nothing changed, the current texture is kept and no manager call is made.
			if (textTexture != null)
				TextTextureManager.get().releaseTexture(textTexture);

			textTexture = TextTextureManager.get().getTextTexture(caption, captionTextColor, captionTextSize, captionTextShadow);
		}

	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
		// screen orientation change -> text recreate
		if (textTexture != null) {
			// Only a component that already holds a texture re-fetches; one that has not loaded
			// yet waits for onLoad.
			TextTextureManager.get().releaseTexture(textTexture);
			// TODO Font setting (bold or normal)
			textTexture = TextTextureManager.get().getTextTexture(caption, captionTextColor, captionTextSize, captionTextShadow);
		}
	}

	@Override
	protected void onDraw() {

		super.onDraw();

		// The button body was already drawn by super.onDraw, so a missing texture or a hidden
		// caption only drops the text.
		if (textTexture == null || textTexture.getTexture() == null || captionVisible == false)
			return;

		// Caption is anchored at the button center plus an offset scaled by VirtualManager; e.g. x
		// 100, width 80 and a scaled offset of 6 give tX 146.
		int tX = getXPosition() + getWidth() / 2 + VirtualManager.get().getScaleInt(captionTextOffsetX) ;
		int tY = getYPosition() + getHeight() / 2 + VirtualManager.get().getScaleInt(captionTextOffsetY) ;
		// Caption depth is offset by 0.4 from the button's zValue so it layers apart from the
		// button image.
		float tZ = zValue - 0.4f;

		float labelSX;
		float labelSY;

		// Example: getScaleX 2.0 and animeScale 1.0 draw the caption at 2.0 here, but at 1.0 with
		// label scale disabled.
		if (enableLabelScale) {
			labelSX = getScaleX() * animeScale;
			labelSY = getScaleY() * animeScale;
		} else {
			labelSX = 1.0f * animeScale;
			labelSY = 1.0f * animeScale;
		}
		
				
		if (useShader.length() <= 0) {

			if (isClippingRequired() == true) {
				UIComponentUtil.get().drawBoldString(GoldTree.get().getClipSpriteShaderName(), textTexture.getTexture(),
					tX, tY, tZ, 0, 0, 0, labelSX, labelSY, 0, captionTextAlign, getParent().getClippingUniforms());
			} else {
				UIComponentUtil.get().drawBoldString(textTexture.getTexture(), tX, tY, tZ, 0, 0, 0, labelSX, labelSY, 0,
						captionTextAlign);
			}

		} else if (useShader.equals(UIComponentUtil.SPRITE_ALPHA_SHADER_NAME)) {

			// 上記のアルファテクスチャ用シェーダだけ特殊対応
			UIComponentUtil.get().drawBoldAlphaString(useShader, textTexture.getTexture(), tX, tY, tZ, 0, 0, 0, labelSX,
					labelSY, 0, captionTextAlign, myUniforms);

		} else {

			// Any other shader name draws through SpriteBatch.drawAutoTile2D with this component's
			// uniforms instead of a bold-string helper.
			SpriteBatch.get().drawAutoTile2D(useShader, textTexture.getTexture(), tX, tY, tZ, 0, 0, 0, labelSX, labelSY,
					0, captionTextAlign, myUniforms);

		}

	}

	public void setCaption(String caption) {
                this.caption = caption;
                // Reload texture.
                this.load();
	}

	/**
	 * Affects drawing only; the texture stays loaded while the caption is hidden.
	 */
	public void setCaptionVisible(boolean _v) {
		captionVisible = _v;
	}

	public void setEnableLabelScale(boolean _v) {
		enableLabelScale = _v;
	}

}
