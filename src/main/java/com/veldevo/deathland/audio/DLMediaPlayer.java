/*
 * Holds a MediaPlayer for one file on storage as a framework UsableResource. load builds the
 * player and prepares it synchronously from the loader's stream, and unload stops and releases it.
 * The prepared callback sets the flag that isExist reads. Callers control playback through
 * getMediaPlayer.
 */
package com.veldevo.deathland.audio;

import android.media.MediaPlayer;

import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.mmoframework.gl3d.UsableResource;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DLMediaPlayer extends UsableResource {
	private boolean created = false;
    private MediaPlayer mediaPlayer = null;
    private SDCardFileLoader loader = null;
    private long playStartTime = 0;

    public DLMediaPlayer(SDCardFileLoader loader) {
    	this.loader = loader;
    }

	
	@Override
	protected void load() {
		File file = new File(loader.getPath());
		// A missing file leaves no player and the flag false.
		if (!SDCardUtil.fileExists(file)) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(),  "file does not exist: " + file.getPath());
			}
			return;
		}

		try {
			mediaPlayer = new MediaPlayer();
        	mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Any playback error rebuilds the player by unloading and then loading the
					// same file again.
					unload();
					load();
					return true;
				}
			});

			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                	created = true;
                }
            });
			// The cast requires the loader's stream to be a FileInputStream, whose descriptor
			// setDataSource takes; the stream is closed once prepare has run or failed.
			FileInputStream fis = (FileInputStream) loader.openInputStream();
			try {
				mediaPlayer.setDataSource(fis.getFD());
		        mediaPlayer.prepare();
			} finally {
				fis.close();
			}
	    } catch (IOException e) {
	    	// Read failures release the half-built player and make the framework delete all
	    	// resources; argument and state errors only release it, which leaves getMediaPlayer
	    	// returning null.
	    	e.printStackTrace();
	    	if (LogUtil.isEnable()) {
	    		LogUtil.loge(getClass().getSimpleName(),  "could not read " + loader.getPath() + ". triggering all resource delete");
	    	}
	    	releaseFailedPlayer();
	    	VirtualManager.get().triggerAllResourceDelete();
	    } catch (IllegalArgumentException e) {
	    	e.printStackTrace();
	    	releaseFailedPlayer();
	    } catch (IllegalStateException e) {
	    	e.printStackTrace();
	    	releaseFailedPlayer();
	    }
	}

	private void releaseFailedPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void unload() {
		if (mediaPlayer != null) {
			try {
				// stop throws IllegalStateException on a player that cannot be stopped, and
				// release still runs in finally.
				mediaPlayer.stop();
				mediaPlayer.reset();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} finally {
				mediaPlayer.release();
			}
		}
	    
		created = false;
	}
	
	public boolean isExist() {
		return created;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * Stored for callers only; nothing here reads it.
	 */
	public void setPlayStartTime(long playStartTime) {
		this.playStartTime = playStartTime;
	}
	
	public long getPlayStartTime() {
		return playStartTime;
	}

}
