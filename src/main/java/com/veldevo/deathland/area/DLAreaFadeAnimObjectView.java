/*
 * Area object view whose alpha fades between 0 and 1 by a fixed step on each onUpdate. The alpha
 * is written as the colour factor into the PMuM of every render pass, and drawing is skipped
 * entirely while alpha is 0.
 */
package com.veldevo.deathland.area;

import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.effect.mum.BasicAnim;
import com.veldevo.deathland.effect.mum.DLPMuM;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mum.engine.MuMRunnable;
import com.veldevo.mum.engine.PMuMRunner;

import java.util.List;

/**
 * 透明度を伴うフェードイン・フェードアウトの機能をもたせたDLAreaObjectViewです。
 *
 */
public class DLAreaFadeAnimObjectView extends DLAreaObjectView {

	private float alpha = 1f;

	private boolean fadeOut = false;
	private boolean fadeIn = false;

	private final float fadeInIncVal;
	private final float fadeOutDecVal;

	public DLAreaFadeAnimObjectView(final BaseMesh mesh, final RenderSettings renderSettings, final AnimationSet animationSet, final List<EffectSet> effects,
			boolean stickToFloor, int fadeInDurationMs, int fadeOutDurationMs) {
		super(mesh, renderSettings, animationSet, effects, stickToFloor);
		// Assumes 30 updates per second: 500 ms gives 1 / 15, about 0.067 per update, so 15
		// updates. A duration of 0 gives a step of 1 and completes in one update.
		fadeInIncVal = (fadeInDurationMs == 0) ? 1f : 1.0f / (fadeInDurationMs * 30 / 1000f);
		fadeOutDecVal = (fadeOutDurationMs == 0) ? 1f : 1.0f / (fadeOutDurationMs * 30 / 1000f);
	}

	public void startAlphaAnimation(final boolean fadeIn) {
		// Starting one direction cancels the other. The fade continues from the current alpha
		// rather than restarting at 0 or 1.
		fadeOut = !fadeIn;
		this.fadeIn = fadeIn;
	}

	@Override
	public void onDraw() {
		if (alpha <= 0) {
			return;
		}
		super.onDraw();
	}

	@Override
	public void onUpdate() {
		// The fade step runs before the base update, so the new colour factor is in place for that
		// frame.
		updateFadeAnimation();
		super.onUpdate();
	}

	private void updateFadeAnimation() {
		if (fadeOut) {
			float temp = alpha;
			temp -= fadeOutDecVal;
			// Clamps to 0 and clears the flag so later updates stop changing alpha until a new
			// fade starts.
			if (temp <= 0) {
				temp = 0;
				fadeOut = false;
			}
			setAlpha(temp);
		} else if (fadeIn) {
			float temp = alpha;
			temp += fadeInIncVal;
			if (temp >= 1f) {
				temp = 1f;
				fadeIn = false;
			}
			setAlpha(temp);
		}
	}

	/**
	 * The alpha field changes only when render settings and their MRF exist. Otherwise only a
	 * warning is logged and the stored alpha stays as it was.
	 */
	private void setAlpha(float alpha) {
		if (renderSettings == null) {
			if (LogUtil.isEnable()) {
				LogUtil.logw(DLAreaObjectView.class.getSimpleName(), "setAlpha() renderSettings is null.");
			}
		} else if (renderSettings.getUseMrf() == null) {
			if (LogUtil.isEnable()) {
				LogUtil.logw(DLAreaObjectView.class.getSimpleName(), "setAlpha() mrf is null.");
			}
		} else {
			// 各パスのPMuMの色係数で透明度を変える
			this.alpha = alpha;
			for (int i = 0; i < renderSettings.getUseMrf().getPassesNum(); ++i) {
				MuMRunnable mummer = renderSettings.getMummer(renderSettings.getUseMrf().getPassId(i));
				if (mummer != null && mummer instanceof PMuMRunner) {
					PMuMRunner pMuMRunner = (PMuMRunner) mummer;
					final DLPMuM pMuM = (DLPMuM) pMuMRunner.getPMuM();
					if (pMuM instanceof BasicAnim) {
						((BasicAnim) pMuM).setIgnoreFactorAppear();
					}
					pMuM.setColorFactor(this.alpha);
				}
			}
		}

	}

}
