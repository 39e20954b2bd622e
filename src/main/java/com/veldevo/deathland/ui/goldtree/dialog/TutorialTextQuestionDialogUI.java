/*
 * Shows a modal tutorial dialog with a character image, a text box and up to two choice buttons,
 * drawing a full-screen fader behind it while it is in. onLoad must run before showDialog, because
 * it resolves the child components under "window" that showDialog writes to. showDialog fills the
 * text, picks which buttons show and where, stores the result listener, relocks the layout and
 * calls comeIn. A press on either button makes onActionPerformed hand the matching listener
 * callback to getOutAndRun.
 */
package com.veldevo.deathland.ui.goldtree.dialog;

import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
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

/**
 * テキストと、質問文付きダイアログ表示クラス
 *
 */
public class TutorialTextQuestionDialogUI extends HideNShowUI {
    /** 結果リスナ */
    private TextQuestionDialogResult resultListener = null;

    /**
     * Four index/value pairs passed with the fader shader to drawRect; filled once in onLoad, with
     * index 0 set to 0.7 and indices 1 to 3 set to 0.
     */
    private List<Pair<Integer, Float>> winUniforms = new ArrayList<>();
    /**
     * Stays empty until onLoad resolves the shader name, so onDraw depends on onLoad having run.
     */
    private String faderShader = "";

    /** キャラ画像 */
    private UIImage characterImage = null;
    /** テキスト */
    private UITextBox descriptionTextBox = null;
    /** 左選択ボタン */
    private UILabelButtonEx selLeftButton = null;
    /** 右選択ボタン */
    private UILabelButtonEx selRightButton = null;

    @Override
    public boolean onActionPerformed(UIComponent actionComponent) {
        // Returns true for either button action even when no listener is set, so the press still
        // counts as handled; any other action string returns false.
        boolean action = false;
        if (actionComponent.action.equals("selLeftAction")) {
            if (resultListener != null) {
                // The callback is wrapped in a Runnable so getOutAndRun decides when it runs,
                // rather than it running right here.
                getOutAndRun(new Runnable() {
                    @Override
                    public void run() {
                        resultListener.onLeftSelected();
                    }
                });

            }
            action = true;
        } else if (actionComponent.action.equals("selRightAction")) {
            if (resultListener != null) {
                getOutAndRun(new Runnable() {
                    @Override
                    public void run() {
                        resultListener.onRightSelected();
                    }
                });

            }
            action = true;
        }
        return action;
    }

    @Override
    public void onChildAdded(UIComponent child) {

    }

    @Override
    protected void onUnload() {

    }

    @Override
    protected void onLoad() {
        // The null checks keep the first references when onLoad runs again; each cast assumes the
        // layout gives these names these component types.
        if (characterImage == null) {
            characterImage = (UIImage)getChildByName("window").getChildByName("characterImage");
        }
        if (descriptionTextBox == null) {
            descriptionTextBox = (UITextBox)getChildByName("window").getChildByName("description");
        }
        if (selLeftButton == null) {
            selLeftButton = (UILabelButtonEx)getChildByName("window").getChildByName("selLeftButton");
        }
        if (selRightButton == null) {
            selRightButton = (UILabelButtonEx)getChildByName("window").getChildByName("selRightButton");
        }

        faderShader = ShaderManager.getShaderName("fader", "fader");

        // Without this size check every reload would append four more pairs to the uniform list.
        if (winUniforms.size() == 0) {
            winUniforms.add(new Pair<Integer, Float>(0, 0.7F));
            winUniforms.add(new Pair<Integer, Float>(1, 0.0F));
            winUniforms.add(new Pair<Integer, Float>(2, 0.0F));
            winUniforms.add(new Pair<Integer, Float>(3, 0.0F));
        }
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode mode) {

    }

    @Override
    protected void onUpdate() {

    }

    @Override
    protected void onDraw() {
        // The fader only draws while the dialog is in, as a rectangle at depth -99 from 0,0 to the
        // full virtual screen size.
        if (isCameIn()) {
            SpriteBatch.get().drawRect(faderShader, 0,0,-99.0F,
                    VirtualManager.get().getScreenWidth(),VirtualManager.get().getScreenHeight(), winUniforms);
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
     * @param text ダイアログに表示するテキスト
     * @param leftCaptionText 左選択ボタンのキャプション（null の場合左ボタンが表示されない）
     * @param rightCaptionText 右選択ボタンのキャプション（null の場合右ボタンが表示されない）
     * @param codecaption キャラ画像のコード
     * @param result 結果リスナ
     */
    public void showDialog(String text, String leftCaptionText, String rightCaptionText, TxtInterfaceBase.IMGID codecaption, TextQuestionDialogResult result) {
        // Unlocking first lets recalculatePosition size the layout for the new text and buttons;
        // lockSize then fixes it before comeIn.
        unlockSize();
        descriptionTextBox.setText(text);

        if (leftCaptionText != null) {
            selLeftButton.setCaption(leftCaptionText);
            selLeftButton.setVisible(true);
            // With both captions given, the left button sits 116 to the left.
            selLeftButton.setOffsetX(-116);
        } else {
            selLeftButton.setVisible(false);
        }

        if (rightCaptionText != null) {
            selRightButton.setCaption(rightCaptionText);
            selRightButton.setVisible(true);
        } else {
            selRightButton.setVisible(false);
        }

        // For example, left "OK" and right null leave only the left button visible, so its offset
        // returns to 0 instead of -116.
        if (selLeftButton.isVisible() && !selRightButton.isVisible()) {
            selLeftButton.setOffsetX(0);
        }

        // The character texture comes from TxtInterfaceBase.getUsageInfo for the given image code.
        characterImage.setImageTexture(TxtInterfaceBase.getUsageInfo(codecaption));

        // Each call replaces the listener, so only the latest dialog's callbacks fire.
        resultListener = result;

        recalculatePosition();
        lockSize();
        comeIn();
    }

    /**
     * ダイアログを表示する
     * @param text ダイアログに表示するテキスト
     * @param caption 中央ボタンのキャプション
     * @param codecaption キャラ画像のコード
     * @param result 結果リスナ
     */
    public void showDialog(String text, String caption, TxtInterfaceBase.IMGID codecaption, TextQuestionDialogResult result) {
        // The single caption goes to the left button with the right one hidden, so that one button
        // ends at offset 0.
        this.showDialog(text, caption,null, codecaption, result);
    }

    @Override
    public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
        // Drops are always refused; the other drag, window and state callbacks do nothing.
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
    public void reconnectUpdate() {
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
}
