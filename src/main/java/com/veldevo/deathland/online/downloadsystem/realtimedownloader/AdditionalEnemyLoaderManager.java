/*
 * Runs queued AdditionalEnemyLoader jobs one at a time, each on a new thread. The repeatedly
 * called update method checks in the finished loader, then starts the next queued one. When the
 * queue is empty it clears the current slot. Adding and advancing both lock the shared singleton.
 */
package com.veldevo.deathland.online.downloadsystem.realtimedownloader;

import com.veldevo.mmoframework.utils.LogUtil;

import java.util.LinkedList;

public class AdditionalEnemyLoaderManager
{
	private static AdditionalEnemyLoaderManager self = new AdditionalEnemyLoaderManager();
	private AdditionalEnemyLoader currentLoader;

	private LinkedList<AdditionalEnemyLoader> loaders;

	public static AdditionalEnemyLoaderManager get()
	{
		return self;
	}

	public AdditionalEnemyLoaderManager()
	{
		super();
		currentLoader = null;
		loaders = new LinkedList<AdditionalEnemyLoader>();
	}

	public synchronized void update()
	{
		// While the current loader is still running, the call does nothing, so at most one
		// download runs at a time.
		if (currentLoader == null || currentLoader.isFinished())
		{
			if (currentLoader != null)
			{
				currentLoader.checkIn();
			}

			if (loaders.size() <= 0)
			{
				currentLoader = null;
				return;
			}

			AdditionalEnemyLoader loader = loaders.removeFirst();
			this.currentLoader = loader;

			Thread t = new Thread(new Runnable() {
			    public void run()
			    {
			    	currentLoader.run();
			    }
		      });
		      t.start();

			if (LogUtil.isEnable()) LogUtil.logi("AdditionalEnemyLoaderManager", "AdditionalEnemyLoader load start");
		}
	}

	public synchronized void addLoaders(AdditionalEnemyLoader loader)
	{
		this.loaders.add(loader);
	}
}
