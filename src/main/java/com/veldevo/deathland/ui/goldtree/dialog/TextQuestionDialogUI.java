/*
 * Shows a two-choice question dialog whose text and button captions are filled in at run time, and
 * reports the choice to a TextQuestionDialogResult. onLoad finds the description box and both
 * buttons under the child named window and prepares the fader uniforms. showDialog must come after
 * that, since it writes into those components, stores the listener and brings the dialog in. While
 * the dialog is in, onDraw covers the whole virtual screen with the fader rectangle, and
 * onActionPerformed sends the selLeftAction and selRightAction actions to the listener.
 */
package com.veldevo.deathland.ui.goldtree.dialog;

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

public class TextQuestionDialogUI extends HideNShowUI {

    /**
     * Receives the choice and is replaced on each showDialog call. It may be null, in which case a
     * button press is still consumed but nothing is called.
     */
    private TextQuestionDialogResult resultListener = null;
    /**
     * Uniform index and value pairs handed to drawRect for the fader; filled once in onLoad.
     */
    private List<Pair<Integer, Float>> winUniforms = new ArrayList<Pair<Integer, Float>>();
    private String faderShader = "";

	/**
	 * When true, the listener is called through getOutAndRun; when false, onActionPerformed calls
	 * it at once. showDialog sets it on every call, and the four-argument overload passes true.
	 */
	private boolean selectedAfterGetOut = true;

    private UITextBox descriptionTextBox = null;
	private UILabelButtonEx selLeftButton = null;
	private UILabelButtonEx selRightButton = null;


    @Override
    public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
        return false;
    }

    @Override
    public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {

    }

    @Override
    public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {

    }

    @Override
    public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {

    }

    @Override
    public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {

    }

    @Override
    public void onWindowClosed(UIDynamicWindow window) {

    }

    @Override
    public void updateWithCurrentEntities() {

    }

    @Override
    public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {

    }

    @Override
    public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {

    }

    @Override
    public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {

    }

    @Override
    public void reconnectUpdate() {

    }

    /**
     * Returns true for either selection action, whether or not a listener is set, so the press
     * counts as handled; any other action returns false.
     */
    @Override
    public boolean onActionPerformed(UIComponent actionComponent) {
        boolean retBool = false;

	    if (actionComponent.action.equals("selLeftAction")) {
		    if(resultListener!=null){
			    // With the flag false, the listener runs at once and this method never calls
			    // getOutAndRun, so it leaves the dialog in place.
			    if( selectedAfterGetOut ){
				    getOutAndRun(new Runnable() {
					    @Override
					    public void run() {
						    resultListener.onLeftSelected();
					    }
				    });
			    }else {
				    resultListener.onLeftSelected();
			    }
		    }
		    retBool = true;
	    }
	    else if (actionComponent.action.equals("selRightAction")) {
		    if(resultListener!=null){
			    if( selectedAfterGetOut ){
				    getOutAndRun(new Runnable() {
					    @Override
					    public void run() {
						    resultListener.onRightSelected();
					    }
				    });
			    }else {
				    resultListener.onRightSelected();
			    }
		    }
            retBool = true;
        }
        return retBool;
    }

    @Override
    public void onChildAdded(UIComponent child) {

    }

    @Override
    protected void onUnload() {

    }

    @Override
    protected void onLoad() {
    	// Each lookup runs only while its field is still null, so a repeated onLoad keeps the
    	// components it found the first time.
    	if( descriptionTextBox == null ){
    		descriptionTextBox = (UITextBox )getChildByName("window").getChildByName("description");
	    }
	    if( selLeftButton == null ) {
		    selLeftButton = (UILabelButtonEx)getChildByName("window").getChildByName("selLeftButton");
	    }
	    if( selRightButton == null ) {
		    selRightButton = (UILabelButtonEx) getChildByName("window").getChildByName("selRightButton");
	    }

        faderShader = ShaderManager.getShaderName("fader","fader");
	    // The size check stops a repeated onLoad from appending a second set of four pairs.
	    if( winUniforms.size() == 0 ){
		    winUniforms.add( new Pair<Integer, Float>(0,0.7f) );
		    winUniforms.add( new Pair<Integer, Float>(1,0.0f) );
		    winUniforms.add( new Pair<Integer, Float>(2,0.0f) );
		    winUniforms.add( new Pair<Integer, Float>(3,0.0f) );
	    }
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode screenOrientationMode) {

    }

    @Override
    protected void onUpdate() {

    }

    @Override
    protected void onDraw() {
	    // The fader is drawn only while the dialog is in, at depth -299 and over the full virtual
	    // screen size.
	    if (isCameIn()) {
		    SpriteBatch.get().drawRect(faderShader, 0, 0, -299,
				    VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
	    }
    }

    @Override
    protected void onSetVisible(boolean b) {

    }

    @Override
    protected void onReset() {

    }

    @Override
    protected void onXmlPropertiesSet(UIParser parser) {

    }

	/**
	 * Passes true for getOut, so the chosen callback runs through getOutAndRun.
	 */
	public void showDialog(String text, String leftCaptionText, String rightCaptionText, TextQuestionDialogResult result) {
		showDialog( text, leftCaptionText, rightCaptionText, true, result );
	}

	public void showDialog(String text, String leftCaptionText, String rightCaptionText, boolean getOut, TextQuestionDialogResult result) {

		// Relies on onLoad having set descriptionTextBox and both buttons, which are used here
		// without null checks. The content is changed and the position recomputed while the size
		// is unlocked, and the size is locked again before comeIn shows the dialog.
		unlockSize();

		selectedAfterGetOut = getOut;

		descriptionTextBox.setText(text);
		selLeftButton.setCaption(leftCaptionText);
		selRightButton.setCaption(rightCaptionText);
		resultListener = result;

		recalculatePosition();

		lockSize();

		this.comeIn();

	}

}
