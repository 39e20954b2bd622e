/*
 * Shows a character's name as a text texture drawn above the parent view's position, shrinking it
 * with squared distance from the player and hiding it once the scale drops too low. The texture is
 * borrowed from TextTextureManager and is released through unload before a new one is taken; load,
 * unload and setNameDisplay keep that pairing.
 */
package com.veldevo.mmoframework.character;

import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.texture.TextTexture;
import com.veldevo.mmoframework.ui.goldtree.TextTextureData;
import com.veldevo.mmoframework.ui.goldtree.TextTextureManager;
import com.veldevo.mmoframework.ui.goldtree.component.LoadableSpriteView;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.google.j2objc.annotations.Weak;

/**
 * キャラ名と使用するテクスチャの管理クラス
 */
public class CharVIName implements LoadableSpriteView {
	protected static final int NAME_SIZE = 20;
	protected static final boolean NAME_SHADOW = true;
	protected static final float VI_NAME_HEIGHT = 2.1f;
	protected static final float VI_NAME_Z = 1000000000;

	private TextTextureData textTexture = null;
	private String name = null;
	private int color = 0;
	private boolean visible = true;
	@Weak private final CharacterView parentView;
	private float distFromPlayerSquared = 0;
	private float nameScale = 1.0f;

	public CharVIName(CharacterView parentView) {
		this.parentView = parentView;
	}

	public void setNameDisplay(String name, int color) {
		this.unload();

		this.name = name;
		this.color = color;

		this.load();
	}

	public void setNameDisplayVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public void load() {
		// Keeps the current texture when it already matches name, colour, size and shadow;
		// otherwise releases it and fetches a new one.
		if (textTexture == null || !textTexture.equals(name, color, NAME_SIZE, NAME_SHADOW)) {
			if (textTexture != null) {
				TextTextureManager.get().releaseTexture(textTexture);
			}

			textTexture = TextTextureManager.get().getTextTexture(name, color, NAME_SIZE, NAME_SHADOW);
		}

	}

	@Override
	public void unload() {
		if (textTexture != null) {
			TextTextureManager.get().releaseTexture(textTexture);
			textTexture = null;
		}
	}

	@Override
	public void update() {
	}

	@Override
	public void setVisible(boolean visible) {
		// The flag is ignored while no texture is loaded, unlike setNameDisplayVisible, which
		// always sets it.
		if (textTexture != null) {
			this.visible = visible;
		}
	}

	@Override
	public void screenOrientationChanged(ScreenOrientationMode screenOrientationMode) {
		unload();
		load();
	}

	public boolean getVisible() {
		return visible;
	}

	public CharacterView getParentView() {
		return parentView;
	}

	@Override
	public void draw() {
		if (textTexture != null && textTexture.getTexture() != null && visible && isDrawNameScale()) {
			
			SpriteBatch.get().drawAutoTile3D(
					textTexture.getTexture(),
					parentView.getPosition().getX(),
					parentView.getPosition().getY() + VI_NAME_HEIGHT,
					parentView.getPosition().getZ(),
					VI_NAME_Z,
					getNameScale(),
					getNameScale());
		}
	}

	public final TextTexture getNameTexture() {
		if (textTexture != null && textTexture.getTexture() != null) {
			return textTexture.getTexture();
		}
		return null;
	}

	private static final float DISPLAY_NAME_DISTANCE_SQUARED = 50;

	public void updateNameScale(float distFromPlayerSquared) {
		// An unchanged distance returns early; since the field starts at 0, a first call with 0
		// leaves the scale at 1.
		if (this.distFromPlayerSquared == distFromPlayerSquared) {
			return;
		}

		this.distFromPlayerSquared = distFromPlayerSquared;

		if (this.distFromPlayerSquared <= DISPLAY_NAME_DISTANCE_SQUARED) {
			nameScale = 1.0f;
		} else {
			try {
				// Scale falls by 0.0025 per unit beyond the threshold: a squared distance of 150
				// gives 1 - 100 * 0.0025 = 0.75, and 330 gives 0.3, which isDrawNameScale already
				// rejects.
				nameScale = 1.0f - (this.distFromPlayerSquared - DISPLAY_NAME_DISTANCE_SQUARED) * 0.0025f;
			} catch (Exception e) {
				// 例外は無視
			}
		}
	}

	protected float getDistFromPlayerSquared() {
		return this.distFromPlayerSquared;
	}

	public float getNameScale() {
		return nameScale;
	}

	protected boolean isDrawNameScale() {
		// Strictly greater, so a scale of exactly 0.3 is not drawn.
		return nameScale > 0.3f;
	}
	
	protected float calcNameYPos() {
		CameraManager cm = CameraManager.get();
		// With zoom 2.4 delta is 0 and the result is VI_NAME_HEIGHT, 2.1; with zoom 15 delta is 1
		// and the result is 2.1 - 6 / 15 = 1.7.
		float delta = (cm.getCameraZoomParam() - 2.4f) / 12.6f;
		return VI_NAME_HEIGHT - 6.0f / cm.getCameraZoomParam() * delta;
	}

}
