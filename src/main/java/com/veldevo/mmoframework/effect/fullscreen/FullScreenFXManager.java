package com.veldevo.mmoframework.effect.fullscreen;

import com.veldevo.mmoframework.gl3d.mrf.MrfResource;
import com.veldevo.mmoframework.gl3d.texture.Texture;

import org.json.JSONObject;

/**
 * Holds at most one full-screen effect, plus a callback that runs once when that effect ends or is
 * replaced.
 */
public class FullScreenFXManager {

	private static FullScreenFXManager self = new FullScreenFXManager();

	private FullScreenFX fx;
	private Runnable runnable;

	public static FullScreenFXManager get() {
		return self;
	}

	public void setFullScreenFX(FullScreenFX fx) {
		setFullScreenFX(fx, null, null, null, null);
	}

	public void setFullScreenFX(FullScreenFX fx, MrfResource mrf) {
		setFullScreenFX(fx, mrf, null, null, null);
	}

	public void setFullScreenFX(FullScreenFX fx, MrfResource mrf, JSONObject arguments) {
		setFullScreenFX(fx, mrf, arguments, null, null);
	}

	public void setFullScreenFX(FullScreenFX fx, MrfResource mrf, JSONObject arguments, Runnable runnable) {
		setFullScreenFX(fx, mrf, arguments, null, runnable);
	}

	public void setFullScreenFX(FullScreenFX fx, MrfResource mrf, JSONObject arguments, Texture texture, Runnable runnable) {
		// A pending callback from the previous effect runs before the new one is set.
		doAfterProcess();
		this.runnable = runnable;
		// Null only deactivates the current effect. The next update drops it.
		if (fx == null) {
			if (this.fx != null) {
				this.fx.setActive(false);
			}
		} else {
			try {
				fx.setUp(mrf, arguments, texture);
			} catch (Exception e) {
				e.printStackTrace();
				// On setup failure the previous effect stays. The new runnable still runs: when
				// that effect ends, or on the next update if there is none.
				return;
			}
			this.fx = fx;
		}
	}

	public void update() {
		if (fx == null) {
			// No effect to wait for, so a callback left by a failed setUp runs now.
			doAfterProcess();
		} else {
			fx.update();
			if (fx.isFinished()) {
				// runnable is nulled before it runs, so it fires at most once even though
				// doAfterProcess can be reached again below.
				doAfterProcess();
			}
			if (fx != null && !fx.getActive()) {
				fx = null;
				doAfterProcess();
			}
		}
	}

	public boolean effectIsActive(FullScreenFX compare) {
		// Compares classes only, so any active instance of the same subclass counts as active.
		return fx != null && fx.getActive() && fx.getClass() == compare.getClass();
	}

	public boolean isFinished() {
		return fx != null && fx.isFinished();
	}

	private void doAfterProcess() {
		if (runnable != null) {
			Runnable tmp = runnable;
			runnable = null;
			tmp.run();
		}
	}

	public boolean isCapture() {
		return fx != null && fx.getCapture();
	}

}
