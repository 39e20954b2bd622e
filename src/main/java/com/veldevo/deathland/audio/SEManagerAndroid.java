/*
 * Plays short sound effects through one SoundPool, keyed by the numeric resource code of each
 * sound-table row. downloadAll gathers the codes of every SoundEffects entry and every monster's
 * three voices into one parallel download, and loadAll waits on that download, reads each file's
 * duration, registers an SEInfoAndroid in soundEffects and queues the SoundPool load. Play and
 * stop look the code up under the soundEffects lock, then post the SoundPool calls to a
 * single-thread executor, so loads, stops and plays run in the order they were posted. Jingles run
 * on their own polling thread, tracked by currentJingle and a completion callback.
 */
package com.veldevo.deathland.audio;

import android.media.AudioManager;
import android.media.SoundPool;

import com.veldevo.deathland.audio.jingle.Jingle;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.sound.MonsterVoice;
import com.veldevo.deathland.entity.entity.sound.Sound;
import com.veldevo.deathland.entity.facade.sound.MonsterVoiceFacade;
import com.veldevo.deathland.entity.facade.sound.SoundFacade;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.download.FileResource;
import com.veldevo.deathland.online.downloadsystem.download.FirstDownload;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.ParallelDownloadCenter;
import com.veldevo.deathland.system.DLDialogDisplayer;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;

import java.io.File;
import java.io.IOException;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * playSeEnable gates every play and stop, and loadSeEnable gates loading; when play is off, the
 * boolean play methods report success without touching the pool.
 */
public class SEManagerAndroid implements SEManager {

	// 同時発音数
	private static final int SE_PLAY_MAX = 4;
	// 同じSEが連打してもいい間隔[ミリ秒]
	private static final int SE_PLAY_INTERVAL = 100;

	/**
	 * SoundPool priorities, where a higher number wins; with only SE_PLAY_MAX streams, a new
	 * stream displaces the lowest-priority one, so loops outlast jingles and jingles outlast
	 * normal effects.
	 */
	public static final int PRIORITY_NORMAL = 1;
	public static final int PRIORITY_JINGLE = 2;
	public static final int PRIORITY_LOOP = 3;

	/**
	 * Shared by downloadAll's request and loadAll's wait loop, which must use the same key.
	 */
	private final String parallelDownloadKey = "sound";
	
	@Override
	public void downloadAll(){
		// A TreeSet drops codes that several enum entries or monster voices share, so each file is
		// requested once.
		TreeSet<Long> ids = new TreeSet<>();
		SoundFacade soundFacade = SoundFacade.get();
		// SoundEffects
		for(SoundEffects se : SoundEffects.values()){
			// Each name must exist in the sound table; this loop does not check for null.
			Sound sound = soundFacade.findByName(se.getName());
			ids.add(sound.getResource_code());
		}
		
		LongSparseArray<Entity> se = MonsterVoiceFacade.get().getSparseArray();
		final int size = se.size();
		for (int i = 0; i < size; i++) {
			MonsterVoice itr = (MonsterVoice) se.valueAt(i);
			// 討伐
			Sound sound = soundFacade.findByName(itr.getVoice_00());
			ids.add(sound.getResource_code());
			// 攻撃
			sound = soundFacade.findByName(itr.getVoice_01());
			ids.add(sound.getResource_code());
			// 被弾
			sound = soundFacade.findByName(itr.getVoice_02());
			ids.add(sound.getResource_code());
		}
		// The request is tagged with parallelDownloadKey so loadAll can poll for its completion.
		ParallelDownloadCenter.get().requestDownloadProcess(
				FirstDownload.SOUND.name(), parallelDownloadKey, ids, -1);
	}
	
	
	
