/*
 * Coordinates an update thread and a draw thread with two flags. Each notify method sets one flag
 * and clears the other, and the starting state marks drawing as ended. The waits poll with sleep.
 * waitUntilDrawEnded returns false early if the Suspendable reports suspension, while
 * waitUntilUpdateEnded loops until the flag is set. Interruptions are printed and the loop goes
 * on.
 */
package com.veldevo.mmoframework.gl3d.dualthread;

public class SmartSemaphore {
	private static SmartSemaphore self = new SmartSemaphore();
	private boolean drawEnded = true;
	private boolean updateEnded = false;

	private SmartSemaphore(){
	}

	public static synchronized SmartSemaphore get() {
		return self;
	}

	public boolean waitUntilDrawEnded(long intervalMs, Suspendable suspendable) {
		while (!isDrawEnded()) {
			if (null != suspendable && suspendable.isSuspended()) {
				return false;
			}
			try {
				Thread.sleep(intervalMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	public void waitUntilUpdateEnded(long intervalMs) {
		while (!isUpdateEnded()) {
			try {
				Thread.sleep(intervalMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void notifyDrawEnded() {
		updateEnded = false;
		drawEnded = true;
	}

	public synchronized void notifyUpdateEnded() {
		drawEnded = false;
		updateEnded = true;
	}

	private synchronized boolean isDrawEnded() {
		return drawEnded;
	}

	private synchronized boolean isUpdateEnded() {
		return updateEnded;
	}
}
