package com.veldevo.deathland;

import java.util.ArrayList;
import java.util.List;

public class GLHandler {
	List<Runnable> runnables = new ArrayList<Runnable>();
	
	public synchronized void postRunnable(Runnable r){
		runnables.add(r);
	}
	
	/**
	 * Runs queued tasks on the calling thread while holding the lock, then empties the queue.
	 */
	public synchronized void dispatchPosts()
	{
		for(Runnable r : runnables){
			r.run();
		}
		runnables.clear();
	}
}
