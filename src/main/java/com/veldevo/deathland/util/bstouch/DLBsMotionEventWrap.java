/*
 * Snapshots one touch event in game-screen coordinates: the converted action, the acting pointer's
 * id and position, and every pointer's position keyed by pointer id. The synchronizer fills
 * instances with set or overrideWith from an Android MotionEvent and queues them. A frame consumer
 * later reads them through the BsMotionEventWrap getters.
 */
package com.veldevo.deathland.util.bstouch;

import android.view.MotionEvent;

import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

public class DLBsMotionEventWrap implements BsMotionEventWrap {

	protected int action;
	protected int x, y;
	protected int pointerId;
	private int pointerCount;
	private int []nextX, nextY, nextPid;
	private float scaleFactor;
	/**
	 * An action of -999 equals DLBsTouchSynchronizer.NO_ACTION. The pointer arrays stay null while
	 * the count stays 0.
	 */
	DLBsMotionEventWrap() {
		pointerCount = 0;
		action = -999;
		x = y = -1;
		pointerId = -1;
		scaleFactor = 0;
	}
	public DLBsMotionEventWrap(int action, int pointerId, int x, int y) {
		pointerCount = 0;
		scaleFactor = 0;
		this.action = action;
		this.pointerId = pointerId;
		this.x = x;
		this.y = y;
		pointerCount = 1;
		nextX = new int[pointerCount];
		nextY = new int[pointerCount];
		nextPid = new int[pointerCount];
		nextX[0] = x;
		nextY[0] = y;
		// The single pointer is listed under its own id, so getMultiX and getMultiY find it with
		// pointerId.
		nextPid[0] = pointerId;
	}

	/**
	 * The vertical offset is added before scaling; e.g. y 100, offY 20 and scaleH 0.5 give 60. The
	 * acting pointer is read at the action index, and the other pointers by their index.
	 */
	void set(MotionEvent event, float scaleW, float scaleH, int offY) {
		this.action = DLBsTouchSynchronizer.convertAction(event.getActionMasked());
		this.pointerId = event.getPointerId(event.getActionIndex());
		int accessId = event.getActionIndex();
		this.x = (int) (event.getX(accessId) * scaleW);
		this.y = (int) ((event.getY(accessId) + offY) * scaleH);

		pointerCount = event.getPointerCount();
		nextX = new int[pointerCount];
		nextY = new int[pointerCount];
		nextPid = new int[pointerCount];
		for (int i = 0; i < event.getPointerCount(); i++) {
			nextX[i] =  (int) (event.getX(i) * scaleW);
			nextY[i] =  (int) ((event.getY(i) + offY) * scaleH);
			nextPid[i] = event.getPointerId(i);
		}
	}

	/**
	 * idx is a pointer index below getPointerCount, not a pointer id.
	 */
	public void set(int idx, int multiX, int multiY) {
		this.nextX[idx] = multiX;
		this.nextY[idx] = multiY;
	}

	/**
	 * Moves only the acting pointer; the per-pointer arrays keep their old values.
	 */
	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * Does the same conversion as set; the synchronizer uses it to refresh a queued move event in
	 * place.
	 */
	void overrideWith(MotionEvent event, float scaleW, float scaleH, int offY) {
		this.action = DLBsTouchSynchronizer.convertAction(event.getActionMasked());
		this.pointerId = event.getPointerId(event.getActionIndex());
		int accessId = event.getActionIndex();
		this.x = (int) (event.getX(accessId) * scaleW);
		this.y = (int) ((event.getY(accessId) + offY) * scaleH);

		pointerCount = event.getPointerCount();
		nextX = new int[pointerCount];
		nextY = new int[pointerCount];
		nextPid = new int[pointerCount];
		for (int i = 0; i < pointerCount; i++) {
			nextX[i] = (int) (event.getX(i) * scaleW);
			nextY[i] = (int) ((event.getY(i) + offY) * scaleH);
			nextPid[i] = event.getPointerId(i);
		}
	}

	@Override
	public int getAction() {
		return action;
	}

	@Override
	public int getPointerId() {
		return pointerId;
	}

	@Override
	public int getX() {
		return this.x;
	}

	@Override
	public int getY() {
		return this.y;
	}

	/**
	 * Looks up by pointer id, not by index, and returns 0 when that id is absent.
	 */
	@Override
	public int getMultiX(int pId) {
		for (int i = 0; i < getPointerCount(); i++) {
			if (nextPid[i] == pId) {
				return nextX[i];
			}
		}
		return 0;
	}

	@Override
	public int getMultiY(int pId) {
		for (int i = 0; i < getPointerCount(); i++) {
			if (nextPid[i] == pId) {
				return nextY[i];
			}
		}
		return 0;
	}

	@Override
	public int getMultiPointerId(int pointerIndex) {
		return nextPid[pointerIndex];
	}

	@Override
	public int getPointerCount() {
		return pointerCount;
	}

	public void setScaleFactor(float scale) {
		scaleFactor = scale;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}
}
