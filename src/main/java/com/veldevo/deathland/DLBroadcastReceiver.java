/*
 * Reacts to headset plug broadcasts by storing the earphone state on the DeathLand context. It
 * then stops or restarts recording and playback through the platform telephone interface.
 * Audio-becoming-noisy is only logged, and broadcasts without an action are ignored.
 */
package com.veldevo.deathland;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.mmoframework.utils.LogUtil;

/** ゲーム用のAPI固有BroadcastReceiver **/
public class DLBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (action != null) {
			switch (action) {
				case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
					if (LogUtil.isEnable()) LogUtil.logd(this.getClass().getSimpleName(), "AudioManager.ACTION_AUDIO_BECOMING_NOISY");
					break;
				case Intent.ACTION_HEADSET_PLUG:
					// A missing extra yields -1, which matches neither branch below, so neither
					// the earphone state nor audio is touched.
					final int state = intent.getIntExtra("state", -1);
					if (LogUtil.isEnable()) LogUtil.logd(this.getClass().getSimpleName(), "Intent.ACTION_HEADSET_PLUG state = " + state);
					if (state == 0) { // イヤホン抜け 0:抜け、1:接続、
						DeathLand.getContext().setConnectEarphones(false);
						PlatformFactory.get().getDLTelephoneInterface().stopRecordAndPlay();
					} else if (state > 0) { // イヤホンイン1が返ってくるので、その他全てもイン
						DeathLand.getContext().setConnectEarphones(true);
						PlatformFactory.get().getDLTelephoneInterface().restartRecordAndPlay(); // 音声認識、再生再開
					}
					break;
				default:
					break;
			}
		}
	}
}
