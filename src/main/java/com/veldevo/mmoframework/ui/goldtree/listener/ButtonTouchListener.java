package com.veldevo.mmoframework.ui.goldtree.listener;

import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButton;
import com.veldevo.mmoframework.ui.goldtree.sfx.SoundEffectsListener;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.google.j2objc.annotations.Weak;

import java.io.Serializable;

/**
 * TouchListener specially designed for UIButton.
 * Override onButtonPressed, onButtonSelected and onButtonUnselected for custom behavior.
 */
public class ButtonTouchListener implements TouchListener, Serializable {
	/**
	 * Pointer id that went down on this button; -1 means no pointer owns it.
	 */
	protected int usingPid = -1;
	/**
	 * When true, the action fires on touch down through onButtonSelected, and onButtonPressed does
	 * nothing.
	 */
	boolean actionOnDown = false;
	@Weak
	protected UIButton parentButton;
	
	/**
	 * Leaves parentButton null, and every button callback dereferences it.
	 */
	public ButtonTouchListener() {

	}

	
	/**
	 * constructor for ButtonTouchListener
	 * @param parentButton the UIButton that this listener is running with
	 */
	public ButtonTouchListener(UIButton parentButton) {
		this.parentButton = parentButton;
	}
		
	/**
	 * constructor for ButtonTouchListener
	 * @param parentButton the UIButton that this listener is running with
	 * @param actionOnDown flag for did we act when the onTouchDown occured, or when the onTouchUp occured ?
	 */
	public ButtonTouchListener(UIButton parentButton, boolean actionOnDown) {
		this.parentButton = parentButton;		
		this.actionOnDown = actionOnDown;
	}


	/**
	 * Copies the pointer state as well; a null source leaves the defaults.
	 */
	public ButtonTouchListener(ButtonTouchListener src) {
		if( src!=null ) {
			usingPid = src.usingPid;
			parentButton = src.parentButton;
			actionOnDown = src.actionOnDown;
		}
		
	}



	@Override
	public int onTouchDown(BsMotionEventWrap touchEvent) {
		onButtonSelected(); 
		usingPid = touchEvent.getPointerId();
		return touchEvent.getPointerId();
	}

	@Override
	public int onTouchUp(BsMotionEventWrap touchEvent) {		
		// Only the pointer that went down here completes the press: a release inside the bounds
		// presses, one outside unselects.
		if( usingPid == touchEvent.getPointerId() ) {
			if( parentButton.containsXY(touchEvent.getX(), touchEvent.getY()) ) {
				onButtonPressed();
			} else {
				onButtonUnselected();
			}		
			final int ret =  usingPid;
			// Reset so later drags report no owner until the next touch down.
			usingPid = -1;
			return ret;
	
		} else {
			return -1;			
		}
	}

	@Override
	public int onTouchDrag(BsMotionEventWrap touchEvent) {
		return usingPid;
	}

	@Override
	public int onDoubleTap(BsMotionEventWrap touchEvent) {
		return onTouchDown(touchEvent);
	}

	@Override
	public int onDoubleTapDrag(BsMotionEventWrap touchEvent) {
		return onTouchDrag(touchEvent);
	}

	@Override
	public int onEnter(BsMotionEventWrap touchEvent) {
		/* 
		 * you can use this event, to know if you have entered a button, by dragging finger over it.* 
		 */		
		onButtonSelected(); 
		return -1;
	}

	@Override
	public int onExit(BsMotionEventWrap touchEvent) {
		onButtonUnselected();
		// Dragging out drops ownership, so the following onTouchUp returns -1 and never presses.
		usingPid = -1;
		return -1;
	}
	

	/**
	 * this method is called when this UIButton is pressed
	 */
	public void onButtonPressed() {
		if( !actionOnDown ) {
			if( parentButton.isActive() ) {
			    final SoundEffectsListener seListener = GoldTree.get().getSoundEffectsListener(); 
			    if(!parentButton.mute && seListener != null) {
			    	seListener.onComponentActivatedSFX(parentButton);
			    }
			}
			parentButton.onButtonActivated();
			// Checked again after onButtonActivated, which may change the active state, so the
			// action only runs while still active.
			if( parentButton.isActive() ) {
				parentButton.getTopUI().performAction(parentButton);
			}
		}
	}
	
	/**
	 * this method is called when this UIButton is selected 
	 */
	public void onButtonSelected() {
		// Here the action runs before onButtonActivated, the reverse of the press order, and
		// only while the button is active.
		if( actionOnDown ) {
			final SoundEffectsListener seListener = GoldTree.get().getSoundEffectsListener(); 
			if(parentButton.isActive() && !parentButton.mute && seListener != null) {
				seListener.onComponentActivatedSFX(parentButton);
			}
			if( parentButton.isActive() ) {
				parentButton.getTopUI().performAction(parentButton);
			}
			parentButton.onButtonActivated();			
		} else {
			parentButton.onButtonSelected();
		}
	}
	

	/**
	 * this method is called when this UIButton is released
	 */
	public void onButtonUnselected() {
		parentButton.onButtonUnselected();
	}

	/**
	 * A fling ends the touch like a release.
	 */
	@Override
	public int onFling(BsMotionEventWrap touchEvent) {
		return onTouchUp(touchEvent);
	}




}
