/*
 * An image with an open/close state that settles by frame count. open() or close() starts a
 * transition, and onUpdate counts frames until the count reaches OPENCLOSE_FRAMES, then lands on
 * the opened or closed state. isOpened is true only once opening has finished.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.utils.Interpolator;

public class UIChatToolBox extends UIImage{
	static final int OPENCLOSE_FRAMES = 10;
	
	// 開閉状態
	static enum Openedness {
		AN_OPENED,
		AN_OPENING,
		AN_CLOSING,
		AN_CLOSED,
	}
	
	private Openedness openedness = Openedness.AN_OPENED;
	private Interpolator inter = new Interpolator();
	private int transitionFrames = 0;
	
	public UIChatToolBox() {
		setTouchListener(new TreeDispatchListener(this));
	}
	
	@Override
	protected void onLoad() {
		super.onLoad();
	}
	
	@Override
	protected void onUpdate() {
		super.onUpdate();
		// Because of the pre-increment, the state settles on the tenth update after open() or
		// close(); settled states leave the counter alone.
		if ((openedness == Openedness.AN_OPENING || openedness == Openedness.AN_CLOSING)
				&& ++transitionFrames >= OPENCLOSE_FRAMES) {
			openedness = (openedness == Openedness.AN_OPENING) ? Openedness.AN_OPENED : Openedness.AN_CLOSED;
		}
	}

	public void open() {
		transitionFrames = 0;
		openedness = Openedness.AN_OPENING;
	}
	
	public void close() {
		transitionFrames = 0;
		openedness = Openedness.AN_CLOSING;
	}

	public void onOpenCloseButtonPressed() {
		// Presses during a transition are ignored.
		switch(openedness) {
			case AN_CLOSED:
				open();
				break;
			case AN_OPENED:
				close();
				break;
		   default:
			break;
		}
	}
	
	public boolean isOpened() {
		return openedness == Openedness.AN_OPENED;
	}
}
