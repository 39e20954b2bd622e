/*
 * Shows a one-button tutorial message with a character image and an optional check box, and
 * reports dismissal to a DialogResult. onLoad finds the image, text box, button and check button
 * under the child named window and prepares the fader uniforms. showDialog then fills these in,
 * clears the check box, stores the listener and brings the dialog in. Pressing the button hands a
 * DIALOG_OK result to the listener through getOutAndRun, and isCheck lets the caller read the
 * check box afterwards. While the dialog is in, onDraw covers the full virtual screen with the
 * fader.
 */
package com.veldevo.deathland.ui.goldtree.dialog;

import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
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

public class TutorialInformationDialogUI extends HideNShowUI {

    /**
     * Set on each showDialog call; when it is null, a button press is consumed without any
     * callback.
     */
    private DialogResult resultListener = null;
    private List<Pair<Integer, Float>> winUniforms = new ArrayList<Pair<Integer, Float>>();
    private String faderShader = "";

    private UIImage characterImage = null;
    private UITextBox descriptionTextBox = null;
	private UILabelButtonEx selButton = null;

	/**
	 * May stay null if the layout has no checkButton child, and both showDialog and isCheck check
	 * for that.
	 */
	private UIButtonEx checkButton = null;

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
     * Only the selButton action is handled, and the result passed on is always DIALOG_OK. When no
     * listener is set, the press still returns true but getOutAndRun is not called.
     */
    @Override
    public boolean onActionPerformed(UIComponent actionComponent) {
        if (actionComponent.action.equals("selButton")) {
            if(resultListener!=null){
                getOutAndRun(new Runnable() {
                    @Override
                    public void run() {
                        resultListener.onDialogClosed( DIALOG_RESULT.DIALOG_OK );
                    }
                });
            }
            return true;
        }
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
        // Each lookup runs only while its field is null, so repeated onLoad calls keep the first
        // components found.
        if( characterImage == null ) {
            characterImage = (UIImage) getChildByName("window").getChildByName("characterImage");
        }
    	if( descriptionTextBox == null ){
    		descriptionTextBox = (UITextBox )getChildByName("window").getChildByName("description");
	    }

        if( selButton == null ) {
            selButton = (UILabelButtonEx) getChildByName("window").getChildByName("selButton");
        }

        faderShader = ShaderManager.getShaderName("fader","fader");
	    // The size check stops a second onLoad from adding four more pairs.
	    if( winUniforms.size() == 0 ){
		    winUniforms.add( new Pair<Integer, Float>(0,0.7f) );
		    winUniforms.add( new Pair<Integer, Float>(1,0.0f) );
		    winUniforms.add( new Pair<Integer, Float>(2,0.0f) );
		    winUniforms.add( new Pair<Integer, Float>(3,0.0f) );
	    }
	    // Found after the fader setup; the lookup result can be null, and every use checks for it.
	    if( checkButton == null ){
		    checkButton = (UIButtonEx )getChildByName("window").getChildByName("checkButton");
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
	    // Drawn at depth -99, while the text question dialog draws its fader at -299.
	    if (isCameIn()) {
		    SpriteBatch.get().drawRect(faderShader, 0, 0, -99,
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
     * Requires onLoad to have set descriptionTextBox and characterImage, which are used without
     * null checks. The image texture comes from TxtInterfaceBase.getUsageInfo for the given id.
     */
    public void showDialog(String text, TxtInterfaceBase.IMGID img, DialogResult result, boolean showCheck) {

        unlockSize();

        descriptionTextBox.setText(text);
        characterImage.setImageTexture(TxtInterfaceBase.getUsageInfo( img ));
        resultListener = result;
        // showCheck shows or hides the check box, and it is always cleared, so isCheck reports
        // only what was ticked during this showing.
        if(checkButton != null) {
            checkButton.setVisible(showCheck);
            checkButton.setSelected(false);
        }
        // checkText is looked up on every call instead of being cached, and is skipped when
        // absent.
        UILabel checkText = (UILabel)getChildByName("window").getChildByName("checkText");
        if(checkText!=null){
            checkText.setVisible(showCheck);
        }

        // The content is set while the size is unlocked and the position is recomputed, then the
        // size is locked before comeIn.
        recalculatePosition();
        
        lockSize();

        this.comeIn();

    }

    /**
     * Returns false when there is no check button.
     */
    public boolean isCheck(){
        return (checkButton != null) ? checkButton.isSelected() : false;
    }
}
