/*
 * Scrolls an expanded minimap with one pointer. A down records the pointer and passes the event to
 * the leaf dispatcher. Drags do nothing until the pointer has moved more than 5 pixels from its
 * first drag position; after that, each drag scrolls the parent by 0.7 times the movement since
 * the previous drag. An up of that pointer ends the scroll, or, when no scroll started, is passed
 * to the leaf dispatcher as a plain release.
 */
package com.veldevo.deathland.ui.goldtree.listener;

import com.veldevo.deathland.ui.goldtree.component.UIMiniMapExpand;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.listener.LeafDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.listener.TouchListener;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.google.j2objc.annotations.Weak;

import java.io.Serializable;

public class MiniMapExpandListener extends LeafDispatchListener implements TouchListener, Serializable {

	/**
	 * Pointer being followed; -1 after its release.
	 */
	private int usingPid;
	enum SCROLL_STATE {
		SCRST_DRAGGING,
		SCRST_WAIT,
	};
	private SCROLL_STATE scrollState = SCROLL_STATE.SCRST_WAIT;
	/**
	 * Last drag position, both -1 since the last release; only beforeY is tested to detect the
	 * first drag.
	 */
	int beforeX = -1;
	int beforeY = -1;
	@Weak
  final UIMiniMapExpand winParent;

	public MiniMapExpandListener(UIComponent parentComponent) {
		super(parentComponent);
		winParent = (UIMiniMapExpand) parentComponent;
	}

	@Override
	public int onTouchDown(BsMotionEventWrap event) {
		if (LogUtil.isEnable()) LogUtil.logi("MiniMapExpand","onTouchDown");
		super.onTouchDown(event);
		usingPid = event.getPointerId();
		return usingPid;
	}

	@Override
	public int onTouchDrag(BsMotionEventWrap event) {
	 // Example: a 10 pixel move scrolls the map by 7.
	 float incrFactor = 0.7f;
		if (LogUtil.isEnable()) LogUtil.logi("MiniMapExpand","onTouchDrag");
		int ret = -1;
		if (usingPid != -1) {
			if (scrollState == SCROLL_STATE.SCRST_DRAGGING) {
				winParent.incrScrollPointer(
					(event.getMultiX(usingPid) - beforeX) * incrFactor,
					(event.getMultiY(usingPid) - beforeY) * incrFactor
				);
				beforeX = event.getMultiX(usingPid);
				beforeY = event.getMultiY(usingPid);
			} else {
				if (beforeY == -1) {
					beforeX = event.getMultiX(usingPid);
					beforeY = event.getMultiY(usingPid);
				} else {
					int diffX = event.getMultiX(usingPid) - beforeX;
					int diffY = event.getMultiY(usingPid) - beforeY;
					// Example: a first drag at (100,100) then (103,104) gives a distance of 5,
					// which is not over 5, so it keeps waiting; (104,104) gives about 5.66 and
					// starts dragging, with scrolling beginning on the next drag.
					if (Math.sqrt(diffX * diffX + diffY * diffY) > 5) {
						scrollState = SCROLL_STATE.SCRST_DRAGGING;
					}
				}
			}
			ret = usingPid;
		}
		return ret;
	}

	@Override
	public int onTouchUp(BsMotionEventWrap event) {
		if (LogUtil.isEnable()) LogUtil.logi("MiniMapExpand","onTouchUp");
		int ret = -1;
		if (event.getPointerId() == usingPid) {
			// A release after scrolling is not forwarded to super, so a scroll never counts as a
			// tap on a child.
			if (scrollState == SCROLL_STATE.SCRST_DRAGGING) {
				beforeX = -1;
				beforeY = -1;
				scrollState = SCROLL_STATE.SCRST_WAIT;
			}else {
				beforeX = -1;
				beforeY = -1;
				super.onTouchUp(event);
			}
			usingPid = -1;
			ret = event.getPointerId();
		}
		return ret;
	}
}
