/*
 * Runs the game's update loop on its own thread, alternating with the draw side through
 * SmartSemaphore. Each pass waits for drawing to end, advances ScenarioManager and all GL
 * animations with one shared start timestamp, and then signals that the update has ended. The pass
 * is then padded with sleep up to minFrameTime, which caps the update rate. A one-second window
 * counts passes into framerate. run loops until noUpdate becomes true, and only a failed wait for
 * drawing sets it.
 */
package com.veldevo.deathland;

import android.content.Context;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.scenario.ScenarioManager;
import com.veldevo.deathland.util.LogcatManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.dualthread.SmartSemaphore;
import com.veldevo.mmoframework.utils.LogUtil;

public class UpdateTask implements Runnable{
	/**
	 * In nanoseconds: 31,333,333 ns is about 31.3 ms per pass, so about 32 passes per second at
	 * most.
	 */
	private static final long DEFAULT_MIN_FRAME_TIME = 31333333L;
	private int fps = 0;
	private long prevTime = System.nanoTime();
	private long frameTime = 0;
	private int framerate = 0;
	private float frametimeSecs = 0;
	private long minFrameTime = DEFAULT_MIN_FRAME_TIME;
	private boolean noUpdate = true;
	private GLHandler handler = new GLHandler();
	private final DLBsTouchSynchronizer touchSynchronizer;

	public UpdateTask(Context ctx) {
		touchSynchronizer = new DLBsTouchSynchronizer(ctx);
	}

	/**
	 * 更新ループ。描画の終了を待ってからシナリオとアニメーションを更新する
	 */
	public synchronized void run() {
		noUpdate = false;
		while (true) {
			if (noUpdate) {
				break;
			}
			long FRAME_BEFORE_WAIT = System.nanoTime();

			// Drawが終わるまで待つ
			if (!SmartSemaphore.get().waitUntilDrawEnded(1, DeathLand.getContext())) {
				// If the wait with the activity context fails, it waits once more without one and
				// flags the loop to stop. The rest of this pass still runs, and the loop exits at
				// the top of the next pass.
				SmartSemaphore.get().waitUntilDrawEnded(1, null);
				noUpdate = true;
			}

			// Updateが始まる時刻
			final long FRAME_START = System.nanoTime();

			try {
				ScenarioManager.get().process(FRAME_START);
			} catch (Exception e) {
				e.printStackTrace();
				// A scenario exception ends the update thread by rethrowing, unless the activity
				// is already finishing, in which case it is only printed.
				if (!DeathLand.getContext().isFinishing())
					throw new RuntimeException(e);
			}

			GL20Wrap.updateAllAnimations(FRAME_START);

			// Signalled only after scenario and animations have both advanced, so the draw side
			// never sees a half-updated frame.
			SmartSemaphore.get().notifyUpdateEnded(); // UpdateDrawを入れ替え

			final long FRAME_AFTER_PROCESS = System.nanoTime();
			// runTime counts from before the wait for drawing, so the sleep pads the whole pass.
			// frameTime excludes the wait and measures only the update work.
			final long runTime = FRAME_AFTER_PROCESS - FRAME_BEFORE_WAIT;
			frameTime = FRAME_AFTER_PROCESS - FRAME_START;

			// 最低フレーム時間に満たなければ残りを待つ
			if (runTime < minFrameTime) {
				try {
					// Example: runTime 20,000,000 ns gives diff 11,333,333, so millis is 11 and
					// nanos is 333,333.
					final long diff = minFrameTime - runTime;
					final long millis = diff / 1000000;
					final int nanos = (int) (diff % 1000000);
					Thread.sleep(millis, nanos);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			final long ADJUSTED_FRAME_END = System.nanoTime();
			frametimeSecs = (ADJUSTED_FRAME_END - FRAME_BEFORE_WAIT) / 1000000000f;

			// 1秒ごとにFPSを集計する
			if (ADJUSTED_FRAME_END - prevTime >= 1000* 1000 * 1000) {
				// Adding exactly one second, rather than resetting to now, keeps the windows on a
				// fixed grid even when a pass overruns the boundary.
				prevTime += (1000 * 1000 * 1000);
				framerate = fps;
				fps = 0;

				if (BuildManager.get().isStandard_log() && LogUtil.isEnable()) {
					LogUtil.logd("fps", "update fps = " + framerate + ", frame time = " + frameTime);
				}

				if (BuildManager.get().isDebug()) {
					LogcatManager.get().exportLog();
				}
			} else {
				fps++;
			}
		}
	}

	/**
	 * 最低フレーム時間を設定します.
	 *
	 * @param minFrameTime ナノ秒で指定する
	 */
	public void setMinFrameTime(long minFrameTime) {
		this.minFrameTime = minFrameTime;
	}

	public DLBsTouchSynchronizer getTouchSynchronizer() {
		return touchSynchronizer;
	}

	public GLHandler getHandler() {
		return handler;
	}

	public float getFrametimeSecs() {
		return frametimeSecs;
	}

	public boolean isNoUpdate() {
		return noUpdate;
	}

	/**
	 * Returns the running count for the current window, not the finished per-second value held in
	 * framerate.
	 */
	public int getFps() {
		return fps;
	}

}
