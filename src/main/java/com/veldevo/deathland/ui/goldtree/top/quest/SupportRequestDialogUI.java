/*
 * Shows a modal two-choice dialog over a full-screen fade. onLoad caches the four child components
 * of "window" and prepares the fader shader name and uniforms. showDialog fills the texts and
 * captions, stores the listener and brings the dialog in. onDraw draws the fade every frame while
 * the dialog has come in. onActionPerformed routes the two button actions to the listener, either
 * after the dialog has left or immediately. onLoad must run before showDialog, because showDialog
 * dereferences the cached components.
 */
package com.veldevo.deathland.ui.goldtree.top.quest;

import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class SupportRequestDialogUI extends HideNShowUI {

	/**
	 * The listener is replaced on every showDialog call. While it is null, the two button actions
	 * are still reported as handled but do nothing.
	 */
	private SupportRequestDialogResult resultListener = null;
	
	/**
	 * The four index/value pairs are passed unchanged to drawRect on every drawn frame.
	 */
	private List< Pair< Integer, Float > > winUniforms = new ArrayList< Pair< Integer, Float > >();
	private String faderShader = "";
	
	/**
	 * This holds the getOutFirst argument of the latest showDialog call. It is true until
	 * showDialog sets it.
	 */
	private boolean selectedAfterGetOut = true;
	
	private UITextBox descriptionTextBox = null;
	private UITextBox subdescriptionTextBox = null;
	private UILabelButtonEx selLeftButton = null;
	private UILabelButtonEx selRightButton = null;
	
	public SupportRequestDialogUI(){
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
		
		// Each lookup runs only while its field is null, so later loads keep the first components
		// found. The layout must contain a "window" child that holds these four names, because
		// getChildByName("window") is dereferenced directly.
		if( descriptionTextBox == null ){
			descriptionTextBox = (UITextBox) getChildByName("window").getChildByName("description");
		}
		
		if( subdescriptionTextBox == null ){
			subdescriptionTextBox = (UITextBox) getChildByName("window").getChildByName("subDescription");
		}
		
		if( selLeftButton == null ){
			selLeftButton = (UILabelButtonEx) getChildByName("window").getChildByName("selLeftButton");
		}
		
		if( selRightButton == null ){
			selRightButton = (UILabelButtonEx) getChildByName("window").getChildByName("selRightButton");
		}
		
		// The shader name is looked up again on every load, unlike the cached components above.
		faderShader = ShaderManager.getShaderName( "fader", "fader" );
		
		// フェーダーのユニフォーム
		if( winUniforms.size() == 0 ) {
			winUniforms.add( new Pair< Integer, Float> ( 0, 0.7f ) );
			winUniforms.add( new Pair< Integer, Float> ( 1, 0.0f) );
			winUniforms.add( new Pair< Integer, Float> ( 2, 0.0f) );
			winUniforms.add( new Pair< Integer, Float> ( 3, 0.0f) );
		}
	}
	
	@Override
	protected void onSetVisible(boolean aVal) {

	}

	@Override
	public void updateWithCurrentEntities() {

	}

	@Override
	protected void onUpdate() {

	}

	@Override
	protected void onDraw() {

		// The rectangle covers the whole virtual screen from 0,0 at depth -199.0f. It is drawn
		// only while isCameIn is true.
		if( isCameIn() ){
			SpriteBatch.get().drawRect(faderShader, 0, 0, -199.0f, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms );
		}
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
		// Both known actions count as handled even without a listener, and any other action
		// returns false so it is not consumed.
		boolean ret = true;
		if( aComp.action.equals("selLeftAction") ){
			if( resultListener != null ) {
				if( selectedAfterGetOut ) {
					// The callback is handed to getOutAndRun rather than called here. It reads
					// resultListener when it runs, so a showDialog call in between would redirect
					// it to the new listener.
					getOutAndRun( new Runnable() {
						public void run() {
							resultListener.onLeftSelected();
						}
					} );
				} else {
					// The listener is called at once without getOut, so the dialog is not
					// dismissed here.
					resultListener.onLeftSelected();
				}
			}
		} else if( aComp.action.equals("selRightAction") ){
			if( resultListener != null ) {
				if( selectedAfterGetOut ) {
					getOutAndRun( new Runnable() {
						public void run() {
							resultListener.onRightSelected();
						}
					} );
				} else {
					resultListener.onRightSelected();
				}
			}
		} else {
			ret = false;
		}
		
		return ret;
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
	public void showDialog( String msgString, String subMsgString, String leftBtnText, String rightBtnText, SupportRequestDialogResult listener ){
		// This overload always passes true, so the choice callback waits for getOutAndRun.
		showDialog( msgString, subMsgString, leftBtnText, rightBtnText, true, listener );
	}

	public void showDialog( String msgString, String subMsgString, String leftBtnText, String rightBtnText, boolean getOutFirst, SupportRequestDialogResult listener ){
		// The texts are set between unlockSize and lockSize, and recalculatePosition runs before
		// the lock. The layout is therefore recomputed for these strings before it is locked.
		unlockSize();

		selectedAfterGetOut = getOutFirst;

		// These fields are filled only by onLoad, and any of them is null if showDialog runs
		// first.
		descriptionTextBox.setText( msgString );
		subdescriptionTextBox.setText( subMsgString );
		selLeftButton.setCaption( leftBtnText );
		selRightButton.setCaption( rightBtnText );
		resultListener = listener;

		recalculatePosition();

		lockSize();
		// comeIn is called last, after the content, listener and mode are all in place.
		comeIn();
	}
}
