/*
 * Queues Android touch input as DLBsMotionEventWrap snapshots for a frame-based consumer.
 * notifyTouchEvent hands each event to a GestureDetector, whose callbacks on this object queue
 * double-tap, fling, down and tap-up events. Events no callback reports as handled are appended,
 * or merged into a pending move of the same pointer. The consumer calls startFrame to take the
 * oldest event, reads it through getTouchEvent or updateTouchListener, then calls endFrame to drop
 * it.
 */
package com.veldevo.deathland.util.bstouch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.veldevo.mmoframework.ui.goldtree.listener.TouchListener;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.mmoframework.utils.bstouch.BsTouchSynchronizer;

import java.util.ArrayList;
import java.util.List;

public class DLBsTouchSynchronizer implements BsTouchSynchronizer, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

	private static final String TAG = "DLBsTouchSynchronizer";

	/**
	 * Gesture codes 16-19 sit apart from the converted raw codes, which reuse the MotionEvent
	 * down, up and move values, so one action field can hold either kind.
	 */
	public static final int NO_ACTION = -999;
	public static final int ACT_DOUBLE_TAP = 16;
	public static final int ACT_DOUBLE_TAP_MOVE = 17;
	public static final int ACT_FLING = 18;
	public static final int ACT_SCROLL = 19;

	// to determine override or add motion event
	private static final DLBsMotionEventWrap NO_ACTION_EVENT = new DLBsMotionEventWrap();

	// gesture detector
	private android.view.GestureDetector gesture = null;

	/**
	 * This is the event the consumer reads this frame. NO_ACTION_EVENT means none, and it is
	 * tested by identity.
	 */
	private DLBsMotionEventWrap m_nCurrentEvent = NO_ACTION_EVENT;

	/**
	 * Pending events, with the oldest at index 0.
	 */
	private List<DLBsMotionEventWrap> m_alEventList = null;
	/**
	 * Holds the event built by the running gesture callback. It is reset to the sentinel at the
	 * start of each notifyTouchEvent.
	 */
	private DLBsMotionEventWrap m_nGestureEvent = NO_ACTION_EVENT;
	/**
	 * True when m_nGestureEvent is the reused list tail, so addToListIfOverride must not append it
	 * a second time.
	 */
	private boolean overrideEvent = false;
	/**
	 * The last scale and offset passed to notifyTouchEvent. Gesture callbacks reuse them because
	 * they receive only a MotionEvent.
	 */
	private float screenScaleW = 1.0f;
	private float screenScaleH = 1.0f;
	private int screenOffY = 0;
	/**
	 * Running pinch zoom: each onScale multiplies it, and raw events appended by notifyTouchEvent
	 * copy its current value. It changes only when events reach scaleGestureDetector, which
	 * notifyTouchEvent does not feed.
	 */
	private float scaleFactor = 2.4f;

	private ScaleGestureDetector.SimpleOnScaleGestureListener simpleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return super.onScaleBegin(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			scaleFactor *= detector.getScaleFactor();
			return true;
		}
	};
	private ScaleGestureDetector scaleGestureDetector;

	@Override
	public int updateTouchListener(TouchListener o) {
		// MOVE and ACT_SCROLL both go to onTouchDrag. The method returns -1 for NO_ACTION or any
		// other unmatched code.
		switch (getTouchEvent().getAction()) {
		case MotionEvent.ACTION_DOWN:
			return o.onTouchDown(getTouchEvent());
		case MotionEvent.ACTION_MOVE:
		case DLBsTouchSynchronizer.ACT_SCROLL:
			return o.onTouchDrag(getTouchEvent());
		case MotionEvent.ACTION_UP:
			return o.onTouchUp(getTouchEvent());
		case DLBsTouchSynchronizer.ACT_DOUBLE_TAP:
			return o.onDoubleTap(getTouchEvent());
		case DLBsTouchSynchronizer.ACT_DOUBLE_TAP_MOVE:
			return o.onDoubleTapDrag(getTouchEvent());
		case DLBsTouchSynchronizer.ACT_FLING:
			return o.onFling(getTouchEvent());
		}
		return -1;
	}

	public DLBsTouchSynchronizer(Context context) {
		gesture = new android.view.GestureDetector(context, this);
		// Long press is disabled, so a held finger never triggers onLongPress.
		gesture.setIsLongpressEnabled(false);
		m_alEventList = new ArrayList<DLBsMotionEventWrap>();
		scaleGestureDetector = new ScaleGestureDetector(context, simpleListener);
	}

	@Override
	public BsMotionEventWrap getTouchEvent() {
		return this.m_nCurrentEvent;
	}

	/**
	 * Reads the head without removing it, so calling startFrame again before endFrame returns the
	 * same event.
	 */
	public synchronized void startFrame() {
		// take the oldest pending event
		if (m_alEventList.isEmpty()) {
			this.m_nCurrentEvent = NO_ACTION_EVENT;
		} else {
			this.m_nCurrentEvent = m_alEventList.get(0);
		}
	}

	/**
	 * Drops the list head only when an event was taken, so a frame with no input leaves the queue
	 * as it is.
	 */
	public synchronized void endFrame() {
		// this frame is to be consumed, then remove from event list
		if (m_nCurrentEvent != NO_ACTION_EVENT) {
			m_nCurrentEvent = NO_ACTION_EVENT;
			if (!m_alEventList.isEmpty()) {
				m_alEventList.remove(0);
			}
		}
	}

	public synchronized void clearTouchEvent() {
		// drop all pending events
		m_nCurrentEvent = NO_ACTION_EVENT;
		m_alEventList.clear();
	}

	public synchronized void addTouchEvent(DLBsMotionEventWrap event) {
		// Becomes current at once and is placed at the list head, so the next endFrame removes
		// this event.
		m_nCurrentEvent = event;
		m_alEventList.add(0, event);
	}

	public ScaleGestureDetector getScaleGestureDetector() {
		return scaleGestureDetector;
	}

	/**
	 * Gesture callbacks fired by gesture.onTouchEvent below run inside this synchronized call.
	 * They read the scale fields stored here, so those fields must be set first.
	 */
	public synchronized void notifyTouchEvent(MotionEvent event, float scaleW, float scaleH, int offY) {

		// convertAction throws IllegalArgumentException for actions it does not map, such as hover
		// events, so nothing is queued for them.
		int action = convertAction(event.getActionMasked());
		int pId = event.getPointerId(event.getActionIndex());

		// check existing event
		int curSize = m_alEventList.size();
		if (curSize >= 1) {
			// ignore while an up event for this pointer is still pending
			for (int i = 0; i < curSize; i++) {
				DLBsMotionEventWrap e = m_alEventList.get(i);
				// Here an up is ACTION_UP or ACT_FLING, and cancel and pointer-up also convert to
				// ACTION_UP. So once a lift of this pointer is queued, its later events are
				// dropped until that lift is consumed.
				if (isUpEvent(e.getAction()) && e.getPointerId() == pId) {
					return;
				}
			}
		}
		this.screenScaleW = scaleW;
		this.screenScaleH = scaleH;
		this.screenOffY = offY;

		// Callbacks start from the sentinel, so onDown's double-tap check only sees a double tap
		// set earlier in this same call.
		m_nGestureEvent = NO_ACTION_EVENT;
		overrideEvent = false;
		int overrideIndex = -1;

		// Only index 1 and up are searched, because index 0 is what startFrame hands out. E.g.
		// with [DOWN p0, MOVE p0] queued, a new MOVE for p0 overwrites index 1 instead of growing
		// the queue.
		if (curSize > 1 && action == MotionEvent.ACTION_MOVE) {
			for (int i = curSize - 1; i >= 1; i--) {
				DLBsMotionEventWrap e = m_alEventList.get(i);
				if (e.getAction() == action && e.getPointerId() == pId) {
					overrideEvent = true;
					overrideIndex = i;
					break;
				}
			}
		}

		// The raw event is queued here only when no gesture callback reports it handled; taps,
		// downs, flings and double taps are queued by the callbacks.
		if (!gesture.onTouchEvent(event)) {
			if (overrideEvent) {
				m_alEventList.get(overrideIndex).overrideWith(event, scaleW, scaleH, offY);
				if (LogUtil.isEnable()) {
					LogUtil.logw(this.getClass().getSimpleName(), "override index " + overrideIndex + ": action = " + action + ", scale:" + scaleH);
				}
			} else {
				DLBsMotionEventWrap dstEvent = new DLBsMotionEventWrap();
				dstEvent.set(event, scaleW, scaleH, offY);
				m_alEventList.add(dstEvent);

				if (LogUtil.isEnable()) {
					LogUtil.logw(this.getClass().getSimpleName(), "add index " + overrideIndex + ": action = " + action + ", scale:" + scaleH);
				}

				// Only newly appended raw events take the zoom value; merged moves keep the value
				// they were queued with.
				dstEvent.setScaleFactor(scaleFactor);
			}
		}
	}

	/**
	 * Folds pointer-down into down, and cancel and pointer-up into up, returning the MotionEvent
	 * down, up and move values (0, 1 and 2). E.g. ACTION_POINTER_UP becomes 1, and any other
	 * masked action throws.
	 */
	static int convertAction(int action) throws IllegalArgumentException {
		int nNewAction = 0;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			nNewAction = 0;
			break;
		case MotionEvent.ACTION_UP:
			nNewAction = 1;
			break;
		case MotionEvent.ACTION_MOVE:
			nNewAction = 2;
			break;
		case MotionEvent.ACTION_CANCEL:
			nNewAction = 1;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			nNewAction = 1;
			break;
		default:
			throw new IllegalArgumentException("Unkown action to convert: " + action);
		}
		return nNewAction;
	}

	/**
	 * These classifiers cover both converted and gesture codes; a double tap counts as a down and
	 * a fling as an up.
	 */
	public static boolean isDownEvent(int action) {
		return ((action == MotionEvent.ACTION_DOWN) || (action == DLBsTouchSynchronizer.ACT_DOUBLE_TAP));
	}

	public static boolean isFlingEvent(int action) {
		return ((action == DLBsTouchSynchronizer.ACT_FLING));
	}

	public static boolean isUpEvent(int action) {
		return ((action == MotionEvent.ACTION_UP) || (action == DLBsTouchSynchronizer.ACT_FLING));
	}

	public static boolean isMoveEvent(int action) {
		return ((action == MotionEvent.ACTION_MOVE) || (action == DLBsTouchSynchronizer.ACT_DOUBLE_TAP_MOVE) || (action == DLBsTouchSynchronizer.ACT_SCROLL));
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		if (LogUtil.isEnable()) {
			LogUtil.logw("INFO", "onDoubleTap");
		}
		determineOverrideWithAction(DLBsTouchSynchronizer.ACT_DOUBLE_TAP);
		m_nGestureEvent.set(event, screenScaleW, screenScaleH, screenOffY);
		// set overwrites the action with the converted raw action, so setAction must come after it
		// to keep ACT_DOUBLE_TAP.
		m_nGestureEvent.setAction(DLBsTouchSynchronizer.ACT_DOUBLE_TAP);
		addToListIfOverride();
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		if (LogUtil.isEnable()) {
			LogUtil.logw("INFO", "onDoubleTapEvent");
		}
		// In the up case no setAction follows set, so the queued event keeps the converted
		// ACTION_UP and reaches onTouchUp.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			determineOverrideWithAction(MotionEvent.ACTION_UP);
			m_nGestureEvent.set(event, screenScaleW, screenScaleH, screenOffY);
			addToListIfOverride();
		} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
			determineOverrideWithAction(DLBsTouchSynchronizer.ACT_DOUBLE_TAP_MOVE);
			m_nGestureEvent.set(event, screenScaleW, screenScaleH, screenOffY);
			m_nGestureEvent.setAction(DLBsTouchSynchronizer.ACT_DOUBLE_TAP_MOVE);
			addToListIfOverride();
		} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			determineOverrideWithAction(DLBsTouchSynchronizer.ACT_DOUBLE_TAP);
			m_nGestureEvent.set(event, screenScaleW, screenScaleH, screenOffY);
			m_nGestureEvent.setAction(DLBsTouchSynchronizer.ACT_DOUBLE_TAP);
			addToListIfOverride();
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		if (LogUtil.isEnable()) {
			LogUtil.logw("INFO", "onDown");
		}
		// Skipped when a double-tap callback already built an ACT_DOUBLE_TAP event in the current
		// notifyTouchEvent, so no plain down is queued alongside it.
		if (m_nGestureEvent.getAction() != DLBsTouchSynchronizer.ACT_DOUBLE_TAP) { // do not override this
			determineOverrideWithAction(MotionEvent.ACTION_DOWN);
			m_nGestureEvent.set(event, screenScaleW, screenScaleH, screenOffY);
			addToListIfOverride();
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent event2, float velocityX, float velocityY) {
		if (LogUtil.isEnable()) {
			LogUtil.logw("INFO", "onFling");
		}

		// Coordinates come from event2, the motion that ends the fling. If a reused tail is not a
		// DLBsGstFling, the cast fails, that tail is left unchanged and only a log line is
		// written.
		try {
			determineOverrideWithAction(DLBsTouchSynchronizer.ACT_FLING);
			((DLBsGstFling) m_nGestureEvent).set(event2, screenScaleW, screenScaleH, screenOffY);
			((DLBsGstFling) m_nGestureEvent).setVelocity(velocityX, velocityY);
			((DLBsGstFling) m_nGestureEvent).setAction(DLBsTouchSynchronizer.ACT_FLING);
		} catch (ClassCastException ex1) {
			if (LogUtil.isEnable()) {
				LogUtil.logw("GestureFunc", "action transformed from=" + m_nGestureEvent.getAction());
			}

		}
		addToListIfOverride();

		return true;
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		// Scrolls are reported as not handled, so their moves take the raw path in
		// notifyTouchEvent and are queued or merged as ACTION_MOVE.
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// The tap's up is queued as a converted ACTION_UP, so later events from that pointer are
		// dropped until it is consumed.
		determineOverrideWithAction(MotionEvent.ACTION_UP);
		m_nGestureEvent.set(event, screenScaleW, screenScaleH, screenOffY);
		addToListIfOverride();
		return true;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		if (LogUtil.isEnable()) {
			LogUtil.logw("INFO", "onLongPress");
		}
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		if (LogUtil.isEnable()) {
			LogUtil.logw("INFO", "onShowPress");
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent arg0) {
		if (LogUtil.isEnable()) {
			LogUtil.logw("INFO", "onSingleTapConfirmed");
		}
		return true;
	}

	private void determineOverrideWithAction(int action) {
		// Reuse the tail only when the list is non-empty, its action matches and it is not the
		// event being handled, so repeated gestures of one kind collapse into a single queued event.
		overrideEvent = !(m_alEventList.isEmpty() || m_alEventList.get(m_alEventList.size() - 1).getAction() != action
				|| m_alEventList.get(m_alEventList.size() - 1) == m_nCurrentEvent);
		if (!overrideEvent) {
			m_nGestureEvent = makeMotionEventWrap(action);
		} else {
			m_nGestureEvent = m_alEventList.get(m_alEventList.size() - 1);
		}
	}

	/**
	 * Appends only a freshly built event; a reused tail is already queued, and the sentinel is
	 * never queued.
	 */
	private void addToListIfOverride() {
		if (m_nGestureEvent != NO_ACTION_EVENT && !overrideEvent) {
			m_alEventList.add(m_nGestureEvent);
		}
	}

	/**
	 * ACT_FLING and ACT_SCROLL get their gesture subclasses, and every other code gets a plain
	 * wrap.
	 */
	private DLBsMotionEventWrap makeMotionEventWrap(int e) {
		DLBsMotionEventWrap m = null;
		switch (e) {
		case DLBsTouchSynchronizer.ACT_FLING:
			m = new DLBsGstFling();
			break;
		case DLBsTouchSynchronizer.ACT_SCROLL:
			m = new DLBsGstScroll();
			break;
		default:
			m = new DLBsMotionEventWrap();
			break;
		}
		return m;
	}

	/**
	 * Logs the masked action, the acting pointer id for pointer down or up, and each pointer's raw
	 * unscaled position, e.g. "event ACTION_POINTER_DOWN(pid 1)[#0(pid 0)=120,300;#1(pid
	 * 1)=400,310]".
	 */
	public static void dumpEvent(MotionEvent event) {
		StringBuilder data = new StringBuilder();
		final int actionMasked = event.getActionMasked();
		data.append("event ").append(actionCodeToString(actionMasked));
		if (actionMasked == MotionEvent.ACTION_POINTER_DOWN
				|| actionMasked == MotionEvent.ACTION_POINTER_UP) {
			data.append("(pid ").append(event.getPointerId(event.getActionIndex()));
			data.append(")");
		}
		data.append("[");
		final int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			data.append("#").append(i);
			data.append("(pid ").append(event.getPointerId(i));
			data.append(")=").append((int) (event.getX(i)));
			data.append(",").append((int) event.getY(i));
			if (i + 1 < count)
				data.append(";");
		}
		data.append("]");
		if (LogUtil.isEnable()) {
			LogUtil.logd("Touch", data.toString());
		}
	}

	/**
	 * Unlisted codes are returned as their decimal value.
	 */
	private static String actionCodeToString(int code) {
		String result;
		switch (code) {
			case MotionEvent.ACTION_DOWN:
				result = "ACTION_DOWN";
				break;
			case MotionEvent.ACTION_MOVE:
				result = "ACTION_MOVE";
				break;
			case MotionEvent.ACTION_UP:
				result = "ACTION_UP";
				break;
			case MotionEvent.ACTION_CANCEL:
				result = "ACTION_CANCEL";
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				result = "ACTION_POINTER_DOWN";
				break;
			case MotionEvent.ACTION_POINTER_UP:
				result = "ACTION_POINTER_UP";
				break;
			case MotionEvent.ACTION_OUTSIDE:
				result = "ACTION_OUTSIDE";
				break;
			case MotionEvent.ACTION_HOVER_MOVE:
				result = "ACTION_HOVER_MOVE";
				break;
			case MotionEvent.ACTION_SCROLL:
				result = "ACTION_SCROLL";
				break;
			case MotionEvent.ACTION_HOVER_ENTER:
				result = "ACTION_HOVER_ENTER";
				break;
			case MotionEvent.ACTION_HOVER_EXIT:
				result = "ACTION_HOVER_EXIT";
				break;
			default:
				result = Integer.toString(code);
		}
		return result;
	}
}
