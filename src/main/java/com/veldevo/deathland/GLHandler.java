package com.veldevo.deathland;

import java.util.ArrayList;
import java.util.List;

public class GLHandler {
	List<Runnable> runnables = new ArrayList<Runnable>();
	
	public synchronized void postRunnable(Runnable r){
		runnables.add(r);
	}
	
	/**
	 * Takes the queued tasks and empties the queue, then runs them on the calling thread while
	 * holding the lock. A task posted by one of them runs at the next dispatch.
	 */
	public synchronized void dispatchPosts()
	{
		List<Runnable> toRun = new ArrayList<Runnable>(runnables);
		runnables.clear();
		for(Runnable r : toRun){
			r.run();
		}
	}
}
