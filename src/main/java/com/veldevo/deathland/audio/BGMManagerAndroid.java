/*
 * Plays background music with Android MediaPlayer, either as one looping track or as an intro
 * followed by a loop. A request resolves a sound record to a file resource and returns early when
 * that path is already the requested one. Otherwise it releases the previous players through
 * setSilence and prepares new ones asynchronously, and their prepared callbacks apply the volume
 * and start playback. For an intro, a timer starts the loop just before the intro ends. The volume
 * sent to the players is the product of the master level, an audio-chat factor, the track's own
 * percentage and the option setting, and state changes lock the instance.
 */
package com.veldevo.deathland.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.entity.sound.Sound;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.entity.facade.sound.SoundFacade;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.download.FileResource;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

// BGMの再生を行うクラス
public class BGMManagerAndroid implements BGMManager {
	/**
	 * Milliseconds taken off the intro's length when scheduling the loop start, so the loop begins
	 * just before the intro ends: a 20000 ms intro starts the loop 19913 ms after the intro is
	 * prepared.
	 */
	private static final int INTRO_DURATION_SUBTRACT = 87;
	
	/**
	 * One-shot intro player; only the intro path creates it, and setSilence releases it.
	 */
	private MediaPlayer introBGM;
	private MediaPlayer currentBGM;
	/**
	 * Volume last pushed to the players; reset to -1 whenever the players change or pause, so the
	 * next setVolume sends the volume again instead of skipping it as unchanged.
	 */
	private float currentBGMVolume = -1;
	/**
	 * Set by pauseCore and cleared when playback restarts, so a second pause does nothing and
	 * resumeCore only restarts what was paused.
	 */
	private boolean wasPlaying = false;
	/**
	 * Loop file path of the latest request; same-path requests return early, and the error
	 * listener retries only while this still matches.
	 */
	private String playingBGMPath = null;
	/**
	 * Master level from the last setVolume call made while playback was enabled; the prepared
	 * callbacks and the chat setter reapply it.
	 */
	private float currentVolume = 1;
	private float adjustAudioChatVolume = 1.0f;
	/**
	 * The current track's own volume as a fraction, taken from the sound record's percentage.
	 */
	private float adjustSoundMasterVolume = 1.0f;
	/**
	 * Fires once to start the loop player after an intro; setSilence, pauseCore or the task itself
	 * cancels it.
	 */
	private Timer timer;
	private boolean playBgmEnable = true;
	/**
	 * Only stored and reported here; nothing in this class reads it.
	 */
	private boolean loadBgmEnable = true;
	
	@Override
	public void setNPlayBGM(String bgm) {
		setNPlayBGM(SoundFacade.get().findByName(bgm));
	}
	
