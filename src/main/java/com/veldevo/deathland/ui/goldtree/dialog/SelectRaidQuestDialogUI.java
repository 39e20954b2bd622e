/*
 * Specialises the two-button question dialog for a raid quest prompt, filling a value label and a
 * description from two integers. It keeps the parent's fader drawing, uniform setup, left/right
 * action handling and touch-down dismissal. It adds a showDialog that follows the parent's order:
 * unlock, fill the texts, store the listener, reposition, lock and come in.
 */
package com.veldevo.deathland.ui.goldtree.dialog;

import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class SelectRaidQuestDialogUI extends SelectInviteDialogUI{
    @Override
    protected void onUnload() {

    }

    @Override
    protected void onLoad() {
        // Calling the parent keeps the fader shader and uniform list that the inherited onDraw
        // uses.
        super.onLoad();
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
        super.onDraw();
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

    @Override
    public void onChildAdded(UIComponent child) {

    }

    @Override
    public void onStateChanged(UIComponent sender, StateChangedEvent sce) {

    }

    @Override
    public boolean onActionPerformed(UIComponent actor) {
        return super.onActionPerformed(actor);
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

    /**
     *
     * @param result 結果を返すクラス
     * @param activeValue 現在のアクティブ値
     * @param timeValue 戦闘可能な時間（分）
     */
    public void showDialog(TextQuestionDialogResult result, int activeValue, int timeValue){
        // Same order as the parent's showDialog, so the new texts are laid out before the size is
        // locked again.
        unlockSize();
        createDialog(activeValue, timeValue);
        resultListener = result;
        recalculatePosition();
        lockSize();
        comeIn();
    }

    /**
     * Takes different parameters from the parent's protected createDialog, so it overloads rather
     * than overrides it. The inherited string-based showDialog still fills the title, description
     * and captions the parent's way.
     */
    private void createDialog(int activeValue, int timeValue){
        UIComponent comp = getChildByName("window");
        if(comp != null){
            // A negative value leaves both the value label and the description as the layout has
            // them.
            if(activeValue >= 0){
                UILabel lbl = null;
                UIPanel active = (UIPanel) comp.getChildByName("active");
                if(active != null){
                    lbl = (UILabel)active.getChildByName("value");
                }
                // The description is written only when the value label inside the active panel was
                // found.
                if(lbl != null){
                    lbl.setText(activeValue + "");
                    UITextBox box = (UITextBox)comp.getChildByName("description");
                    if(box != null){
                        String timeStr = timeValue + "";
                        // Minutes below 10 get a leading zero: 5 becomes 05, while 45 stays 45.
                        if(timeValue < 10){
                            timeStr = "0" + timeValue;
                        }
                        // The padded minutes replace the single %s in the fixed description text.
                        String tmp = String.format("[災厄]タイプの鬼を殲滅せよ。$$本作戦で戦闘可能な時間は%s分だ。$$制限時間内、なおかつ最初にこの鬼$を狩ったチームのみがレアアイテム$を発見できる。", timeStr);
                        box.setText(tmp);
                    }
                }
            }
        }
    }
}
