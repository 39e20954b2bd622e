/*
 * Renders a text string as a texture fetched from TextTextureManager and shared through retain and
 * release counts. onLoad requests a texture for the current text, color and size only when the
 * held one does not match, releasing the old one first. onUnload gives it back, and an orientation
 * change does both in turn. The label's size is the texture's clipping rectangle. onDraw chooses a
 * custom shader, the clip shader, or the default path, and on the last two the bold flag selects
 * drawBoldString over a plain tiled draw.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.texture.TextTexture;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.TextTextureData;
import com.veldevo.mmoframework.ui.goldtree.TextTextureManager;
import com.veldevo.mmoframework.ui.goldtree.UIComponentUtil;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

/**
 * Text display label (general)
 */
public class UILabel extends UIHideNShowComponent {
	public static final String DEFAULT_TEXT_COLOR = "white";
	public String text = null;
	public int textSize = 0;
	public String textColor = null;
	public boolean bold = true;

	/**
	 * Shared texture data; each holder accounts for one retain, which onUnload returns to the
	 * manager.
	 */
	TextTextureData textTexture = null;

	String shader;

	public UILabel() {
		textSize = 12;
		textColor = DEFAULT_TEXT_COLOR;
	}

	/**
	 * Copy constructor
	 * 
	 * @param src
	 *            Original object
	 */
	public UILabel(UILabel src) {
		super(src);
		if (src != null) {
			this.text = src.text;
			this.textSize = src.textSize;
			this.textColor = src.textColor;
			this.shader = src.shader;
			// The copy shares the source's texture data and adds a retain, so each label's own
			// release keeps the count balanced.
			this.textTexture = src.textTexture;
			if (textTexture != null) {
				textTexture.retain();
			}
			this.bold = src.bold;
		}
	}

	@Override
	public int getWidth() {
		return isCalculateSize() && textTexture != null && textTexture.getTexture() != null ? textTexture.getTexture().getClippingRect().width() : 0;
	}

	@Override
	public int getHeight() {
		return isCalculateSize() && textTexture != null && textTexture.getTexture() != null ? textTexture.getTexture().getClippingRect().height() : 0;
	}

	@Override
	protected void onUnload() {
		if (textTexture != null) {
			TextTextureManager.get().releaseTexture(textTexture);
			textTexture = null;
		}

	}

	@Override
	protected void onLoad() {
		// A null text leaves any current texture in place. Otherwise a new texture is requested
		// only when text, color or size differ, with the fourth argument fixed to true in both the
		// match and the request.
		if (text != null && (textTexture == null || !textTexture.equals(text, textColor, textSize, true))) {
			if(textTexture != null){
				// The old texture is released before it is replaced, so its retain count does not
				// leak.
				TextTextureManager.get().releaseTexture(textTexture);
			}
			textTexture = TextTextureManager.get().getTextTexture(text, textColor, textSize, true);
		}
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode currentMode) {
		// Releases and re-requests the text texture.
		onUnload();
		onLoad();
	}

	@Override
	protected void onUpdate() {

	}

	@Override
	protected void onDraw() {
		if (!isVisible() || this.textTexture == null || this.textTexture.getTexture() == null)
			return;

		// With a custom shader the bold flag is ignored, and clipping uniforms are passed only
		// when clipping is required.
		if (shader != null) {
			SpriteBatch.get()
					.drawAutoTile2D(shader, this.textTexture.getTexture(), getXPosition(), getYPosition(), zValue, 0.0f, 0, 0, getScaleX(), getScaleY(),
							0, Align.TOPLEFT, isClippingRequired() ? getParent().getClippingUniforms() : null);
		} else {
			if (isClippingRequired()) {
				if (bold) {
					UIComponentUtil
							.get()
							.drawBoldString(
									GoldTree.get().getClipSpriteShaderName(),
									this.textTexture.getTexture(),
									getXPosition(),
									getYPosition(),
									zValue,
									0.0f,
									0,
									0,
									getScaleX(),
									getScaleY(),
									0,
									Align.TOPLEFT,
									getParent()
											.getClippingUniforms());
				} else
					SpriteBatch.get()
							.drawAutoTile2D(GoldTree.get().getClipSpriteShaderName(), this.textTexture.getTexture(),
									getXPosition(), getYPosition(), zValue, 0.0f, 0, 0, getScaleX(), getScaleY(),
									0, Align.TOPLEFT, getParent().getClippingUniforms());

			} else {

				if (bold) {
					UIComponentUtil
							.get()
							.drawBoldString(this.textTexture.getTexture(), getXPosition(), getYPosition(), zValue, 0.0f, 0, 0, getScaleX(), getScaleY(), 0,
									Align.TOPLEFT);
				} else
					SpriteBatch.get()
							.drawAutoTile2D("usedef", this.textTexture.getTexture(), getXPosition(), getYPosition(), zValue, 0.0f, 0, 0, getScaleX(),
									getScaleY(), 0, Align.TOPLEFT, null);
			}
		}
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	public void onChildAdded(UIComponent c) {

	}

	@Override
	protected void onReset() {

	}

	public TextTexture getTextTexture() {
		return this.textTexture == null ? null : this.textTexture.getTexture();
	}

	public void setUseShader(String useShaderName) {
		this.shader = useShaderName;
	}

	public void setText(String text) {
		// Calls load() right after storing the text, so the load path runs with the new string.
		this.text = text;
		this.load();
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	/**
	 * Each call adds one retain to the shared texture data, while onUnload releases only once.
	 */
	public void addRetainCount() {
		if(this.textTexture != null)
			this.textTexture.retain();
	}
}
