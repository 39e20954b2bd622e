/*
 * Declares the background music controls: starting a track from a sound record, a sound name or a
 * file loader with a volume percentage, silencing, pausing, resuming, and scaling the volume.
 */
package com.veldevo.deathland.audio;

import com.veldevo.deathland.entity.entity.sound.Sound;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;

public interface BGMManager {
	// BGMの再生(ループ再生可)
	public void setNPlayBGM(Sound sound);

	public void setNPlayBGM(String bgm);

	public void setNPlayBGM(SDCardFileLoader loader, int volume);

	// 無音設定
	public void setSilence();

	// マスターボリューム設定
	public void setVolume(float bgmVolume);

	// BGMの一時停止
	public void pause();

	// BGMの停止解除
	public void resume();

	// 今いるエリアのBGMを再生
	public void setAreaBGM();

	// 今のボリュームを取得
	public float getCurrentVolume();

	// 再生の有効・無効
	public void setPlayEnable(boolean enable);
	
	/**
	 * In BGMManagerAndroid this factor is multiplied with the master, track and option volumes.
	 */
	public void setAdjustAudioChatVolume(float adjustAudioChatVolume);

}
