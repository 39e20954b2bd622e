/*
 * Dispatches touch events from a parent component to its children. A touch-down or double-tap
 * picks a visible, active child under the point and records it in uIPointers under the pointer id.
 * Later up and drag events for that pointer then go to the same child, even after the pointer
 * leaves the child's bounds. Drags also produce onExit when the tracked pointer leaves the child,
 * and onEnter when a pointer with no recorded child reaches one. usingPid limits ordinary drags to
 * the pointer whose touch-down a child accepted.
 */
package com.veldevo.mmoframework.ui.goldtree.listener;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.google.j2objc.annotations.Weak;

import java.io.Serializable;

/**
 * this dispatcher dispatches touch events to sub-uis
 */
public class LeafDispatchListener implements TouchListener, Serializable {
	
	/**
	 * Pointer ids index uIPointers directly, so they must lie between 0 and 31.
	 */
	private static final int MAX_POINTERS = 32;
	
	@Weak
	private final UIComponent parentComponent;
	UIComponent[] uIPointers = new UIComponent[MAX_POINTERS]; 
	/**
	 * One flag is shared by all pointers; it is set when a child receives a touch and cleared on
	 * release or exit.
	 */
	private boolean touchOveringLstSubUI = false;
	private int usingPid = -1;
	
	public LeafDispatchListener() {
		parentComponent = null;
	}
	
	
	/**
	 * Constructor, must supply a parent UIComponent, which is the UIComponent which uses this dispatcher
	 * @param parentComponent
	 */
	public LeafDispatchListener(UIComponent parentComponent) {
		this.parentComponent = parentComponent;
	}
	
	
	public LeafDispatchListener(LeafDispatchListener src) {
		super();
		if( src!=null ) {
			parentComponent = src.parentComponent;
			// Copies the slot contents into this listener's own array, so both listeners point at
			// the same child components but later changes to one array do not show in the other.
			System.arraycopy(src.uIPointers, 0, uIPointers, 0, src.uIPointers.length);
			touchOveringLstSubUI = src.touchOveringLstSubUI;
			usingPid = src.usingPid;
		} else {
			parentComponent = null;
		}
	}
	
	
	protected UIComponent getParent() {
		return parentComponent;
	}
	

	@Override
	public int onTouchDown(BsMotionEventWrap touchEvent) {
		int ret = -1;
		// Dispatch methods need a parent; the no-argument constructor leaves it null.
		for( UIComponent subui : parentComponent.getChilds() ) {
			if( subui.containsXY(touchEvent.getX(), touchEvent.getY())) {
				if( subui.isVisible() && subui.isActive() ) {
					if(LogUtil.isEnable()) { LogUtil.logi("LeafDispatcher", "SubUI touched!!! " + subui.name); }
					
					boolean notificationFlg = subui.multiTouch;
					if(LogUtil.isEnable()) {
						LogUtil.logv("LeafDispatchListener", subui.name + " , notificationFlg = " + notificationFlg +
								" / touchEvent.getPointerCount() = " + touchEvent.getPointerCount());
					}
					// A child without multiTouch is notified only when this is the only pointer
					// down. For example, a second finger landing on it gives a pointer count of 2,
					// and the method returns -1 without notifying the child.
					if( !notificationFlg && ( touchEvent.getPointerCount() == 1 ) )
						notificationFlg = true;
					if( notificationFlg ) {
						int eventConsumed = -1;
						if(  subui.getTouchListener() != null ) {
							eventConsumed = subui.getTouchListener().onTouchDown(touchEvent);
						}
						uIPointers[touchEvent.getPointerId()] = subui;
						touchOveringLstSubUI = true;
						if( eventConsumed != -1 ) {
							usingPid = touchEvent.getPointerId();
							ret = touchEvent.getPointerId();
						}
					}
					// The first hit child ends the search, even when it was not notified or its
					// listener refused the touch.
					return ret;
				}
			}
		}
		// A touch on no child still returns the pointer id, claiming it for this parent.
		return touchEvent.getPointerId(); 
	}

	@Override
	public int onTouchUp(BsMotionEventWrap touchEvent) {
		if(LogUtil.isEnable()) { LogUtil.logi("LeafDispatcher", "onTouchUp!"); }
		if( ( uIPointers[touchEvent.getPointerId()] != null ) && 
				( uIPointers[touchEvent.getPointerId()].getTouchListener() != null ) ) {
			final int consumed = uIPointers[touchEvent.getPointerId()].getTouchListener().onTouchUp(touchEvent);
			uIPointers[touchEvent.getPointerId()] = null;
			touchOveringLstSubUI = false;
			usingPid = -1;
			if( consumed != -1 )								
				return consumed;
		}
		// When no child was recorded for the pointer, or the child refused the release, the
		// pointer id is returned.
		return touchEvent.getPointerId();
	}

