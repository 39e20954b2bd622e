/*
 * Plays the "TO BE CONTINUED" text effect through SynthesizerFontEffect and reports when it has
 * ended. updateAndComeIn resets the effect, sets its text and starts the come-in. Each onUpdate
 * then advances the effect, and onDraw draws it. When the effect reports finished, it is reset and
 * the finished flag is latched, so a caller polling isFinished sees true until the next
 * updateAndComeIn.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.effect.SynthesizerFontEffect;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class ToBeContinuedUI extends HideNShowUI {
	/**
	 * 終了判定
	 */
	private boolean finished = false;
	
	@Override
	public boolean onDrop(DragAndDroppable itemDropped,
			UIComponent droppedOn, int dropX,
			int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY,
			DragAndDroppable draggingObject) {
		
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {
		
	}

	@Override
	public void onExitDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {
		
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent event) {
		
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
		
	}

	@Override
	public void updateWithCurrentEntities() {
		
	}

	@Override
	public void onWindowButtonYesPressed(
			UIDynamicWindow parentWindow) {
		
	}

	@Override
	public void onWindowButtonNoPressed(
			UIDynamicWindow parentWindow) {
		
	}

	@Override
	public void onWindowButtonOkPressed(
			UIDynamicWindow parentWindow) {
		
	}

	@Override
	public void reconnectUpdate() {
		
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		return false;
	}

	@Override
	public void onChildAdded(UIComponent child) {
		
	}

	@Override
	protected void onUnload() {
		
	}

	@Override
	protected void onLoad() {
		
	}

	@Override
	protected void onScreenOrientationChanged(
			ScreenOrientationMode mode) {
		
	}

	@Override
	protected void onUpdate() {
		SynthesizerFontEffect.get().update();
		if(SynthesizerFontEffect.get().isFinished()){
			SynthesizerFontEffect.get().reset();
			// The flag stays true after the effect is reset, whatever state the effect is in
			// afterwards; only updateAndComeIn clears it.
			finished = true;
		}
	}

	@Override
	protected void onDraw() {
		SynthesizerFontEffect.get().draw();
	}
	
	@Override
	protected void onSetVisible(boolean visible){

	}

	@Override
	protected void onReset() {
		
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		
	}
	

	public void updateAndComeIn(){
		// Cleared before restarting so a true left over from an earlier run is not read during the
		// new one.
		finished = false;
		SynthesizerFontEffect.get().reset();
		SynthesizerFontEffect.get().setShowScreenRect(true);
		SynthesizerFontEffect.get().setText("TO BE CONTINUED", 0, 0);
		// comeIn is called last, after the effect has its text, so the first update already works
		// on the new text.
		comeIn();
	}
	
	public boolean isFinished(){
		return finished;
	}
}
