/*
 * Shows a list of choices built from a string array and reports the position of the picked entry
 * to a ListDialogResult. onLoad picks the fader shader, fills the uniform list and caches the
 * window child. showDialog loads a button template once, copies it for each entry into the table,
 * sizes the window to the table and makes the dialog come in. Each copied button carries an action
 * string ending in its index, which onActionPerformed parses back before handing the listener call
 * to getOutAndRun. onUnload and orientation changes drop the template, so the next showDialog
 * loads it again.
 */
package com.veldevo.deathland.ui.goldtree.dialog;

import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     ゴールドツリーの選択型ダイアログ
 *     ListDialogResultなるイベントが発生する
 * </pre>
 */

public class ListDialogUI extends HideNShowUI{
    /**
     * Set by each non-empty showDialog call. It is read only when the getOutAndRun callback runs,
     * so a later showDialog before that point changes which listener receives the index.
     */
    private ListDialogResult resultListener = null;
    /**
     * Uniform index/value pairs passed to the full-screen fader drawRect; filled once in onLoad.
     */
    private List<Pair<Integer, Float>> winUniforms = new ArrayList<>();
    private String faderShader = "";
    /**
     * Copied from the drawRect argument of the last non-empty showDialog; false suppresses the
     * fader in onDraw.
     */
    private boolean drawRectEnable = true;
    /**
     * Button template loaded by the first showDialog and copied for every entry; null means it
     * must be loaded again.
     */
    private UISelectableButton loadedTemplate = null;
    /**
     * Window child cached in onLoad and used as the inside area for touch dismissal.
     */
    private UIDynamicWindow refWindow = null;

    /**
     * Prefix of every entry button's action, with the entry index appended; the third entry gets
     * selectedList2.
     */
    private static final String LIST_SELECTED_ACTION = "selectedList";

    public ListDialogUI(){
        super();
    }

    @Override
    protected void onUnload() {
        if(loadedTemplate != null){
            loadedTemplate.unload();
            loadedTemplate = null;
        }
    }

    @Override
    protected void onLoad() {
        faderShader = ShaderManager.getShaderName("fader", "fader");
        // Filled only when empty, so a repeated onLoad does not append a second set of four pairs.
        if(winUniforms.size() == 0){
            winUniforms.add(new Pair<Integer, Float>(0, 0.7f));
            winUniforms.add(new Pair<Integer, Float>(1, 0f));
            winUniforms.add(new Pair<Integer, Float>(2, 0f));
            winUniforms.add(new Pair<Integer, Float>(3, 0f));
        }
        refWindow = ((UIDynamicWindow)getChildByName("window"));
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode oldOrientationMode) {
        // Drops the template so the next showDialog reloads it after the orientation change.
        if(loadedTemplate != null){
            loadedTemplate.unload();
            loadedTemplate = null;
        }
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
        // The fader covers the whole virtual screen and is drawn only when enabled and while the
        // dialog has come in.
        if(drawRectEnable) {
            if (isCameIn()) {
                SpriteBatch.get().drawRect(faderShader, 0, 0, -99f, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
            }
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
     * 選択型ダイアログを表示する
     * @param textList 選択欄に表示していく文字
     * @param drawRect 影を落とすかどうか
     * @param result 結果を通知するクラス
     */
    public void showDialog(String[] textList, boolean drawRect, ListDialogResult result){
        // An empty array does nothing: the listener and fader setting stay as before and the
        // dialog does not appear. A null array throws NullPointerException here.
        if(textList.length > 0) {
            drawRectEnable = drawRect;
            resultListener = result;
            // The template is parsed and loaded once, then reused across calls until unload or an
            // orientation change clears it.
            if(loadedTemplate == null) {
                loadedTemplate = (UISelectableButton) OnTheSpotLoadUIManager.get().loadComponent("UIListDialogTemplate.gto");
                loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
                loadedTemplate.load();
            }
            DLUITableView table = (DLUITableView)getChildByName("table");
            int totalMargin = 0;
            if(table != null){
                // The table is unlocked before clearing so it can be resized to the new entries,
                // and locked again after positions are recalculated.
                table.unlockSize();
                table.clearItems();
                for(int i = 0; i < textList.length; i++) {
                    UISelectableButton button = CopyConstructorUtil.createNewInstance(loadedTemplate);
                    // A null copy is skipped, but later buttons keep their own array index, so the
                    // reported index matches textList rather than the table position.
                    if(button != null) {
                        button.name = "button" + i;
                        button.action = LIST_SELECTED_ACTION + i;
                        UILabel lbl
                                = (UILabel) button.getChildByName("textLabel");
                        lbl.setText(textList[i]);
                        table.addItem(button);
                    }
                }
                table.recalculatePosition();
                table.lockSize();
                table.resetScrollPointer();
                // The window height comes from the table's height; without a table it stays 0.
                totalMargin = table.getOriginalHeight();
            }
            UIDynamicWindow window = (UIDynamicWindow)getChildByName("window");
            if(window != null){
                // Fixed width of 280 and the table's height, then the window recomputes its size
                // before this dialog recalculates its position and clipping.
                window.width = 280;
                window.height = totalMargin;
                window.recalculateWindowSize();
            }
            recalculatePosition();
            recalculateClippingMargins();
            comeIn();
        }
    }


    @Override
    public void onTouchEvent(BsMotionEventWrap bsEvent) {
        // Any touch event outside the cached window closes the dialog without notifying the
        // listener.
        if(UITouchHelper.isTouchOutsideOfComponentArea(bsEvent, refWindow)){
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
    public boolean onActionPerformed(final UIComponent actor) {
        boolean result = false;

        // Actions with the list prefix return true even when no listener is set; any other action
        // returns false.
        if(actor.action.startsWith(LIST_SELECTED_ACTION)){
            if(resultListener != null) {
                // Parsed before the Runnable so the final local can be captured. For selectedList2
                // the substring after the 12-character prefix is 2. A non-numeric suffix throws
                // NumberFormatException.
                final int index = Integer.parseInt(actor.action.substring(LIST_SELECTED_ACTION.length()));
                getOutAndRun(new Runnable() {
                    @Override
                    public void run() {
                        resultListener.onSelectedList(index);
                    }
                });
            }
            result = true;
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
}
