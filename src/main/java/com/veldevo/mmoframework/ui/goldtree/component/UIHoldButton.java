/*
 * A hideable button that draws one texture, named by imageDef, at its top-left corner and gives
 * touch handling to a HoldButtonTouchListener. onButtonPressed and onButtonReleased are empty
 * hooks, and onReset calls the release hook.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.listener.HoldButtonTouchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;

/**
 * ホールド系のボタンです.
 *
 */
public class UIHoldButton extends UIHideNShowComponent {

	/**
	 * xmlで指定するイメージです.
	 */
	public String imageDef;

	/**
	 * イメージデータです.
	 */
	protected UITextureInf txtUsasge;

	/**
	 * Size is the texture clip rectangle scaled by getScaleInt. It is 0 when size calculation is
	 * off or no texture has been parsed, and isOutOfScreen uses these values.
	 */
	public int getWidth() {
		return (isCalculateSize() && txtUsasge != null) ? VirtualManager
				.get().getScaleInt(this.txtUsasge.getClippingRectWidth()) : 0;

	}

	@Override
	public int getHeight() {
		return (isCalculateSize() && txtUsasge != null) ? VirtualManager.get()
				.getScaleInt(this.txtUsasge.getClippingRectHeight()) : 0;
	}

	/**
	 * constructor
	 */
	public UIHoldButton() {
		super();
		this.setTouchListener(new HoldButtonTouchListener(this));
	}

	@Override
	protected void onUnload() {

		if (this.txtUsasge != null) {
			this.txtUsasge.release();
			// Set to null after release, so a later onLoad has nothing to load until
			// onXmlPropertiesSet builds the texture again.
			this.txtUsasge = null;
		}
	}

	@Override
	protected void onLoad() {

		if (txtUsasge != null) {
			txtUsasge.load();
		}
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {

	}

	@Override
	protected void onUpdate() {

	}

	@Override
	protected void onDraw() {
		if (isVisible() && this.txtUsasge != null) {
			// Drawn unrotated and unscaled. The position includes the hide slide offset from
			// getXPosition.
			SpriteBatch.get().draw2D(this.txtUsasge.getTextureUsageInf(),
					getXPosition(), getYPosition(), zValue, 0.0f,
					1.0f, 1.0f, Align.TOPLEFT);

		}
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	protected void onReset() {
		// A reset counts as letting go of the button.
		onButtonReleased();
	}

	@Override
	public void onChildAdded(UIComponent component) {
	}

	public void onButtonPressed() {
	}

	public void onButtonReleased() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		this.txtUsasge = new UITextureInf(parser.parseTextureUsage(imageDef));
	}
}
