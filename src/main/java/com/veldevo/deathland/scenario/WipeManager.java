/*
 * Singleton transition that slides rows of striped sprites across the screen in two layers. During
 * start the back layer slides in and then the front layer slides in. The wipe then pauses, calling
 * WipeInListener. wipeOut reverses the front layer and then the back layer, and at the end calls
 * WipeFinishListener and turns screen touch back on. start disables touch. update and draw do
 * nothing until load() has run and while not animating. With autoWipeOut the pause ends after
 * roughly 15 updates; otherwise the caller must call wipeOut.
 */
package com.veldevo.deathland.scenario;

import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.util.DLMath;
import com.veldevo.deathlandcodexdev.DeathLand;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class WipeManager {

	private static final WipeManager instance = new WipeManager();

	/**
	 * wipe01 sets the strip size; wipe02 is drawn mirrored.
	 */
	private final TextureUsageInf wipe01 = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_WIPE_01);
	private final TextureUsageInf wipe02 = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_WIPE_02);

	/**
	 * Passed as shader uniform 0.
	 */
	private static final float angle = (float) Math.toRadians(-32.0);
	/**
	 * The front layer is drawn at wipeZ - 0.1.
	 */
	private static final float wipeZ = -1000005f;

	private static final float brightnessBack = 0.4f;
	private static final float brightnessFront = 1.0f;

	private static final float alpha = 1.0f;

	/**
	 * Uniforms 0 to 6 are filled by load; draw rewrites entries 1 to 3 for each layer.
	 */
	private final List<Pair<Integer, Float>> wipeUniforms = new ArrayList<Pair<Integer, Float>>();

	private boolean animating = false;
	private WipeInListener wipeInListener = null;
	private WipeOutListener wipeOutListener = null;
	private WipeFinishListener wipeFinishListener = null;
	private boolean autoWipeOut = false;

	private boolean loaded = false;

	private final float screenWidthHalf = VirtualManager.get().getScreenWidth() * 0.5f;
	private final float screenHeightHalf = VirtualManager.get().getScreenHeight() * 0.5f;

	/**
	 * Sizes scale with screen height, e.g. a 720-pixel-high screen gives 1.2*720/480 = 1.8.
	 */
	private final float wipeScale = 1.2f * VirtualManager.get().getScreenHeight() / 480f;
	private final float wipeWidth = wipeScale * wipe01.getClippingRect().width();
	private final float wipeHeight = wipeScale * wipe01.getClippingRect().height();
	/**
	 * Start is half a strip width right of screen centre. The back layer travels one strip width,
	 * the front 400 scaled pixels.
	 */
	private final float wipeStartX = screenWidthHalf + wipeWidth * 0.5f;
	private final float wipeEndXBack = wipeStartX - wipeWidth;
	private final float wipeEndXFront = wipeStartX - wipeScale * 400f;
	private final float wipeOffsetX = wipeScale * 72f;
	/**
	 * Row pairs begin nine strip heights above centre and overlap by one scaled pixel.
	 */
	private final float wipeStartY = screenHeightHalf - 9f * wipeHeight + wipeScale * 0.5f;
	private final float wipeOffsetY = wipeHeight - wipeScale;

	/**
	 * One progress step per update: front phases take 10 updates, back phases about 15.
	 */
	private static final float animationSpeedFront = 0.1f;
	private static final float animationSpeedBack = 0.066666f;
	private static final float animationSpeedPause = 0.066666f;

	private final String wipeShader = ShaderManager.getShaderName("shaders/ui/spriterotate.vs", "shaders/ui/spritecolor.fs");

	/**
	 * Progress from 0 to 1 within the current phase; the 0.00001 tolerance in update absorbs float
	 * drift, so 10 steps of 0.1 finish.
	 */
	private float wipeAnimation = 0.0f;
	private boolean wipeIn = true;
	private boolean wipeFront = false;
	private boolean paused = false;
	private float wipeXBack = wipeStartX;

	private float wipeXFront = wipeStartX;

	private WipeManager() {
		this.reset();
	}

	/**
	 * Leaves animating and the listeners untouched; start sets them.
	 */
	public void reset() {
		wipeXBack = wipeStartX;
		wipeXFront = wipeStartX;
		wipeAnimation = 0.0f;
		wipeIn = true;
		wipeFront = false;
		paused = false;
	}

	public static WipeManager get() {
		return instance;
	}

	public void load() {
		wipeUniforms.clear();
		wipeUniforms.add(new Pair<Integer, Float>(0, angle));
		wipeUniforms.add(new Pair<Integer, Float>(1, brightnessFront));
		wipeUniforms.add(new Pair<Integer, Float>(2, alpha));
		wipeUniforms.add(new Pair<Integer, Float>(3, 1.0f));
		wipeUniforms.add(new Pair<Integer, Float>(4, alpha));
		wipeUniforms.add(new Pair<Integer, Float>(5, screenWidthHalf));
		wipeUniforms.add(new Pair<Integer, Float>(6, screenHeightHalf));
		loaded = true;
	}

	/**
	 * Clearing loaded makes update and draw return at once.
	 */
	public void unload() {
		loaded = false;
		wipe01.getUseTexture().release();
	}

	public void update() {
		if (!loaded || !animating) {
			return;
		}
		if (paused) {
			// Fires once, on the first paused update.
			if (wipeInListener != null) {
				wipeInListener.onWipeIn();
				wipeInListener = null;
			}

			if (autoWipeOut) {
				wipeAnimation += animationSpeedPause;
				if (wipeAnimation + 0.00001f > 1.0f) {
					// ワイプアウト.
					wipeOut();
				}
			}

			return;
		}

		if (wipeFront) {
			// アニメーション.
			wipeAnimation += animationSpeedFront;
			if (wipeIn) {
				// ワイプイン.
				wipeXFront = wipeStartX + (wipeEndXFront - wipeStartX) * DLMath.cubicEase(wipeAnimation, 1);
				// Front wipe-in done: the wipe pauses with the screen covered.
				if (wipeAnimation + 0.00001f > 1.0f) {
					wipeAnimation = 0.0f;
					wipeXFront = wipeEndXFront;
					paused = true;
					return;
				}
			} else {
				// ワイプアウト.
				wipeXFront = wipeEndXFront + (wipeStartX - wipeEndXFront) * DLMath.cubicEase(wipeAnimation, 0);
				// Front wipe-out done, so the next update moves the back layer out.
				if (wipeAnimation + 0.00001f > 1.0f) {
					wipeAnimation = 0.0f;
					wipeXFront = wipeStartX;
					wipeFront = false;
				}
			}
		} else {
			// アニメーション.
			wipeAnimation += animationSpeedBack;
			if (wipeIn) {
				// ワイプイン.
				wipeXBack = wipeStartX + (wipeEndXBack - wipeStartX) * DLMath.cubicEase(wipeAnimation, 1);
				// Back wipe-in done; the front layer starts on the next update.
				if (wipeAnimation + 0.00001f > 1.0f) {
					wipeAnimation = 0.0f;
					wipeXBack = wipeEndXBack;
					wipeFront = true;
				}
			} else {
				// ワイプアウト.
				wipeXBack = wipeEndXBack + (wipeStartX - wipeEndXBack) * DLMath.cubicEase(wipeAnimation, 0);
				if (wipeAnimation + 0.00001f > 1.0f) {
					wipeAnimation = 0.0f;
					wipeXBack = wipeStartX;
					wipeIn = true;
					// Restores the idle state so start can run again.
					animating = false;
					if (wipeFinishListener != null) {
						wipeFinishListener.onWipeFinish();
						wipeFinishListener = null;
					}

					DeathLand.getContext().setScreenTouchable(true);
				}
			}
		}
	}

	public void draw() {
		if (!loaded || !animating || wipeUniforms.size() < 7) {
			return;
		}

		// Positions are computed from raw screen size, so display scaling is off while drawing and
		// turned back on at the end.
		SpriteBatch.get().setUseDisplayScale(false);

		wipeUniforms.get(1).setSecond(brightnessBack);
		wipeUniforms.get(2).setSecond(brightnessBack);
		wipeUniforms.get(3).setSecond(brightnessBack);
		// Nine row pairs. (i - 4) spreads the horizontal offsets around the middle row. wipe02 is
		// mirrored about screen centre with a negative x scale, so its x is 2*screenWidthHalf
		// minus the strip x.
		for (int i = 0; i < 9; i++) {
			SpriteBatch.get().draw2D(wipeShader, wipe01, (int) (wipeXBack - (i - 4) * wipeOffsetX), (int) (wipeStartY + wipeOffsetY * i * 2f),
					wipeZ, 0.0f, wipeScale, wipeScale,
					Align.TOPLEFT, wipeUniforms);
			SpriteBatch.get().draw2D(wipeShader, wipe02, (int) (screenWidthHalf - (wipeXBack + (i - 4) * wipeOffsetX - screenWidthHalf)),
					(int) (wipeStartY + wipeOffsetY * (i * 2 + 1)), wipeZ, 0.0f, -wipeScale, wipeScale,
					Align.TOPLEFT, wipeUniforms);
		}
		wipeUniforms.get(1).setSecond(brightnessFront);
		wipeUniforms.get(2).setSecond(brightnessFront);
		wipeUniforms.get(3).setSecond(brightnessFront);
		for (int i = 0; i < 9; i++) {
			SpriteBatch.get().draw2D(wipeShader, wipe01, (int) (wipeXFront - (i - 4) * wipeOffsetX), (int) (wipeStartY + wipeOffsetY * i * 2f),
					wipeZ - 0.1f, 0.0f, wipeScale, wipeScale,
					Align.TOPLEFT, wipeUniforms);
			SpriteBatch.get().draw2D(wipeShader, wipe02, (int) (screenWidthHalf - (wipeXFront + (i - 4) * wipeOffsetX - screenWidthHalf)),
					(int) (wipeStartY + wipeOffsetY * (i * 2 + 1)), wipeZ - 0.1f, 0.0f, -wipeScale, wipeScale,
					Align.TOPLEFT, wipeUniforms);
		}

		SpriteBatch.get().setUseDisplayScale(true);
	}

	public void start(WipeInListener wipeInListener, WipeOutListener wipeOutListener, boolean autoWipeOut) {
		start(wipeInListener, wipeOutListener, null, autoWipeOut);
	}

	/**
	 * Resets progress and stores all listeners.
	 */
	public void start(WipeInListener wipeInListener, WipeOutListener wipeOutListener, WipeFinishListener wipeFinishListener,
					 boolean autoWipeOut) {
		DeathLand.getContext().setScreenTouchable(false);
		reset();
		animating = true;
		this.wipeInListener = wipeInListener;
		this.wipeOutListener = wipeOutListener;
		this.wipeFinishListener = wipeFinishListener;
		this.autoWipeOut = autoWipeOut;
	}

	/**
	 * Called by update when autoWipeOut is set, otherwise by the caller. wipeFront stays true, so
	 * the front layer leaves first.
	 */
	public void wipeOut() {
		if (wipeOutListener != null) {
			wipeOutListener.onWipeOut();
			wipeOutListener = null;
		}
		wipeAnimation = 0.0f;
		paused = false;
		wipeIn = false;
	}

	public boolean isAnimating() {
		return animating;
	}

	/**
	 * True only while waiting for a manual wipeOut call.
	 */
	public boolean isPaused() {
		return animating && !autoWipeOut && paused;
	}
}