	@Override
	public void loadAll() {
		// With loading off, the progress bar is not advanced either.
		if ( loadSeEnable == false ) {
			return;
		}
		if ( LogUtil.isEnable() ) {
			LogUtil.logi(getClass().getSimpleName(), "Waiting for download");
		}
		// Blocks the calling thread, polling every 50 ms, until the download under
		// parallelDownloadKey is done; an interrupt is printed and the wait goes on.
		while ( ParallelDownloadCenter.get().isProcessing( parallelDownloadKey ) ) {
			try {
				Thread.sleep( 50 );
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Progress advances by 1 here, 1 per enum entry and 3 per monster: with 108 entries and 10
		// monsters that is 1 + 108 + 30 = 139 steps.
		DLDialogDisplayer.get().incrementProgressBy( 1, "download se" );
		SoundFacade soundFacade = SoundFacade.get();
		
		for (SoundEffects se : SoundEffects.values()) {
			// Names starting with bgm_ are downloaded but never put in the SoundPool; they still
			// count one progress step.
			if ( !se.getName().startsWith("bgm_") ) {
				Sound sound = soundFacade.findByName(se.getName());
				loadResourceSE(sound.getResource_code());
			}
			DLDialogDisplayer.get().incrementProgressBy( 1, "load se "+se.ordinal() );
		}
		LongSparseArray<Entity> se = MonsterVoiceFacade.get().getSparseArray();
		final int size = se.size();
		for (int i = 0; i < size; i++) {
			MonsterVoice itr = (MonsterVoice) se.valueAt(i);
			// Monsters sharing a voice are harmless, because loadResourceSE returns early for a
			// code it already registered.
			Sound sound = soundFacade.findByName(itr.getVoice_00());
			loadResourceSE(sound.getResource_code());
			DLDialogDisplayer.get().incrementProgressBy( 1, "load voice00 "+i );
			sound = soundFacade.findByName(itr.getVoice_01());
			loadResourceSE(sound.getResource_code());
			DLDialogDisplayer.get().incrementProgressBy( 1, "load voice01 "+i );
			sound = soundFacade.findByName(itr.getVoice_02());
			loadResourceSE(sound.getResource_code());
			DLDialogDisplayer.get().incrementProgressBy( 1, "load voice02 "+i );
		}
	}
	
	@Override
	public boolean play(SoundEffects se) {
		return play(se, false);
	}

	@Override
	public boolean play(SoundEffects se, boolean loop) {
		// Stays true when playback is off or the name is unknown; only a retrigger rejected by
		// _play gives false.
		boolean result = true;
		if ( playSeEnable ) {
			Sound sound = SoundFacade.get().findByName(se.getName());
			if ( sound != null ) {
				// Passing the table volume spares _play a second lookup, which it does only for a
				// negative volume.
				if ( _play( sound.getResource_code(), loop ? PRIORITY_LOOP : PRIORITY_NORMAL, loop, sound.getVolume() ) == false ) {
					result = false;
				}
			}
		}
		return result;
	}

	@Override
	public boolean play(long resID) {
		// Volume -1 makes _play read the volume from the sound table by resource code.
		return playSeEnable == false ? true : _play(resID, PRIORITY_NORMAL, false, -1);
	}
	
	@Override
	public boolean playJingle( long seResID ) {
		return play( seResID, PRIORITY_JINGLE );
	}

	/**
	 * @param priority 1:通常 2:ジングル 3:ループ
	 */
	public boolean play(long resID, int priority) {
		return playSeEnable ? _play( resID, priority, false, -1 ) : true;
	}

	@Override
	public void stop(SoundEffects se) {
		if ( playSeEnable ) {
			Sound sound = SoundFacade.get().findByName(se.getName());
			if ( sound != null ) {
				stop( sound.getResource_code() );
			}
		}
	}

	/**
	 * The stop itself is queued on spExecutor, so it runs after any play of this effect posted
	 * earlier.
	 */
	private void stop( long resID ) {
		synchronized( soundEffects ) {
			final SEInfoAndroid seInfo = soundEffects.get( resID );
			if ( seInfo == null ) {
				if ( LogUtil.isEnable() ) {
					LogUtil.loge( getClass().getSimpleName(), "stop("+resID+")/not found SE in soundEffects" );
				}
				return;
			}
			spExecutor.execute( new Runnable() {
				
				@Override
				public void run() {
					int streamID = seInfo.getLastStreamID();
					// A stream id of 0 or less means no stream is recorded for this effect, so
					// there is nothing to stop.
					if ( streamID > 0 ) {
						soundPool.stop( seInfo.getLastStreamID() );
						seInfo.onStop();
					}
				}
			} );
		}
	}
	
	@Override
	public void play(long resID, boolean loop) {
		if ( playSeEnable ) {
			// Unlike the boolean overloads, a throttled play is silently dropped here.
			_play(resID, loop ? PRIORITY_LOOP : PRIORITY_NORMAL, loop, -1);
		}
	}
	
	
	SoundPool soundPool = new SoundPool(SE_PLAY_MAX,
			AudioManager.STREAM_MUSIC, 0);
	/**
	 * Maps resource code to playback state; its monitor guards every lookup and insert in this
	 * class.
	 */
	LongSparseArray<SEInfoAndroid> soundEffects = new LongSparseArray<SEInfoAndroid>();
	private boolean playSeEnable = true;
	private boolean loadSeEnable = true;
	
	/**
	 * currentVolume and adjustAudioChatVolume are multiplied into each play's volume when the play
	 * is requested.
	 */
	private float currentVolume = 1;
	private float adjustAudioChatVolume = 1;

	/**
	 * Returns false only when a retrigger is throttled; an unregistered code is logged and still
	 * returns true.
	 */
	private boolean _play( final long resourceID, final int priority, final boolean loop, final int volume ) {
		boolean result = true;
		synchronized(soundEffects) {
			final SEInfoAndroid seInfo = soundEffects.get( resourceID );
			if ( seInfo == null ) {
				if ( LogUtil.isEnable() ) {
					LogUtil.loge(getClass().getSimpleName(), "_play("+resourceID+"): se not found");
				}
			} else {
				// 再生中の同じSEは間隔内に連打しない
				synchronized( seInfo ) {
					// Example: last played at 1000 ms and still playing, a call at 1080 ms (80 ≤
					// 100) is skipped, and one at 1101 ms goes ahead; an effect that is not
					// playing may restart at once.
					if ( seInfo.isPlaying() && System.currentTimeMillis()-seInfo.getLastPlayedTime() <= SE_PLAY_INTERVAL ) {
						if ( LogUtil.isEnable() ) {
							LogUtil.loge(getClass().getSimpleName(), "_play("+resourceID+"): skipping play");
						}
						return false;
					} else {
						// The check and onPrePlay share one lock, so two callers cannot both pass
						// the check for the same effect.
						seInfo.onPrePlay();
					}
				}
				final int playVolume;
				// Negative means look up the table volume; a code with no table row plays at 100.
				if ( volume < 0 ) {
					Sound sound = SoundFacade.get().findByResourceCode( resourceID );
					if ( sound != null ) {
						playVolume = sound.getVolume();
					} else {
						playVolume = 100;
					}
				} else {
					playVolume = volume;
				}
				final float optionVolume = OptionsManager.get().getOptions().getSeVolume();
				// Example: currentVolume 1, chat adjust 0.5, table volume 80, option 0.6 gives 1 ×
				// 0.5 × 0.8 × 0.6 = 0.24 for both channels.
				final float tmpVol = currentVolume * adjustAudioChatVolume * ( playVolume / 100f ) * optionVolume;
				final float vol = tmpVol;
				
				spExecutor.execute( new Runnable() {
					
					@Override
					public void run() {
						// Any earlier stream of this effect is stopped first, so a replay restarts
						// the sound rather than layering it.
						int streamID = seInfo.getLastStreamID();
						if ( streamID > 0 ) {
							soundPool.stop( seInfo.getLastStreamID() );
							seInfo.onStopBeforePlay();
						}
						// Loop count -1 repeats until stopped and 0 plays once; rate 1 is normal
						// speed.
						streamID = soundPool.play( seInfo.getSoundID(), vol, vol, priority, loop ? -1 : 0, 1 );
						// SoundPool.play returns 0 on failure, which also happens while the
						// asynchronous load is still decoding.
						if ( streamID <= 0 ) {
							if ( LogUtil.isEnable() ) {
								LogUtil.loge(getClass().getSimpleName(), "_play("+resourceID+"): failed to play");
							}
							seInfo.onPlayError();
						} else {
							seInfo.onPlay( streamID, loop );
						}
					}
				} );
			}
		}
		return result;
	}
	
	@Override
	public void loadResourceSE( final long resID ) {
		if ( loadSeEnable == false ) {
			return;
		}
		// Without a downloaded file resource, nothing is registered and later plays of this code
		// are logged as not found.
		FileResource res = DownloadManager.get().getFileResource(resID, true);
		if(res == null){
			if ( LogUtil.isEnable() ) {
				LogUtil.loge(getClass().getSimpleName(), "loadResourceSE("+resID+"): cannot find resource. Did you fetch it?");
			}
			return;
		}
		synchronized(soundEffects) {
			// A code is registered once; later calls only log a warning.
			if ( soundEffects.get( resID ) != null ) {
				if ( LogUtil.isEnable() ) {
					LogUtil.logw(getClass().getSimpleName(), "loadResourceSE("+resID+"): se already loaded");
				}
				return;
			}
			final String path = res.getLoader().getPath();
			WavFile wavFile = null;
			long tmpDuration = 0;
			try {
			    wavFile = WavFile.openWavFile( new File(path) );
				long numFrames = wavFile.getNumFrames();
				long sampleRate = wavFile.getSampleRate();
				// Duration in milliseconds from frame count and sample rate. An unreadable file,
				// or a zero rate (ArithmeticException), leaves the resource unregistered.
				tmpDuration = (numFrames * 1000 / sampleRate);
			    wavFile.close();
			}
			catch (Exception e) {
				if ( LogUtil.isEnable() ) {
					LogUtil.loge(getClass().getSimpleName(), "loadResourceSE("+resID+"): failed to load se with path: "+path);
				}
				if ( wavFile != null ) {
					try {
						wavFile.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				return;
			}
			// The entry goes into the map before the SoundPool load runs; the sound id is set
			// later on the executor, so plays posted after this call run after the load call.
			final SEInfoAndroid seInfo = new SEInfoAndroid( tmpDuration );
			soundEffects.put( resID, seInfo );
			final long duration = tmpDuration;
			spExecutor.execute( new Runnable() {
				
				@Override
				public void run() {
					int soundID = soundPool.load( path, 1 );
					seInfo.setSoundID( soundID );
					if ( LogUtil.isEnable() ) {
						LogUtil.logi(getClass().getSimpleName(), "resID: "+resID+", path: "+path+", soundID: "+soundID+", duration: "+duration);
					}
				}
			} );
		}
	}
	
	@Override
	public void unloadResourceSE(long resID) {
	}

	@Override
	public boolean isPlaying( long resID ) {
		// False when playback is off or the code was never registered.
		boolean result = false;
		if ( playSeEnable ) {
			synchronized( soundEffects ) {
				SEInfoAndroid seInfo = soundEffects.get( resID );
				if ( seInfo == null ) {
					if ( LogUtil.isEnable() ) {
						LogUtil.loge(getClass().getSimpleName(), "isPlaying("+resID+"): se not found");
					}
				} else {
					result = seInfo.isPlaying();
				}
			}
		}
		return result;
	}

	@Override
	public void playJingle(SoundEffects se) {
		if ( playSeEnable ) {
			playJingle( se, null );
		}
	}
	
	
	/**
	 * Both fields are guarded by this object's monitor and shared between callers and the jingle
	 * thread.
	 */
	private Runnable execJinglePlayAfter = null;
	private SoundEffects currentJingle = null;
	/**
	 * Runs the pending callback at most once and clears the current jingle, so isJinglePlaying
	 * turns false.
	 */
	synchronized private void runExecJinglePlayAfter() {
		if ( execJinglePlayAfter != null ) {
			execJinglePlayAfter.run();
			execJinglePlayAfter = null;
		}
		currentJingle = null;
	}
	/**
	 * Lets a jingle thread tell whether a newer playJingle call has replaced it.
	 */
	synchronized private boolean isStillTheSameJingle( SoundEffects soundEffect, Runnable execFinished ) {
		return ( currentJingle==soundEffect && execJinglePlayAfter==execFinished );
	}
	/**
	 * A replaced jingle thread skips the callback, which now belongs to the newer jingle.
	 */
	synchronized private void runExecJinglePlayAfter( SoundEffects soundEffect, Runnable execFinished ) {
		if ( isStillTheSameJingle( soundEffect, execFinished ) ) {
			runExecJinglePlayAfter();
		}
	}
	@Override
	public void playJingle(
			final SoundEffects soundEffect, final Runnable execFinished ) {
		PlatformFactory.get().getBGMManager().setVolume( 1 );
		// Any jingle still running has its callback run now, before the new one takes over.
		runExecJinglePlayAfter();
		if ( playSeEnable ) {
			final Jingle jingle = new Jingle( soundEffect );
			synchronized (this) {
				execJinglePlayAfter = execFinished;
				currentJingle = soundEffect;
			}
			// Drives Jingle.update every 3 ms until it finishes or a newer jingle replaces it,
			// then resets BGM volume and runs the callback only if still current.
			new Thread( new Runnable() {
				
				@Override
				public void run() {
					while ( jingle.isFinished() == false && isStillTheSameJingle( soundEffect, execFinished ) ) {
						jingle.update();
						try {
							Thread.sleep( 3 );
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					PlatformFactory.get().getBGMManager().setVolume( 1 );
					runExecJinglePlayAfter( soundEffect, execFinished );
				}
			} ).start();
		} else {
			// With playback off, the callback runs at once on the caller's thread, so callers
			// waiting on it still proceed.
			if ( execFinished != null ) {
				execFinished.run();
			}
		}
	}
	
	@Override
	public void setPlayEnable(boolean enable){
		playSeEnable = enable;
		if ( LogUtil.isEnable() ) {
			LogUtil.logi(getClass().getSimpleName(), "SEManager playEnable = "+playSeEnable);
		}
	}
	
	@Override
	public boolean isPlayEnable(){
		return playSeEnable;
	}
	
	@Override
	public void setLoadEnable(boolean enable){
		loadSeEnable = enable;
		if ( LogUtil.isEnable() ) {
			LogUtil.logi(getClass().getSimpleName(), "SEManager loadEnable = "+loadSeEnable);
		}
	}
	
	public boolean isLoadEnable(){
		return loadSeEnable;
	}
	
	@Override
	public boolean isJinglePlaying(){
		// True from playJingle until its callback has been run.
		return ( currentJingle != null );
	}

	@Override
	public void setVolume(float volume) {
		currentVolume = volume;
	}
	
	@Override
	public void setAdjustAudioChatVolume(float adjustVolume) {
		this.adjustAudioChatVolume = adjustVolume;
	}


	// SE再生用エグゼキュータ
	ExecutorService spExecutor = Executors.newSingleThreadExecutor();
	@Override
	public void playSE(String soundName) {
		// Loads on first use, then plays; an already loaded code only logs a warning from
		// loadResourceSE.
		final Sound sound = SoundFacade.get().findByName( soundName );
		if ( sound != null ) {
			loadResourceSE( sound.getResource_code() );
			play( sound.getResource_code(), false );
		}
	}

}
