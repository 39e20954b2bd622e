/*
 * A polled timer: nothing advances by itself, and each run() reads the clock and updates
 * elapsedTime from startTime. set stores a duration and clears progress, the first run afterwards
 * records the start, and pause and restart shift startTime so paused spans are not counted.
 * isFinished and the getters report the last run, not the clock.
 */
package com.veldevo.utils;

import java.io.Serializable;

/**
 * run()を呼び続けることで進むタイマーを定義する。<br>
 * 適当なタイミングでisFinished()してタイマー終了かどうかを判定する。<br>
 * HotTimerを依存関係に持つ上位ツールで、HotTimerが終了後にVisibleをfalseなど<br>
 * する場合はそのオブジェクト側でisFinished()が呼び出されたタイミングでそれを行う。
 * 
 */
public class HotTimer implements Runnable, Serializable
{
	private static final long	serialVersionUID	= -8848034465750367027L;
	/**
	 * -1 marks unset; pauseTime holds the clock reading of the latest pause while paused.
	 */
	protected long				duration			= -1, elapsedTime = -1, startTime = -1, pauseTime = -1;
	protected boolean			loop				= false;

	public HotTimer()
	{

	}

	public HotTimer(HotTimer src)
	{
		if(src != null)
		{
			this.duration = src.duration;
			this.elapsedTime = src.elapsedTime;
			this.startTime = src.startTime;
			this.pauseTime = src.pauseTime;
			this.loop = src.loop;
		}
	}

	/** タイマーを指定のミリ秒にセット。デフォルトはループなし */
	public void set(long duration)
	{
		// A zero or negative duration is ignored, leaving the timer as it was.
		if(duration > 0)
		{
			this.duration = duration;
			reset();
		}
	}

	/** タイマーを指定のミリ秒にセット。loopはループするかどうか */
	public void set(int duration, boolean loop)
	{
		// Stored even when the duration is rejected.
		this.loop = loop;
		set(duration);
	}

	/** タイマーを再セット */
	public void reset()
	{
		this.elapsedTime = -1;
		this.startTime = -1;
		pauseTime = -1;
	}

	public void reinit()
	{
		reset();
		duration = -1;
		loop = false;
	}

	/** 呼び続けなければ実行されない。runで再生して、isFinishedで判定する */
	@Override
	public void run()
	{
		if(pauseTime == -1)
		{
			//初回の処理
			if(startTime < 0)
			{
				startTime = System.currentTimeMillis();
				this.elapsedTime = 0;
			}
			else
			{
				long nowTime = System.currentTimeMillis();
				// With loop, duration 1000 and 2500 ms since start give 500; it stays below
				// duration, so a looping timer never reports finished.
				if(loop)
				{
					//ループな場合
					this.elapsedTime = ((int) (nowTime - startTime)) % duration;
				}
				else
				{
					// Without loop the value is clamped: 2500 ms at duration 1000 gives 1000, and
					// isFinished turns true.
					if(nowTime >= startTime + duration)
					{
						//終了の場合
						this.elapsedTime = duration;
					}
					else
					{
						//計測中
						this.elapsedTime = (int) (nowTime - startTime);
					}
				}
			}
		}
	}

	/** タイマーが終了した場合true */
	public boolean isFinished()
	{
		return (elapsedTime >= duration && duration != -1);
	}

	/** 強制的にすぐタイマーを終了させたい場合に使う。タイマーセット時、loop値は変更されません */
	public void setFinish()
	{
		// Both become 1, so isFinished is true and the ratio is 1.
		elapsedTime = duration = 1;
	}

	/** duration初期値に対するelapsedTimeの比率を0f-1fで示す。 */
	public float getElapsedTimeRatio()
	{
		return (isUnstarted()) ? 0f : elapsedTime / (float) duration;
	}

	/** タイマースタートされていない状態かどうかを判定する。durationでのみ判定。 */
	public boolean isUnstarted()
	{
		return duration < 0;
	}

	/** durationを返す。loopの場合、タイマー一周の時間が帰る。 */
	public long getDuration()
	{
		return duration;
	}

	/** 現在のタイマー位置 */
	public long getElapsedMillis()
	{
		return (isUnstarted()) ? 0 : this.elapsedTime;
	}

	/** 終了までの残りミリ秒を返す */
	public long getRemainingMillis()
	{
		return (isUnstarted()) ? duration : duration - elapsedTime;
	}

	/** タイマーをポーズさせます。純粋なrun関係以外は通常通り動きます */
	public void pause()
	{
		pauseTime = System.currentTimeMillis();
	}

	/** ポーズ中の場合はtrue,それ以外の場合はfalseが返ります。実装は動かさない代わりに時刻を記録して、再開後時刻を差し込む */
	public boolean isPause()
	{
		return pauseTime != -1;
	}

	/** ポーズを解除します */
	public void restart()
	{
		if(pauseTime != -1)
		{
			// Moving the start forward by the paused span keeps that span out of elapsedTime; a
			// timer not yet run just leaves pause.
			if(startTime >= 0) startTime += (System.currentTimeMillis() - pauseTime);
			pauseTime = -1;
		}
	}

	/** タイマーがまだ未設定かどうかを取得する */
	public boolean isUnset()
	{
		return this.duration == -1;
	}

	/** タイマーのループを設定 */
	public void setLoop(boolean flg)
	{
		this.loop = flg;
	}
}
