/*
 * Declares the sound-effect side of the audio layer on top of SEPlayable: loading, unloading and
 * playing effects by enum or resource code, optionally looping, jingles with an optional finish
 * callback, and the same volume, chat-factor and enable switches as BGMManager.
 */
package com.veldevo.deathland.audio;

import com.veldevo.mmoframework.effect.SEPlayable;

public interface SEManager extends SEPlayable {
	// SE全ロード
	public void loadAll();

	public void setAdjustAudioChatVolume(float adjustAudioChatVolume);

	// ジングル再生
	public void playJingle(SoundEffects se);

	void playJingle(SoundEffects se, Runnable onFinish);

	// ロード
	public void loadResourceSE(long resource_code);
	
	// ディスリソース
	public void unloadResourceSE(long resource_code);

	public boolean isJinglePlaying();

	public boolean play(SoundEffects e);

	public boolean play(long resourceCode);

	public boolean playJingle(long resourceCode);

	public void setVolume(float seVolume);

	public void setPlayEnable(boolean enable);

	public void downloadAll();

	public void setLoadEnable(boolean enable);

	public boolean isPlaying(long resourceCode);

	public boolean play(SoundEffects se, boolean loop);

	public void play(long resourceCode, boolean loop);

	public boolean isPlayEnable();

	public void stop(SoundEffects se);
	
}
