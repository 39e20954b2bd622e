/*
 * Blocks the calling thread, polling every 100 ms, until MMO1Manager stops waiting for a command
 * response. It returns false on timeout after queuing onTimeout on the update task's handler.
 * synchronized lets only one caller wait at a time.
 */
package com.veldevo.deathland.util;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.mmoframework.online.MMO1Manager;

public class MmoWaitUtil {

	public static MmoWaitUtil get() {
		return self;
	}

	private static MmoWaitUtil self = new MmoWaitUtil();
	
	/**
	 * Wait for command response.
	 *
	 * @return true, if successful
	 */
	public synchronized boolean waitForCommandResponse() {
		MMO1Manager mmo1Manager = MMO1Manager.get();
		while(mmo1Manager.isWaitingForCommandResponse()) {
			if (MMO1Manager.get().isTimeout()) {
				// Timeout handling runs on the update task thread rather than this waiting thread.
				OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {

					@Override
					public void run() {
						mmo1Manager.onTimeout();
					}
				});
				return false;
			}
			
			try{
				Thread.sleep(100);
			}catch( InterruptedException e ){
				e.printStackTrace();
			}
		}
		return true;
	}
}
