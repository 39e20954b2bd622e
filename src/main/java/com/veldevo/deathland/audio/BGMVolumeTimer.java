/*
 * Fades the BGM master volume in a straight line, from its level at construction to a clamped
 * target, over a duration in milliseconds. run blocks its thread and calls update about every 3
 * ms, sending each interim level to the BGM manager until the target itself has been set.
 */
package com.veldevo.deathland.audio;

import com.veldevo.deathland.compatibility.PlatformFactory;

import java.io.Serializable;

public class BGMVolumeTimer implements Runnable, Serializable {
	private static final int STATUS_CHANGE = 0;
	private static final int STATUS_END = 1;
	
	private long startTime = 0;
	private float volume = 1.0f;
	private int time = 0;
	private float startVolume = 1.0f;
	private int status = STATUS_CHANGE;
	private float param = 0.0f;
	
	/**
	 * The target is clamped to 0..1, param holds the absolute gap, and update chooses the
	 * direction again.
	 */
	public BGMVolumeTimer(float volume, int duration) {
		this.volume = volume;

		if (this.volume < 0) {
			this.volume = 0;
		} else if (this.volume > 1) {
			this.volume = 1;
		}
		
		this.time = duration;
		
		startTime = System.currentTimeMillis();
		startVolume = PlatformFactory.get().getBGMManager().getCurrentVolume();
		if (this.volume > startVolume) {
			param = this.volume - startVolume;
		} else {
			param = startVolume - this.volume;
		}
	}

	private void update() {
		if (status == STATUS_CHANGE) {
			// 終了チェック
			if (time <= 0 || volume == startVolume) {
				PlatformFactory.get().getBGMManager().setVolume(volume);
				status = STATUS_END;
			} else {
				// Fraction of the duration elapsed: fading from 1.0 to 0.2 over 1000 ms gives 1.0
				// - 0.8 * 0.25 = 0.8 at 250 ms; once past 1, the exact target is set.
				float t = (float)(System.currentTimeMillis() - startTime) / (float)time;
				if (t > 1.0f) {
					PlatformFactory.get().getBGMManager().setVolume(volume);
					status = STATUS_END;
				} else {
					if (volume > startVolume) {
						PlatformFactory.get().getBGMManager().setVolume(startVolume + param * t);
					} else {
						PlatformFactory.get().getBGMManager().setVolume(startVolume - param * t);
					}
				}
			}
		}
	}

	private boolean isFinished() {
		return status == STATUS_END;
	}

	@Override
	public void run() {
		while (isFinished() == false) {
			update();

			try {
				Thread.sleep(3);
			} catch (InterruptedException e) {
				// An interrupt is only logged; the loop keeps running until the fade ends.
				e.printStackTrace();
			}
		}
	}

}
