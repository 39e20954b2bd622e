/*
 * Android vibration backend: only the plain timed call does anything, and only while the
 * damage-vibration option is on; the typed haptic call and interval reset are empty.
 */
package com.veldevo.deathland.audio;

import android.content.Context;
import android.os.Vibrator;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.userdata.OptionsManager;

public class VibrateManagerAndroid implements VibrateManager {

	@Override
	public void vibrate(final long time, final VibrateType type) {
	}

	@Override
	public void vibrate(long time) {
		if (OptionsManager.get().getOptions().getDamageVibration()) {	//振動設定:ON
			final Vibrator vibrator = (Vibrator) DeathLand.getContext().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(time);
		}
	}

	@Override
	public void resetInterval() {
	}
}
