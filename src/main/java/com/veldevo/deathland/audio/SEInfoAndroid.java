/*
 * Tracks whether one sound effect is still playing, from its last start time, its last stream id
 * and its loop flag. The duration in milliseconds bounds how long a non-looping play counts as
 * playing.
 */
package com.veldevo.deathland.audio;

class SEInfoAndroid {
	private int soundID = -1;
	private int lastStreamID = -1;
	private boolean lastLoop = false;
	private long lastPlayedTime = -1;
	private final long duration;
	
	SEInfoAndroid(long duration) {
		this.duration = duration;
	}

	void setSoundID(int soundID) {
		this.soundID = soundID;
	}

	int getSoundID() {
		return soundID;
	}
	
	
	synchronized int getLastStreamID() {
		return lastStreamID;
	}

	synchronized long getLastPlayedTime() {
		return lastPlayedTime;
	}
	
	synchronized void onPrePlay() {
		lastPlayedTime = System.currentTimeMillis();
	}
	
	synchronized void onPlay(int streamID, boolean loop) {
		this.lastStreamID = streamID;
		this.lastLoop = loop;
	}
	
	synchronized void onStop() {
		lastStreamID = -1;
		lastPlayedTime = -1;
	}

	public synchronized void onStopBeforePlay() {
		lastStreamID = -1;
	}

	public synchronized void onPlayError() {
		lastPlayedTime = -1;
	}

	synchronized boolean isPlaying() {
		// A start time with a stream id of -1 counts as playing, as between onPrePlay and onPlay.
		// A non-looping play with a duration of 1500 that is checked 2000 ms after its start
		// returns false and clears its state.
		if (lastPlayedTime < 0) {
			return false;
		} else {
			if (lastStreamID < 0) {
				return true;
			} else if (lastLoop || System.currentTimeMillis() - lastPlayedTime <= duration) {
				return true;
			} else {
				lastStreamID = -1;
				lastPlayedTime = -1;
				return false;
			}
		}
		
	}
}