	@Override
	public int onTouchDrag(BsMotionEventWrap touchEvent) {
		int subConsume = -1;
		// Drags from any pointer other than the accepted one are refused with -1.
		if( usingPid != touchEvent.getPointerId() ) {
			return subConsume;
		}
		for( int i=0 ; i < touchEvent.getPointerCount() ; i++ ) {
			final int pid = touchEvent.getMultiPointerId(i);
			final UIComponent pui = uIPointers[pid];
			if( ( pui != null ) && ( pui.getTouchListener() != null ) ) {
				subConsume = pui.getTouchListener().onTouchDrag(touchEvent);
				// The slot is not cleared on exit, so the child keeps getting drags and the later
				// up event for this pointer.
				if( !pui.containsXY(touchEvent.getMultiX(pid), touchEvent.getMultiY(pid)) ) {
					if( touchOveringLstSubUI ) {
						touchOveringLstSubUI = false;
						pui.getTouchListener().onExit(touchEvent);
					}
				}
			}
			// The entry search runs only for pointers with no recorded child. Every overlapping
			// child under the pointer receives onEnter and the drag, and the slot keeps the first
			// of them.
			if( !touchOveringLstSubUI && ( pui == null ) ) {
				for( UIComponent subui : parentComponent.getChilds() ) {
					if( subui.containsXY(touchEvent.getMultiX(pid), touchEvent.getMultiY(pid))) {
						if( ( subui.getTouchListener() != null ) && subui.isVisible() && subui.isActive() ) {
							subui.getTouchListener().onEnter(touchEvent);
							subConsume = subui.getTouchListener().onTouchDrag(touchEvent);
							if(uIPointers[touchEvent.getMultiPointerId(i)] == null) { 
								uIPointers[touchEvent.getMultiPointerId(i)] = subui;
							}
							touchOveringLstSubUI = true;
						}
					}
				}
			}
		}
		if( subConsume == -1 ) {
			subConsume = touchEvent.getMultiPointerId(0);
		}
		return subConsume;
	}

	@Override
	public int onDoubleTap(BsMotionEventWrap touchEvent) {
		for( UIComponent subui : parentComponent.getChilds() ) {
			if( subui.containsXY(touchEvent.getX(), touchEvent.getY())) {
				if( subui.isVisible() && subui.isActive() ) {
					int eventConsumed = -1;
					if(  subui.getTouchListener() != null ) {
						eventConsumed = subui.getTouchListener().onDoubleTap(touchEvent);
					}
					// Unlike touch-down, the search continues when a child refuses, and each later
					// hit child overwrites the slot; usingPid is left unchanged.
					uIPointers[touchEvent.getPointerId()] = subui;
					touchOveringLstSubUI = true;
					if( eventConsumed != -1 )
						return touchEvent.getPointerId();
				}
			}
		}
		return touchEvent.getPointerId();
	}

	@Override
	public int onDoubleTapDrag(BsMotionEventWrap touchEvent) {
		int subConsume = -1;
		for( int i=0 ; i < touchEvent.getPointerCount() ; i++ ) {
			final int pid = touchEvent.getMultiPointerId(i);
			final UIComponent pui = uIPointers[pid];
			if( ( pui != null ) && ( pui.getTouchListener() != null ) ) {	
				subConsume = pui.getTouchListener().onDoubleTapDrag(touchEvent);
				if( !pui.containsXY(touchEvent.getMultiX(pid), touchEvent.getMultiY(pid)) ) {
					if( touchOveringLstSubUI ) {
						touchOveringLstSubUI = false;
						pui.getTouchListener().onExit(touchEvent);						
					}
				}
			} 
			// The same entry search as in onTouchDrag, but with no usingPid check, and here the
			// last overlapping child ends up in the slot.
			if( !touchOveringLstSubUI && ( pui == null ) ) {
				for( UIComponent subui : parentComponent.getChilds() ) {
					if( subui.containsXY(touchEvent.getMultiX(pid), touchEvent.getMultiY(pid))) {
						if( ( subui.getTouchListener() != null ) && subui.isVisible() && subui.isActive() ) {
							subui.getTouchListener().onEnter(touchEvent);
							subConsume = subui.getTouchListener().onDoubleTapDrag(touchEvent);
							uIPointers[touchEvent.getMultiPointerId(i)] = subui;
							touchOveringLstSubUI = true;							
						}
					}
				}
			}			
		}
		if( subConsume == -1 ) {
			subConsume = touchEvent.getMultiPointerId(0);
		}
		return subConsume;
	}

	@Override
	public int onEnter(BsMotionEventWrap touchEvent) {
		/*
		 * only use for enter or exit a LISTENER.
		 * use touchdown, touchup, touchdrag, or touch dnd for the event inside a listener
		 * (hint: prepare a inner checking on those methods)
		 */
		return -1;
	}

	@Override
	public int onExit(BsMotionEventWrap touchEvent) {
		return -1;
	}
	

	@Override
	public int onFling(BsMotionEventWrap touchEvent) {
		return onTouchUp(touchEvent);
	}

}
