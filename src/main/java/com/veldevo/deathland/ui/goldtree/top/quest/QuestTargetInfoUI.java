/*
 * Shows a quest's purpose text in a popup and closes it again after a timed interval or on a
 * touch. setMessage fills the "message" text box with QuestTextUtil.createQuestPurposeText, sizes
 * the "window" child around it, repositions the UI and starts showTimer. onUpdate then polls each
 * frame while the state is SHOW. It calls getOut either on the first touch-down event or once the
 * timer finishes, whichever happens first. No other override does any work.
 */
package com.veldevo.deathland.ui.goldtree.top.quest;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsTouchSynchronizer;
import com.veldevo.utils.HotTimer;

public class QuestTargetInfoUI extends HideNShowUI {

	private final static int TARGET_SHOW_INTERVAL  = 4000; // 4s

	/**
	 * The timer is restarted by every setMessage call and advanced only by onUpdate while the
	 * state is SHOW. The interval therefore elapses across update frames, and it pauses whenever
	 * onUpdate is not being called.
	 */
	private HotTimer showTimer = new HotTimer();
	
	/**
	 * NONE holds until the first message and END holds after the popup leaves. onUpdate acts only
	 * on SHOW, so NONE and END behave the same there, and only setMessage moves the state back to
	 * SHOW.
	 */
	private enum ShowState{
		NONE, SHOW, END
	}
	
	private ShowState showState = ShowState.NONE;
	
	public QuestTargetInfoUI(){
		super();
	}
	
	@Override
	protected void onReset() {

	}

	@Override
	protected void onUnload() {

	}

	@Override
	protected void onLoad() {
		
	}
	
	@Override
	protected void onSetVisible(boolean aVal) {

	}

	@Override
	public void updateWithCurrentEntities() {

	}

	@Override
	protected void onUpdate() {

		// Only the SHOW state is polled, so getOut is requested once per message and not on every
		// later frame.
		if( showState == ShowState.SHOW ) {
			BsTouchSynchronizer bst = OpenGLView.getUpdateTask().getTouchSynchronizer();
			// A touch-down closes the popup at once, and the timer is not advanced on that frame.
			if( DLBsTouchSynchronizer.isDownEvent( bst.getTouchEvent().getAction() ) ) {
				showState = ShowState.END;
				getOut();
			} else {
				if( showTimer != null ) {
					// run() advances the countdown before isFinished is checked, so the frame that
					// completes the interval also triggers the close.
					showTimer.run();
					if( showTimer.isFinished() ) {
						showState = ShowState.END;
						getOut();
					}
				}
			}
		}
	}

	@Override
	protected void onDraw() {
		
	}

	@Override
	public void onChildAdded(UIComponent aChild) {
		
	}

	@Override
	public void onDrag(int aX, int aY, DragAndDroppable some) {
		
	}

	@Override
	public boolean onDrop(DragAndDroppable some, UIComponent aOn, int aX, int aY) {
		return false;
	}

	@Override
	public void onEnterDragOver(int aX, int aY, DragAndDroppable some) {
		
	}

	@Override
	public void onExitDragOver(int aX, int aY, DragAndDroppable some) {
		
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode aMode) {
		
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		
	}

	@Override
	public boolean onActionPerformed(UIComponent aComp) {
		return false;
	}

	@Override
	public void onStateChanged(UIComponent aComp, StateChangedEvent aE) {
		
	}

	@Override
	public void onWindowClosed(UIDynamicWindow aWindow) {
		
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow aWindow) {
		
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow aWindow) {
		
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow aWindow) {
		
	}

	@Override
	public void reconnectUpdate() {

	}

	// ----------------------------------------------------------------------------------------------------------------
	public void setMessage( long aQuestId ){
		// If either the window or the text box is missing, the resize is skipped, but the position
		// update, the SHOW state and the timer still apply.
		UIDynamicWindow w = (UIDynamicWindow) getChildByName("window");
		if( w != null ){

			UITextBox tb = (UITextBox) w.getChildByName("message");
			if( tb != null ) {
				tb.setText( QuestTextUtil.createQuestPurposeText( aQuestId, true ) );

				// The new size is the text box's size plus a margin of 30 scaled by VirtualManager
				// on each axis. It is converted with getDefaultScaleInt before it is stored in the
				// window's width and height, and then recalculateWindowSize is called.
				int winWidth = tb.getWidth() + VirtualManager.get().getScaleInt(30);
				int winHeight = tb.getHeight() + VirtualManager.get().getScaleInt(30);

				w.width = VirtualManager.get().getDefaultScaleInt( winWidth );
				w.height = VirtualManager.get().getDefaultScaleInt( winHeight );
				w.recalculateWindowSize();
			}
		}

		// Repositioning happens after the resize, so the position is computed from the new window
		// size.
		recalculatePosition();

		// Calling setMessage while a message is already showing replaces the text and restarts the
		// full interval.
		showState = ShowState.SHOW;
		showTimer.set( TARGET_SHOW_INTERVAL );
	}

}
