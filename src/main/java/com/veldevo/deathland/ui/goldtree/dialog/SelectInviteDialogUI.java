/*
 * Shows a two-button question dialog over a screen fader and reports which button was pressed to a
 * TextQuestionDialogResult. showDialog can replace the title, description and both button captions
 * inside the window child. It then stores the listener, repositions the layout between unlockSize
 * and lockSize, and makes the dialog come in. onActionPerformed maps selLeftAction and
 * selRightAction to onLeftSelected and onRightSelected through getOutAndRun. A touch-down outside
 * every child area closes the dialog with no callback, and subclasses reuse the stored listener,
 * the fader and the action handling.
 */
package com.veldevo.deathland.ui.goldtree.dialog;

import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class SelectInviteDialogUI extends HideNShowUI{

    /**
     * Protected so that subclasses with their own showDialog can store the listener that
     * onActionPerformed reads when the getOutAndRun callback runs.
     */
    protected TextQuestionDialogResult resultListener = null;
    /**
     * Fader uniform pairs, filled on the first onLoad.
     */
    private List<Pair<Integer, Float>> winUniforms = new ArrayList<>();
    private String faderShader = "";

    public SelectInviteDialogUI(){
        super();
    }

    @Override
    protected void onUnload() {

    }

    @Override
    protected void onLoad() {
        faderShader = ShaderManager.getShaderName("fader", "fader");
        // Checked for emptiness so a repeated onLoad keeps exactly four pairs.
        if(winUniforms.size() == 0){
            winUniforms.add(new Pair<Integer, Float>(0, 0.7f));
            winUniforms.add(new Pair<Integer, Float>(1, 0f));
            winUniforms.add(new Pair<Integer, Float>(2, 0f));
            winUniforms.add(new Pair<Integer, Float>(3, 0f));
        }
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode oldOrientationMode) {

    }

    @Override
    protected void onUpdate() {

    }

    @Override
    public void updateWithCurrentEntities() {

    }

    @Override
    public void reconnectUpdate() {

    }

    @Override
    protected void onDraw() {
        // Full-screen fader drawn only while the dialog has come in; unlike ListDialogUI there is
        // no flag to turn it off.
        if(isCameIn()) {
            SpriteBatch.get().drawRect(faderShader, 0, 0, -299f, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
        }
    }

    @Override
    protected void onSetVisible(boolean visible) {

    }

    @Override
    protected void onReset() {

    }

    @Override
    protected void onXmlPropertiesSet(UIParser parser) {

    }

    /**
     * ダイアログを表示する
     * @param result 結果を通知するクラス
     */
    public void showDialog(TextQuestionDialogResult result){
        // Passing null for every text keeps all captions as the layout has them.
        showDialog(result, null, null, null, null);
    }

    public void showDialog(TextQuestionDialogResult result, String title, String message, String btnLbl, String rightLbl){
        // The texts change while the size is unlocked, so recalculatePosition can lay out the new
        // content before lockSize fixes it. comeIn runs last, so the dialog appears with its final
        // layout.
        unlockSize();
        createDialog(title, message, btnLbl, rightLbl);
        // Replaces any listener stored by an earlier call.
        resultListener = result;
        recalculatePosition();
        lockSize();
        comeIn();
    }

    @Override
    public void onTouchEvent(BsMotionEventWrap bsEvent) {
        // Only touch-down events count, so a move or release outside the children does not close
        // the dialog. Closing here calls neither listener method.
        if(DLBsTouchSynchronizer.isDownEvent(bsEvent.getAction()) && !UITouchHelper.isTouchInsideOfChildsComponentArea(bsEvent, this)){
            getOut();
        }
    }

    @Override
    public void onChildAdded(UIComponent child) {

    }

    @Override
    public void onStateChanged(UIComponent sender, StateChangedEvent sce) {

    }

    @Override
    public boolean onActionPerformed(UIComponent actor) {
        // Starts as true, so both known actions are reported as handled even when no listener is
        // set; any other action sets it to false.
        boolean result = true;
        if(actor.action.equals("selLeftAction")){
            if(resultListener != null) {
                // The listener call is wrapped in a Runnable for getOutAndRun instead of being
                // made here.
                getOutAndRun(new Runnable() {
                    @Override
                    public void run() {
                        resultListener.onLeftSelected();
                    }
                });
            }
        }else if(actor.action.equals("selRightAction")){
            if(resultListener != null){
                getOutAndRun(new Runnable() {
                    @Override
                    public void run() {
                        resultListener.onRightSelected();
                    }
                });
            }
        }else {
            result = false;
        }
        return result;
    }


    @Override
    public boolean onDrop(DragAndDroppable droppedObject, UIComponent droppedOn, int dropX, int dropY) {
        return false;
    }

    @Override
    public void onEnterDragOver(int dropX, int dropY, DragAndDroppable target) {

    }

    @Override
    public void onDrag(int mouseX, int mouseY, DragAndDroppable draggingObject) {

    }

    @Override
    public void onExitDragOver(int dropX, int dropY, DragAndDroppable target) {

    }

    @Override
    public void onWindowClosed(UIDynamicWindow window) {

    }

    @Override
    public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {

    }

    @Override
    public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {

    }

    @Override
    public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {

    }

    // null の項目はレイアウトの初期表示のまま残す
    protected void createDialog(String title, String message, String btnLbl, String rightLbl) {
        // All four lookups go through the window child, and nothing changes if it is missing. Each
        // child is looked up only when its argument is non-null and is skipped when absent.
        UIComponent comp = getChildByName("window");
        if(comp != null) {
            UILabel lbl;
            if(title != null) {
                lbl = (UILabel) comp.getChildByName("title");
                if (lbl != null) {
                    lbl.setText(title);
                }
            }
            if(message != null) {
                UITextBox tb = (UITextBox) comp.getChildByName("description");
                if (tb != null) {
                    tb.setText(message);
                }
            }
            if(btnLbl != null) {
                UILabelButtonEx select;
                select = (UILabelButtonEx) comp.getChildByName("selLeftButton");
                if (select != null) {
                    select.setCaption(btnLbl);
                }
            }
            if(rightLbl != null) {
                UILabelButtonEx cancel;
                cancel
                        = (UILabelButtonEx) comp.getChildByName("selRightButton");
                if (cancel != null) {
                    cancel.setCaption(rightLbl);
                }
            }
        }
    }
}
