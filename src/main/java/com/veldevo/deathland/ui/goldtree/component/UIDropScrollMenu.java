/*
 * A drop-down menu whose child buttons slide open and shut as animFactor moves between 0 and 1 by
 * 0.1 per update; the children are stacked vertically and a scroll offset is applied to them.
 * DropScrollMenuTouchListener drives scrolling through incrScrollPointer and gets its inertia
 * updated every frame. open and close also bring the "playerstatusUI" in or send it out.
 * Hit-testing and isActive respond only in the opened state.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.ui.goldtree.listener.DropScrollMenuTouchListener;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

public class UIDropScrollMenu extends UIHideNShowComponent {
	/**
	 * At 0.1 per update, a full open or close takes ten updates.
	 */
	private static final float ANIM_SPEED = 0.1f;
	public static final int MN_BUTT_YGAP = 8;
	public static final int MN_BUTT_OFFY = 20;
	/**
	 * Number of rows visible without scrolling; incrScrollPointer uses it to limit scrolling.
	 */
	private static final int MAX_VIEW_ITEMNUM = 4;

	enum ANIM_STATE {
		ANIM_CLOSED, ANIM_OPENING, ANIM_OPENED, ANIM_CLOSING, ANIM_WAITING_FOR_OPENING
	}

	private float scrollPointer = 0;
	private int scrollPointerAnimOffset = 0;
	float animFactor = 0;
	ANIM_STATE state = ANIM_STATE.ANIM_CLOSED;

	public UIDropScrollMenu() {
		super();
		setTouchListener(new DropScrollMenuTouchListener(this));
	}

	@Override
	public int getHeight() {
		if (!isCalculateSize() || state == ANIM_STATE.ANIM_CLOSED) {
			return 0;
		}
		int n = getChilds().size();
		// Uses the first child's height, so at least one child must exist. Example: 3 children 40
		// px high at animFactor 0.5 give (48*3*0.5)+20 = 92.
		return (int) ((getChilds().get(0).getHeight() + MN_BUTT_YGAP) * n * animFactor + MN_BUTT_OFFY);
	}

	@Override
	public int getWidth() {
		return isCalculateSize() ? getChilds().get(0).getWidth() : 0;
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onLoad() {
		// Buttons stay hidden from load until open makes them visible.
		for (UIComponent child : getChilds()) {
			child.setVisible(false);
		}
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onSetVisible(boolean visible) {
		if (state == ANIM_STATE.ANIM_CLOSED && visible) {
			updateButtonVisibility(false); // To make the buttons invisible
											// anyway
		}
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
	}

	@Override
	protected void onUpdate() {
		switch (state) {
		case ANIM_OPENING: {
			animFactor += ANIM_SPEED;
			if (animFactor >= 1.0f) {
				animFactor = 1.0f;
				state = ANIM_STATE.ANIM_OPENED;
			}
			updateChildsPositions();
		}
			break;
		case ANIM_CLOSING: {
			animFactor -= ANIM_SPEED;
			if (animFactor <= 0.0f) {
				animFactor = 0.0f;
				state = ANIM_STATE.ANIM_CLOSED;
				// Buttons are hidden only once closing finishes, so they stay visible while they
				// slide shut.
				updateButtonVisibility(false);
			}
			updateChildsPositions();
		}
			break;
		case ANIM_WAITING_FOR_OPENING: {
			// Polled on each update until the in-game UI reports it has gone out.
			if (OnTheSpotLoadUIManager.get().getUI("inGameUI").isWentOut()) {
				open();
			}
		}
			break;
		}

		((DropScrollMenuTouchListener) getTouchListener()).updateInhertia();
	}

	@Override
	protected void onDraw() {
	}

	@Override
	public boolean containsXY(int x, int y) {
		if (state == ANIM_STATE.ANIM_OPENED) {
			for (UIComponent child : getChilds()) {
				if (child.containsXY(x, y)) {
					return true;
				}
			}
		}
		return false;
	}

	public void open() {
		// Each open starts scrolled to the top.
		scrollPointer = 0;
		updateButtonVisibility(true);
		state = ANIM_STATE.ANIM_OPENING;
		OnTheSpotLoadUIManager.get().getUI("playerstatusUI").comeIn();
	}

	public void close() {
		state = ANIM_STATE.ANIM_CLOSING;
		OnTheSpotLoadUIManager.get().getUI("playerstatusUI").getOut();
	}

	private void updateButtonVisibility(boolean b) {
		for (UIComponent child : getChilds()) {
			child.setVisible(b);
		}
	}

	private void updateChildsPositions() {
		int i = 0;
		for (UIComponent child : getChilds()) {
			child.setOffsetX(10);
			// offsetY = scroll + i*(rowHeight+gap)*animFactor; for i=2, height 40, factor 0.5 and
			// scroll 0 that gives 48.
			child.setOffsetY((int) (scrollPointer + scrollPointerAnimOffset + (child.getHeight() + MN_BUTT_YGAP) * i
					* animFactor));
			i++;
		}
	}

	public void incrScrollPointer(float f) {
		scrollPointer += f;
		// A positive offset is capped at 0, so the list cannot be dragged below its top.
		if (scrollPointer > 0) {
			scrollPointer = 0;
		}
		// Clamps scrolling to min(0, (MAX_VIEW_ITEMNUM - n) * itemHeight) .. 0. For example, 6 items of 48
		// px give -96 .. 0.
		int minScrollPointer = Math.min(0, (getChilds().get(0).getHeight() + MN_BUTT_YGAP) * (MAX_VIEW_ITEMNUM - getChilds().size()));
		if (scrollPointer < minScrollPointer) {
			scrollPointer = minScrollPointer;
		}
		updateChildsPositions();
	}

	public int getScrollPointer() {
		return (int) scrollPointer;
	}

	public int getScrollPointerGridded() {
		// Integer division rounds toward zero, so -70 with 48 px rows snaps to -48.
		int n = ((int) (scrollPointer / (getChilds().get(0).getHeight() + MN_BUTT_YGAP)));
		return n * (getChilds().get(0).getHeight() + MN_BUTT_YGAP);
	}

	public boolean isDragEvent(BsMotionEventWrap aed) {
		return ((DropScrollMenuTouchListener) getTouchListener()).isDragEvent(aed);
	}

	public int getOneItemHeight() {
		return getChilds().get(0).getHeight() + MN_BUTT_YGAP;
	}

	@Override
	public boolean isActive() {
		return state == ANIM_STATE.ANIM_OPENED;
	}

	public boolean isClosed() {
		return state == ANIM_STATE.ANIM_CLOSED;
	}

	public boolean isOpened() {
		return state == ANIM_STATE.ANIM_OPENED;
	}

}
