/*
 * Loads one extra enemy in the background and later places it in the current area. run fetches the
 * resource ids for the enemy's monster id and blocks until they are present. It then builds the
 * enemy hidden, keeps it in checkInEnemy and sets the volatile finished flag. Once isFinished
 * reports true, checkIn registers the enemy with the current area, either on the calling thread or
 * posted to the update task's handler. It then looks the enemy up again by mmoId and makes that
 * result appear at the position, angle and HP carried by enemyInfo.
 */
package com.veldevo.deathland.online.downloadsystem.realtimedownloader;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.character.enemy.AdditionalEnemyInfo;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.enemy.EnemyBuilder;
import com.veldevo.deathland.character.enemy.EnemyResourceFetcher;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.HashSet;

public class AdditionalEnemyLoader
{
	/**
	 * When true, checkIn does the area work on the calling thread; when false, that work is posted
	 * to the update task's handler.
	 */
	private boolean updateThread;
	private AdditionalEnemyInfo enemyInfo;
	/**
	 * Used to find the enemy again after check-in, apart from the monster id in enemyInfo that
	 * selects resources.
	 */
	private long mmoId;
	private EnemyCharacter checkInEnemy;
	/**
	 * Written by the worker thread in run and read by the polling thread through isFinished, so it
	 * is volatile.
	 */
	private volatile boolean finished;

	public AdditionalEnemyLoader(AdditionalEnemyInfo enemyInfo, long mmoId, boolean updateThread)
	{
		super();
		this.enemyInfo = enemyInfo;
		this.mmoId = mmoId;
		this.updateThread = updateThread;
		this.finished = false;
	}

	/**
	 * Runs on a worker thread and blocks on the download. If createEnemy returns null, the loader
	 * finishes with nothing to check in.
	 */
	public void run()
	{
		final HashSet<Long> resourceIds = new HashSet<Long>();


		EnemyResourceFetcher.get().fetchEnemyResource(enemyInfo.getMonsterId(), resourceIds);

		// Blocks the worker until every collected resource id is available, so createEnemy can
		// build from local data.
		DownloadManager.get().checkOrDownloadBundle(resourceIds, true);

		final EnemyCharacter enemyCharacter = EnemyBuilder.get().createEnemy(enemyInfo);

		if (enemyCharacter != null)
		{
			// Prepared and hidden here so the enemy is not drawn before enemyAppear places it.
			enemyCharacter.getContentView().prepare();
			enemyCharacter.getContentView().setVisible(false);

			this.checkInEnemy = enemyCharacter;
		}

		// Set last: a thread that reads finished as true is guaranteed by the volatile write to
		// also see checkInEnemy.
		this.finished = true;
	}

    synchronized public void checkIn()
    {
    	if (updateThread)
    	{
    		enemyCheckIn();
    	}
    	else
    	{
    		OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable()
    		{
    			@Override
    			public void run() {
    				enemyCheckIn();
    			}
    		});
    	}
    }

    private void enemyCheckIn()
    {
        // A null result from createEnemy ends check-in here, so nothing is registered and no
        // appear step runs.
        if (checkInEnemy == null) return;
        WorldManager.get().getCurrentWorld().getCurrentArea().checkInEnemy(checkInEnemy);
        // The appear step acts on the enemy the area returns for mmoId, not on checkInEnemy
        // itself; a null result falls through to the error log in enemyAppear.
        EnemyCharacter enemyCharacter =  WorldManager.get().getCurrentWorld().getCurrentArea().searchEnemyByID(this.mmoId, true, false);
        enemyAppear(enemyCharacter);
    }

    synchronized private void enemyAppear(EnemyCharacter enemy)
    {
		if (LogUtil.isEnable()) LogUtil.logi("AdditionalEnemyLoader", "AdditionalEnemyLoader finish");

		DLEnemyCharacter dlEnemy = (DLEnemyCharacter) enemy;
		// Proceeds unless the enemy is both appeared and reentered; setting reentered below means
		// a repeat check-in skips this block once the enemy also reports appeared.
		if (dlEnemy != null && (!dlEnemy.isAppeared() || !dlEnemy.isReentered()))
		{
			if (LogUtil.isEnable()) LogUtil.logi("AdditionalEnemyLoader", "enemy character notify/mmoid is " + enemy.getMmoTempId());
			dlEnemy.appear(enemyInfo.getPosX(), enemyInfo.getPosZ());
			dlEnemy.setReentered(true);
			dlEnemy.getContentView().setRotation(enemyInfo.getAngle(), 0f, 0f);
			dlEnemy.setAppearAngle(enemyInfo.getAngle());
			dlEnemy.onNotifyParameters(enemyInfo.getCurHP(), enemyInfo.getMaxHP());
		}
		else
		{
			if (LogUtil.isEnable()) LogUtil.loge("AdditionalEnemyLoader", "error: enemy is not in current area");
		}
    }


	public boolean isFinished()
	{
		return this.finished;
	}
}