	// BGMの再生(ループ再生可)
	@Override
	public void setNPlayBGM(Sound bgm) {
		// The area remembers the requested track before any file lookup, so it keeps it even when
		// no file is found.
		DLArea mapArea = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();
		if (mapArea != null) {
			mapArea.setCurBGM(bgm);
		}

		// A request whose name has the same string hash as a pair's intro name plays as intro plus
		// loop; the loop's name does not match.
		for (BGMWithIntro bgmWithIntro : BGMWithIntro.values()) {
			if (bgmWithIntro.hashCode == bgm.getName().hashCode()) {
				setNPlayBGMWithIntro(bgmWithIntro);
				return;
			}
		}
		
		// Without a file resource the request is only logged, and the current music keeps playing.
		FileResource fr = DownloadManager.get().getFileResource(bgm.getResource_code(), true);
		if (fr != null) {
			setNPlayBGM(fr.getLoader(), bgm.getVolume());
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(),  "BGMManager.setNPlayBGM() fr == null. sound.getResource_code() = " + bgm.getResource_code());
			}
		}
	}

	private void setNPlayBGMWithIntro(BGMWithIntro bgmWithIntro) {
		Sound introSound = SoundFacade.get().findByName(bgmWithIntro.intro.getName());
		
		Sound bgm = SoundFacade.get().findByName(bgmWithIntro.loop.getName());
		
		setNPlayBGMWithIntro(introSound, bgm);
	}

	/**
	 * Both files need resources or nothing changes; the loop record's volume is used for the pair.
	 */
	private void setNPlayBGMWithIntro(Sound introSound, Sound bgm) {
		FileResource introFr = DownloadManager.get().getFileResource(introSound.getResource_code(), true);
		FileResource bgmFr = DownloadManager.get().getFileResource(bgm.getResource_code(), true);
		if (introFr == null || bgmFr == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(),  "BGMManager.setNPlayBGMWithIntro() fr == null. intro = " + introSound.getResource_code() + ", bgm = " + bgm.getResource_code());
			}
			return;
		}
		SDCardFileLoader introLoader = introFr.getLoader();
		SDCardFileLoader bgmLoader = bgmFr.getLoader();
		setNPlayBGMWithIntro(introLoader.getPath(), bgmLoader.getPath(), bgm.getVolume());
	}

	/**
	 * The stream is closed in finally, so its descriptor is released whether or not setDataSource
	 * throws.
	 */
	private static void setDataSourceFromFile(MediaPlayer mp, File file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		try {
			mp.setDataSource(fis.getFD());
		} finally {
			fis.close();
		}
	}

	/**
	 * Retries a failed track as a plain loop at volume 100; clearing playingBGMPath first stops
	 * the same-path check in setNPlayBGMCore from skipping it. An error from a track that is no
	 * longer requested is ignored. Returning true marks the error as handled, so MediaPlayer does
	 * not also report completion.
	 */
	private class MyOnErrorListener implements OnErrorListener {
		private String bgmPath;
		
		private MyOnErrorListener(String bgmPath) {
			this.bgmPath = bgmPath;
		}

		public boolean onError(MediaPlayer mp, int what, int extra) {
			//現在のBGMを一度消して
			if (playingBGMPath != null && playingBGMPath.equals(bgmPath)) {
				playingBGMPath = null;
				// リトライ
				setNPlayBGMCore(bgmPath, 100);
			}
			
			return true;
		}

	}
	
	private synchronized void setNPlayBGMWithIntro(final String introPath, final String bgmPath, int vol) {
		// The duplicate check uses the loop path, so asking again for a pair that is already
		// playing leaves it untouched.
		if (playingBGMPath != null && playingBGMPath.equals(bgmPath)) {
			return;
		}

		setSilence();

		playingBGMPath = bgmPath;

		final File fileBGM = new File(bgmPath);
		final File fileIntro = new File(introPath);
		
		if (!SDCardUtil.fileExists(fileBGM)) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(),  "bgm file does not exist: " + fileBGM.getPath());
			}
			return;
		}
		
		if (!SDCardUtil.fileExists(fileIntro)) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(),  "bgm file does not exist: " + fileIntro.getPath());
			}
			return;
		}

		// Percentage to fraction: a record volume of 80 gives 0.8.
		float fVol = vol / 100.0f;
		
		try {
			adjustSoundMasterVolume = fVol;
			currentBGMVolume = -1;

			currentBGM = new MediaPlayer();
			setDataSourceFromFile(currentBGM, fileBGM);
			currentBGM.setLooping(true);
			currentBGM.setAudioStreamType(AudioManager.STREAM_MUSIC);
			
			currentBGM.setOnPreparedListener(new OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					// The loop player is only cued here; the timer task starts it.
					mp.seekTo(0);
				}
			});

			currentBGM.setOnErrorListener(new MyOnErrorListener(bgmPath));
			currentBGM.prepareAsync();

			// Created before the intro player because the intro's prepared callback schedules on
			// it.
			timer = new Timer();
			
			// timerTaskの作成
			final BGMManagerAndroid manager = this;
			TimerTask task = new TimerTask() {
	            @Override
	            public void run() {
	                // Runs on the timer's thread, so it takes the manager's lock to avoid racing
	                // setSilence or pauseCore. It skips playback while the app is suspended or BGM
	                // is disabled, and discards the timer in either case.
	                synchronized (manager) {
						if (!DeathLand.getContext().isSuspended() && playBgmEnable) {
							if (currentBGM != null) {
								currentBGM.start();
							}
						}

						if (timer != null) {
							timer.cancel();
							timer = null;
						}
	                }
	            }
	        };
			
			
			introBGM = new MediaPlayer();
			setDataSourceFromFile(introBGM, fileIntro);
			introBGM.setLooping(false);
			introBGM.setAudioStreamType(AudioManager.STREAM_MUSIC);
			
			introBGM.setOnPreparedListener(new OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					// Scheduled even when the intro itself is not started, since the task checks
					// the same flags; with a 5000 ms intro the loop starts 4913 ms after
					// preparation.
					timer.schedule(task, mp.getDuration() - INTRO_DURATION_SUBTRACT);
					if (!DeathLand.getContext().isSuspended() && playBgmEnable) {
						try {
							setVolume(currentVolume);
							mp.start();
						} catch (IllegalStateException e) {
							e.printStackTrace();
							if (LogUtil.isEnable()) {
								LogUtil.sendErrorMail(e);
							}
						}
					}
				}
			});
			// Passes the loop path, so an intro error falls back to playing only the loop.
			introBGM.setOnErrorListener(new MyOnErrorListener(bgmPath));
			introBGM.prepareAsync();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	if (LogUtil.isEnable()) {
				LogUtil.sendErrorMail(e);
			}
	    	if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(),  "could not read " + fileBGM.getPath() + " and " + fileIntro.getPath() + ". triggering all resource delete");
			}
	    	VirtualManager.get().triggerAllResourceDelete();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	if (LogUtil.isEnable()) {
	    		LogUtil.sendErrorMail(e);
	    	}
	    } 
	}

	// BGMの再生(ループ再生可)
	@Override
	public void setNPlayBGM(SDCardFileLoader loader, int vol) {
		setNPlayBGMCore(loader.getPath(), vol);
	}

	// BGMの再生(ループ再生可)
	private synchronized void setNPlayBGMCore(String bgmPath, int vol) {
		// Same duplicate check and teardown as the intro path, but here the player starts as soon
		// as it is prepared.
		if (playingBGMPath != null && playingBGMPath.equals(bgmPath)) {
			return;
		}

		setSilence();

		playingBGMPath = bgmPath;

		final File file = new File(playingBGMPath);
		if (!SDCardUtil.fileExists(file)) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(),  "bgm file does not exist: " + file.getPath());
			}
			return;
		}

		float fVol = vol / 100.0f;
		
		try {
			adjustSoundMasterVolume = fVol;
			currentBGMVolume = -1;

			currentBGM = new MediaPlayer();
			setDataSourceFromFile(currentBGM, file);
			currentBGM.setLooping(true);
			currentBGM.setAudioStreamType(AudioManager.STREAM_MUSIC);
			currentBGM.setOnPreparedListener(new OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					// If the app is suspended or BGM is disabled when preparation ends, the player
					// is left prepared but not started; setPlayEnable(true) after disabling, or
					// resumeCore after pauseCore, starts it later.
					if (!DeathLand.getContext().isSuspended() && playBgmEnable) {
						try {
							setVolume(currentVolume);
							mp.start();
						} catch (IllegalStateException e) {
							e.printStackTrace();
							if (LogUtil.isEnable()) {
								LogUtil.sendErrorMail(e);
							}
						}
					}
				}
			});
			currentBGM.setOnErrorListener(new MyOnErrorListener(bgmPath));
			currentBGM.prepareAsync();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	if (LogUtil.isEnable()) {
				LogUtil.sendErrorMail(e);
			}
	    	if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(),  "could not read " + bgmPath + ". triggering all resource delete");
			}
	    	VirtualManager.get().triggerAllResourceDelete();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	if (LogUtil.isEnable()) {
	    		LogUtil.sendErrorMail(e);
	    	}
	    } 
	}

	// 無音設定
	public synchronized void setSilence() {
		// The timer is cancelled first so a pending loop start cannot fire on a player that is
		// being released.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if (currentBGM != null) {
			if (currentBGM.isPlaying()) {
				currentBGM.stop();
			}
			currentBGM.reset();
			currentBGM.release();
			currentBGM = null;
			
			currentBGMVolume = -1;
			playingBGMPath = null;
		}

		if (introBGM != null) {
			if (introBGM.isPlaying()) {
				introBGM.stop();
			}
			introBGM.reset();
			introBGM.release();
			introBGM = null;

			currentBGMVolume = -1;
		}

	}
	
	// マスターボリューム設定
	public synchronized void setVolume(float volume) {
		// While disabled, not even the master level is recorded.
		if (playBgmEnable) {
			currentVolume = volume;
			float optionVolume = OptionsManager.get().getOptions().getBgmVolume();
			// Example: master 1.0, chat factor 0.5, track 0.8 and option 0.5 give 0.2.
			float targetVolume = volume * adjustAudioChatVolume * adjustSoundMasterVolume * optionVolume;
			if (targetVolume != currentBGMVolume) {
				if (currentBGM != null) {
					try {
						// A player that does not yet accept a volume throws IllegalStateException,
						// which is ignored here.
						currentBGM.setVolume(targetVolume, targetVolume);
					} catch (IllegalStateException e) {
					}
				}

				if (introBGM != null) {
					try {
						introBGM.setVolume(targetVolume, targetVolume);
					} catch (IllegalStateException e) {
					}
				}
				currentBGMVolume = targetVolume;
			}
		}
	}
	
	// BGMの一時停止
	@Override
	public synchronized void pause() {
		// setPlayEnable calls pauseCore directly, because the flag is still true at that point.
		if (playBgmEnable) {
			pauseCore();
		}
	}
	
	// BGMの一時停止
	public synchronized void pauseCore() {
		// wasPlaying is set even if neither player was playing, so resumeCore will then start the
		// loop player.
		if (currentBGM != null && !wasPlaying) {
			wasPlaying = true;

			// Pausing during the intro cancels the pending loop start, and resumeCore restarts
			// only the loop player, so the intro is not continued.
			if (introBGM != null && introBGM.isPlaying()) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				introBGM.pause();
				currentBGMVolume = -1;
			}

			if (currentBGM.isPlaying()) {
				currentBGM.pause();
				currentBGMVolume = -1;
			}

		}
	}

	// BGMの停止解除
	@Override
	public synchronized void resume() {
		if (playBgmEnable) {
			resumeCore();
		}
	}

	// BGMの停止解除
	public synchronized void resumeCore() {
		if (currentBGM != null && wasPlaying) {
			wasPlaying = false;
			currentBGM.start();
		}
	}

	// 今いるエリアのBGMを再生
	@Override
	public void setAreaBGM() {
		// Uses the map or submap of the current area; a default sound id of 0 means no area music,
		// and the current track keeps playing.
		DLArea mapArea = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();
		Map currentMap = MapFacade.get().findById(mapArea.getMapOrSubmapMasterId());
		
		if (currentMap.getDefault_sound_id() != 0){
			Sound bgm = SoundFacade.get().findById(currentMap.getDefault_sound_id());
			setNPlayBGM(bgm);
		}
	}
	
	@Override
	public float getCurrentVolume(){
		return currentVolume;
	}
	
	@Override
	public void setPlayEnable(boolean playEnable) {
		// Only a change of the flag acts. Turning it off pauses through pauseCore before the flag
		// changes, and turning it on starts the loop player directly and clears the pause mark.
		boolean beforeBgmFlag = playBgmEnable;
		if (beforeBgmFlag == true && playEnable == false) {
			pauseCore();
		} else if (beforeBgmFlag == false && playEnable == true) {
			if (currentBGM != null) {
				wasPlaying = false;
				currentBGM.start();
			}
		}
		playBgmEnable = playEnable;
		if (LogUtil.isEnable()) {
			LogUtil.logi(this.getClass().getSimpleName(), "BGMManager playEnable = " + playBgmEnable);
		}
	}
	
	public boolean isPlayEnable() {
		return playBgmEnable;
	}
	
	public void setLoadEnable(boolean loadEnable) {
		loadBgmEnable = loadEnable;
		if (LogUtil.isEnable()) {
			LogUtil.logi(this.getClass().getSimpleName(), "BGMManager loadEnable = " + loadBgmEnable);
		}
	}
	
	public boolean isLoadEnable() {
		return loadBgmEnable;
	}

	@Override
	public void setAdjustAudioChatVolume(float adjustAudioChatVolume) {
		this.adjustAudioChatVolume = adjustAudioChatVolume;
		// Reapplies the current master level so the new factor takes effect at once, unless BGM is
		// disabled.
		setVolume(currentVolume);
	}
	
}
