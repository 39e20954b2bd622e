/*
 * Moves a progress dialog forward by one step every incrementPerMillis milliseconds until
 * incrementMax steps are done. Each step is labelled with the comment and the count.
 * instantFinish, called from another thread, adds whatever remains in one call. Both paths lock
 * the instance and recheck the count, so the total never exceeds incrementMax. For example, with
 * max 10 and 3 done, instantFinish adds 7 and run's loop then exits.
 */
package com.veldevo.deathland.online.downloadsystem.realtimedownloader;

import com.veldevo.mmoframework.utils.VirtualManager;

/**
 * 自動インクリメントをするスレッド
 *
 */
class AutoProgressIncrementor implements Runnable
{
	private int incrementCnt = 0;

	private long incrementPerMillis;
	private int incrementMax;
	private String comment;

	AutoProgressIncrementor(long incrementPerMillis, int incrementMax, String comment)
	{
		this.incrementPerMillis = incrementPerMillis;
		this.incrementMax = incrementMax;
		this.comment = comment;
	}

    /**
     * 主処理.
     */
    public void run()
    {
		while (getIncrementCnt() < incrementMax)
		{
			try
			{
				Thread.sleep(this.incrementPerMillis);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			synchronized (this)
			{
				// Rechecked under the lock because instantFinish may have filled the count during
				// the sleep.
				if (this.incrementCnt < this.incrementMax)
				{
					this.incrementCnt++;
					VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, comment + " " + incrementCnt);
				}
			}
		}
    }

    synchronized private int getIncrementCnt()
    {
    	return incrementCnt;
    }

    /**
     * 強制終了処理。残りの進捗を一度に加算する。
     */
    void instantFinish()
    {
    	synchronized (this)
    	{
    		if (incrementCnt < incrementMax)
    		{
				VirtualManager.get().getDialogDisplayer().incrementProgressBy(incrementMax - incrementCnt, comment + " " + incrementMax);
				incrementCnt = incrementMax;
    		}
    	}
    }

}
