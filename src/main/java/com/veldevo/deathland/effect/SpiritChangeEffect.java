/*
 * Plays a timed spirit-change effect through one shared instance. start() resets the frame counter
 * and uniform lists, but only when the current area is a combat map; each update() then advances
 * one frame, animating a full-screen fader rectangle and a centred spirit icon that scales,
 * rotates and fades; draw() renders whichever of the two is visible. setSpirit() must come before
 * start(), which hands the stored view to ChangeEffectManager and to the view's timer.
 * isSpiritChange() reports true from start() until the icon sequence ends.
 */
package com.veldevo.deathland.effect;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class SpiritChangeEffect {

	private static SpiritChangeEffect self = new SpiritChangeEffect();

	public static SpiritChangeEffect get() {
		return self;
	}

	/**
	 * Frame limits on count for the rectangle: its first uniform climbs to 0.4 by count 10, falls
	 * to 0.04 at count 19, and the rectangle hides from count 20.
	 */
	private final int WIN_FADEIN_END = 10;
	private final int WIN_FADEOUT_END = 20;

	/**
	 * These limits apply to iconCount, which runs four frames behind count.
	 */
	private final int ICON_SCALE_END00 = 8;
	private final int ICON_SCALE_END01 = 11;
	private final int ICON_SCALE_END02 = 14;
	private final int ICON_SCALE_END03 = 24;
	private final int ICON_SCALE_END04 = 29;

	private int count = 0;
	private int iconCount = 0;
	private float iconScale = 1;
	private float iconRotAngle = 0;

	private boolean showScreenRect = false;
	private boolean showIcon = false;

	private final float winColor[] = new float[]{0, 255, 255, 255};
	/**
	 * Each pair holds a winColor index and its value; update changes only the pair at index 0.
	 */
	private List<Pair<Integer, Float>> winUniforms = new ArrayList<>();

	private Pair<Integer, Float> iconUniformPair = new Pair(0, 1.f);
	private List<Pair<Integer, Float>> iconUniform = new ArrayList<>();

	private SpiritView spiritView = null;
	private Spirit spirit = null;

	private boolean isSpiritChange = false;

	private SpiritChangeEffect() {
		for (int i = 0; i < winColor.length; i++) {
			winUniforms.add(new Pair(i, winColor[i]));
		}
		iconUniform.add(iconUniformPair);
	}

	public void update() {
		// Before count 4 this is negative, and start() clears showIcon, so the icon block below is
		// skipped.
		iconCount = this.count - 4;

		//画面フェード.
		if (this.count == 0) {
			showScreenRect = true;
			winUniforms.get(0).setSecond(0.f);
		} else if (count <= WIN_FADEIN_END) {
			winUniforms.get(0).setSecond(this.count * 0.04f);
		} else if (count < WIN_FADEOUT_END) {
			winUniforms.get(0).setSecond(0.4f - (count - WIN_FADEIN_END) * 0.04f);
		} else if (count >= WIN_FADEOUT_END) {
			showScreenRect = false;
		}

		//精霊アイコン.
		if (this.iconCount == 0) {
			iconUniform.get(0).setSecond(0.f);
			iconScale = 15.f;
			showIcon = true;
		} else if (showIcon) {
			//15sf->2sf.
			if (iconCount <= ICON_SCALE_END00) {
				// Example: iconCount 1 gives 11.625 and iconCount 8 gives exactly 2.0; the
				// starting 15 comes from the iconCount 0 branch above.
				iconScale = 13.f - iconCount * 1.375f;
			}
			//2sf->3sf.
			else if (iconCount <= ICON_SCALE_END01) {
				iconScale = 2.f + (iconCount - ICON_SCALE_END00) * 0.333333f;
			}
			//3sf->2sf.
			else if (iconCount <= ICON_SCALE_END02) {
				iconScale = 3.f - (iconCount - ICON_SCALE_END01) * 0.333333f;
			}
			//そのまま.
			else if (iconCount <= ICON_SCALE_END03) {

			}
			//2sf->-1sf.
			else if (iconCount <= ICON_SCALE_END04) {
				// Shrinks by 0.6 per frame, reaching -1 at iconCount 29.
				iconScale = 2.f - (iconCount - ICON_SCALE_END03) * (3.f / 5.f);
			}
			//消す.
			else {
				// Reached at iconCount 30 (count 34); the fade step below still runs this frame.
				showIcon = false;
				isSpiritChange = false;
			}

			//スケールに合わせてフェード.
			//0.f->0.8f.
			if (iconCount <= ICON_SCALE_END00) {
				iconUniform.get(0).setSecond(iconCount * 0.1f);
			}
			//そのまま.
			else if (iconCount <= ICON_SCALE_END03) {

			}
			else {
				// Drops 0.2 per frame: 0.6 at iconCount 25 down to -0.2 at 29.
				iconUniform.get(0).setSecond(0.8f - (iconCount - ICON_SCALE_END03) * 0.2f);
			}

			//回転
			if (iconCount <= ICON_SCALE_END00) {
				// Spins back 45 degrees per frame, from 315 at iconCount 1 to 0 at 8.
				iconRotAngle = 360 - iconCount * 45;
			} else {
				iconRotAngle = 0;
			}
		}

		count++;
	}

	public void draw() {
		if (showScreenRect) {
			// The icon below uses depth -1000001, just past this rectangle's -1000000.
			SpriteBatch.get().drawRect(ShaderManager.getShaderName("fader", "fader"), 0, 0, -1000000.f, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
		}

		if (showIcon) {
			int drawX = VirtualManager.get().getScreenWidth() / 2;
			int drawY = VirtualManager.get().getScreenHeight() / 2;
			String shaderName = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");
			TextureUsageInf iconImage = null;
			// With no spirit set or no icon image, nothing is drawn even while showIcon is true.
			if (spirit != null) {
				iconImage = spirit.getIconImage();
			}

			if (iconImage != null) {
				SpriteBatch.get().draw2D(shaderName, iconImage, drawX, drawY, -1000001.f, iconRotAngle, 0, 0, iconScale, iconScale, Align.CENTER, iconUniform);
			}
		}
	}

	public void setSpirit(SpiritView spirit) {
		this.spiritView = spirit;
		// start() relies on spiritView, so this call must come first.
		this.spirit = spirit.getUserSpirit().getSpirit();
	}

	public void start() {
		DLArea area = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
		if (area != null && area.isCombatMap()) {
			this.count = 0;
			this.iconCount = 0;
			this.iconScale = 1.f;

			showScreenRect = true;
			showIcon = false;

			// Rebuilding creates fresh pairs from winColor, so update's earlier writes are
			// dropped, while iconUniformPair is reused with its value reset.
			winUniforms.clear();
			iconUniform.clear();

			winColor[0] = 0;
			iconUniformPair.setSecond(0.f);

			for (int i = 0; i < winColor.length; i++) {
				winUniforms.add(new Pair(i, winColor[i]));
			}
			iconUniform.add(iconUniformPair);

			isSpiritChange = true;

			ChangeEffectManager.get().applyAnimEffect(0, this.spiritView);

			this.spiritView.setChangeEffectTimer();
		}
	}

	public boolean isSpiritChange() {
		return isSpiritChange;
	}
}
