/*
 * Runs as a sticky background service whose only work is a thread that sleeps in 800 ms steps
 * until the service is destroyed.
 */
package com.veldevo.deathland;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.veldevo.mmoframework.utils.LogUtil;

public class SuspendService extends Service
{
	/**
	 * Volatile so the worker thread sees the false written by onDestroy; the loop then ends within
	 * about one 800 ms sleep.
	 */
	volatile boolean update = true;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		// Returns null, so the service cannot be bound and is used only by starting it.
		return null;
	}
	
	@Override
	public void onCreate()
	{
		if(LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "onCreate call");
		
		//サービス終了まで一定時間毎に待機を繰り返す
		final Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				while(update)
				{
					
					try
					{
						Thread.sleep(800);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}      
				}
			}
		});
		
		thread.start();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if(LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "onStartCommand call");
		
		return START_STICKY;// 常にスティッキースタートにしておく
	}
	
	@Override
	public void onDestroy()
	{
		if(LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "onDestroy call");
		
		//スレッドのループを終了させる
		update = false;
	}
	
}
