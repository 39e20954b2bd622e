/*
 * Ducks the background music around a one-off jingle and is advanced by calling update() each
 * frame until isFinished() returns true. BGM volume falls linearly from 1.0 to 0.3 over 500 ms,
 * then the jingle starts, and once it stops the volume climbs back to 1.0 over another 500 ms.
 */
package com.veldevo.deathland.audio.jingle;

import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.facade.sound.SoundFacade;

public class Jingle {
	private static final int FADE_MILLIS = 500;
	private static final float MIN_VOLUME = 0.3f;

	/**
	 * Set at construction, so the fade-out is timed from when the Jingle was created, not from the
	 * first update.
	 */
	private long start = System.currentTimeMillis();
	private JINGLE_STATE state = JINGLE_STATE.FADE_OUT;
	private long resourceCode;
	
	public Jingle(final SoundEffects soundEffect) {
		// リソースコードに変換
		resourceCode = SoundFacade.get().findByName(soundEffect.getName()).getResource_code();
	}
	
	public void update() {
		switch (state) {
			case FADE_OUT:
				final int elapsed = (int) (System.currentTimeMillis() - start);
				
				// フェードアウト
				if (elapsed < FADE_MILLIS) {
					// For example, at 250 ms the volume is 1 − 250 × 0.7 / 500 = 0.65.
					PlatformFactory.get().getBGMManager().setVolume(1.0f - (elapsed * (1f - MIN_VOLUME)) / FADE_MILLIS);
				} else {
					PlatformFactory.get().getBGMManager().setVolume(MIN_VOLUME);
					
					// 再生準備が完了していなければ次のフレームで再度再生を呼びかけ
					if (PlatformFactory.get().getSEManager().playJingle(resourceCode)) {
						state = JINGLE_STATE.PLAY;
					}
				}
				
				break;
				
			case PLAY:
				// 再生中なら何もしない
				if (PlatformFactory.get().getSEManager().isPlaying(resourceCode)) {
				} else {
					// Restarting the clock makes the fade-in measure from when the jingle stopped.
					start = System.currentTimeMillis();
					state = JINGLE_STATE.FADE_IN;
				}
				
				break;
				
			case FADE_IN:
				final int elapsed2 = (int) (System.currentTimeMillis() - start);
				
				// フェードイン
				if (elapsed2 < FADE_MILLIS) {
					PlatformFactory.get().getBGMManager().setVolume((elapsed2 * (1f - MIN_VOLUME)) / FADE_MILLIS + MIN_VOLUME);
				} else {
					PlatformFactory.get().getBGMManager().setVolume(1f);
					state = JINGLE_STATE.END;
				}
				
				break;
				
			default:
				break;
		}
	}
	
	public boolean isFinished() {
		return state == JINGLE_STATE.END;
	}
}
