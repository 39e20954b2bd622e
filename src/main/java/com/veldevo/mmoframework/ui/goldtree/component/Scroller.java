package com.veldevo.mmoframework.ui.goldtree.component;

import java.io.Serializable;

/**
 * Fling animation with constant deceleration. fling() starts it, and each computeScrollOffset()
 * moves the current position along by the time passed, within the fling's bounds.
 */
public class Scroller implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Deceleration in pixels per second squared. */
	private static final float DECELERATION = 2000f;

	private int startX, startY;
	private int finalX, finalY;
	private int currX, currY;
	private float velocityX, velocityY;
	private int minX, maxX, minY, maxY;
	private long startTime;
	private float duration;
	private boolean finished = true;

	/**
	 * Starts a fling from (startX, startY) at the given velocity in pixels per second. The
	 * position stays within [minX, maxX] and [minY, maxY].
	 */
	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY) {
		this.startX = currX = startX;
		this.startY = currY = startY;
		this.velocityX = velocityX;
		this.velocityY = velocityY;
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		float speed = (float) Math.hypot(velocityX, velocityY);
		duration = speed / DECELERATION;
		finalX = positionAt(startX, this.velocityX, speed, duration, minX, maxX);
		finalY = positionAt(startY, this.velocityY, speed, duration, minY, maxY);
		startTime = System.currentTimeMillis();
		finished = false;
	}

	private static int positionAt(int start, float velocity, float speed, float t, int min, int max) {
		float decel = speed == 0 ? 0 : DECELERATION * velocity / speed;
		int pos = Math.round(start + velocity * t - decel * t * t / 2);
		return Math.max(min, Math.min(max, pos));
	}

	/**
	 * Moves the current position to where the fling is now.
	 *
	 * @return false when the fling had already finished
	 */
	public boolean computeScrollOffset() {
		if (finished) {
			return false;
		}
		float t = (System.currentTimeMillis() - startTime) / 1000f;
		if (t >= duration) {
			currX = finalX;
			currY = finalY;
			finished = true;
		} else {
			float speed = (float) Math.hypot(velocityX, velocityY);
			currX = positionAt(startX, velocityX, speed, t, minX, maxX);
			currY = positionAt(startY, velocityY, speed, t, minY, maxY);
		}
		return true;
	}

	/** Stops the fling at its final position. */
	public void abortAnimation() {
		currX = finalX;
		currY = finalY;
		finished = true;
	}

	public int getCurrY() {
		return currY;
	}

	public boolean isFinished() {
		return finished;
	}
}
