package com.veldevo.deathland.ui.goldtree.dialog;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.StandardDialogUI;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.OffscreenTextureManager;
import com.veldevo.mmoframework.ui.goldtree.component.UIAbsoluteSizeWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.layout.GravityLayout;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.xml.ButtonMode;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;

/**
 * Builds the standard popup dialogs in code and shows them through GoldTree. Every public show
 * method funnels into one of the private setUp variants or into setUpWithUIComponet.
 */
public class StandardDialogDisplayer {
    /**
     * Text size used by every show method except the showInformationDialog overload that takes an
     * explicit size.
     */
    public static final int DIALOG_TEXT_FONT_SIZE = 18;

    /**
     * Created eagerly when the class loads, so get() never returns null.
     */
    private static StandardDialogDisplayer self = new StandardDialogDisplayer();

    /** インスタンスを取得する */
    public static StandardDialogDisplayer get() {
        return self;
    }

    /** 簡単なお知らせ用のダイアログを表示する
     * @param msg 表示する文字列
     * @param showRect 半透明の黒がウィンドウの背景部に表示されるかどうか
     * @param dialogResult ダイアログの閉じる直前に実行される
     * @param time ダイアログの表示時間
     */
    public void showTimedDialog(String msg, boolean showRect, DialogResult dialogResult, int time) {
        // The name "TimerDialog" gives the UI the name "TimerDialogUI", which setUp does not close
        // when another dialog opens. Width and height of -1 make the window wrap its content.
        setUp("TimerDialog", "", msg, -1, -1,
                DIALOG_TEXT_FONT_SIZE, ButtonMode.NOBUTTON, showRect, dialogResult, time, 0);
    }

    /** 質問用のダイアログを表示する
     * @param msg 表示する文字列
     * @param showRect 半透明の黒がウィンドウの背景部に表示されるかどうか
     * @param dialogResult ダイアログのボタンが押された直後に実行される
     */
    public void showQuestionDialog(String msg, boolean showRect, DialogResult dialogResult) {
        // Untimed: the forwarding setUp passes a time of 0, so no dialog time is set.
        setUp("QuestionDialog", "", msg, -1, -1,
                DIALOG_TEXT_FONT_SIZE, ButtonMode.YESNO, showRect, dialogResult);
    }

    /** 制限時間付きの質問用のダイアログを表示する
     * @param msg 表示する文字列
     * @param showRect 半透明の黒がウィンドウの背景部に表示されるかどうか
     * @param dialogResult ダイアログのボタンが押された直後に実行される
     * @param time ダイアログの表示時間
     */
    public void showQuestionDialog(String msg, boolean showRect, DialogResult dialogResult, int time) {
        setUp("QuestionDialog", "", msg, -1, -1,
                DIALOG_TEXT_FONT_SIZE, ButtonMode.YESNO, showRect, dialogResult, time, 0);
    }

    /** 制限時間付きの質問用のダイアログを表示する
     * @param msg 表示する文字列
     * @param showRect 半透明の黒がウィンドウの背景部に表示されるかどうか
     * @param dialogResult ダイアログのボタンが押された直後に実行される
     * @param time ダイアログの表示時間
     * @param offsetY ダイアログの表示位置のオフセットY
     */
    public void showQuestionDialog(String msg, boolean showRect, DialogResult dialogResult, int time, int offsetY) {
        setUp("QuestionDialog", "", msg, -1, -1,
                DIALOG_TEXT_FONT_SIZE, ButtonMode.YESNO, showRect, dialogResult, time, offsetY);
    }

    /** お知らせ用のダイアログを表示する
     * @param msg 表示する文字列
     * @param showRect 半透明の黒がウィンドウの背景部に表示されるかどうか
     * @param dialogResult ダイアログのボタンが押された直後に実行される
     */
    public void showInformationDialog(String msg, boolean showRect, DialogResult dialogResult) {
        setUp("InformationDialog", "", msg, -1, -1,
                DIALOG_TEXT_FONT_SIZE, ButtonMode.OK, showRect, dialogResult);
    }

    /** お知らせ用のダイアログを表示する
     * @param msg 表示する文字列
     * @param showRect 半透明の黒がウィンドウの背景部に表示されるかどうか
     * @param dialogResult ダイアログのボタンが押された直後に実行される
     * @param offsetY ダイアログの表示位置のオフセットY
     */
    public void showInformationDialog(String msg, boolean showRect, DialogResult dialogResult, int offsetY) {
        setUp("InformationDialog", "", msg, -1, -1,
                DIALOG_TEXT_FONT_SIZE, ButtonMode.OK, showRect, dialogResult, offsetY);
    }

    /** お知らせ用のダイアログを表示する
     * @param msg 表示する文字列
     * @param showRect 半透明の黒がウィンドウの背景部に表示されるかどうか
     * @param width ダイアログのウィンドウ幅
     * @param height ダイアログのウィンドウ高さ
     * @param size ダイアログの文字サイズ
     * @param dialogResult ダイアログのボタンが押された直後に実行される
     * @param offsetY ダイアログの表示位置のオフセットY
     */
    public void showInformationDialog(String msg, boolean showRect, int width, int height, int size, DialogResult dialogResult, int offsetY) {
        setUp("InformationDialog", "", msg, width, height,
                size, ButtonMode.OK, showRect, dialogResult, offsetY);
    }

    /** お知らせ用のダイアログを表示する
     * @param width ダイアログのウィンドウ幅
     * @param height ダイアログのウィンドウ高さ
     * @param showRect 半透明の黒がウィンドウの背景部に表示されるかどうか
     * @param dialogResult ダイアログのボタンが押された直後に実行される
     */
    public void showCustomDialog(UIComponent component, int width, int height, boolean showRect, DialogResult dialogResult) {
        // The time is passed as 0, so a custom dialog never has a dialog time set.
        setUpWithUIComponet("InformationDialog", component, width, height,
                ButtonMode.OK, showRect, dialogResult, 0);
    }



    /** ダイアログの設定をする
     * @param name UIの名称
     * @param title ダイアログのタイトル部表示文字列
     * @param msg 本文の文字列
     * @param width ダイアログのウィンドウ幅
     * @param height ダイアログのウィンドウ高さ
     * @param textSize 文字サイズ
     * @param buttonMode ボタンパターン
     * @param showRect 半透明の黒がウィンドウの背景部に表示されるかどうか
     * @param dialogResult ダイアログのボタンが押された直後に実行される
     */
    private void setUp(String name,
                       String title,
                       String msg,
                       int width,
                       int height,
                       int textSize,
                       ButtonMode buttonMode,
                       boolean showRect,
                       DialogResult dialogResult) {
        // Fills in 0 for both time and offsetY.
        this.setUp(name, title, msg, width, height, textSize, buttonMode, showRect, dialogResult, 0, 0);
    }

    /** ダイアログの設定をする
     * @param name UIの名称
     * @param title ダイアログのタイトル部表示文字列
     * @param msg 本文の文字列
     * @param width ダイアログのウィンドウ幅
     * @param height ダイアログのウィンドウ高さ
     * @param textSize 文字サイズ
     * @param buttonMode ボタンパターン
     * @param showRect 半透明の黒がウィンドウの背景部に表示されるかどうか
     * @param dialogResult ダイアログのボタンが押された直後に実行される
     * @param offsetY 表示位置をY方向にオフセットできる
     */
    private void setUp(String name,
                       String title,
                       String msg,
                       int width,
                       int height,
                       int textSize,
                       ButtonMode buttonMode,
                       boolean showRect,
                       DialogResult dialogResult,
                       int offsetY) {
        // Fills in 0 for time and passes only the vertical offset through.
        this.setUp(name, title, msg, width, height, textSize, buttonMode, showRect, dialogResult, 0, offsetY);
    }

    /** ダイアログの設定をする
     * @param name UIの名称
     * @param component 表示するダイアログ内容
     * @param width ダイアログのウィンドウ幅
     * @param height ダイアログのウィンドウ高さ
     * @param buttonMode ボタンパターン
     * @param showRect 半透明の黒がウィンドウの背景部に表示されるかどうか
     * @param dialogResult ダイアログのボタンが押された直後に実行される
     * @param time ダイアログの自動クローズ時間
     */
    private void setUpWithUIComponet(String name,
                                     UIComponent component,
                                     int width,
                                     int height,
                                     ButtonMode buttonMode,
                                     boolean showRect,
                                     DialogResult dialogResult,
                                     int time) {
        // Unlike setUp, this does not close open question or information dialogs or free the
        // shared offscreen texture. The window always wraps its content: width and height are
        // stored, but both size types are wrap_content.
        StandardDialogUI ui = new StandardDialogUI(dialogResult);
        ui.contentLayout = new GravityLayout();
        ui.priority = 10;
        ui.exclusiveControl = true;
        ui.name = name + "UI";

        if(time > 0){
            ui.setDialogTime(time);
        }

        UIDynamicWindow window = new UIDynamicWindow();
        window.contentLayout = new GravityLayout();
        window.windowDefinition = PlatformFactory.get().getLoadUI().loadWindowDefinition("goldtree/window/popupwin.gto");
        window.name = name + "Window";

        window.width = width;
        window.height = height;
        window.widthType = "wrap_content";
        window.heightType = "wrap_content";

        // Custom windows sit at -100, while text dialogs built by setUp use -1001.
        window.zValue = -100.0f;

        window.gravity = Gravity.CENTER;
        window.offsetX = 0;
        // The vertical offset is fixed because this variant takes no offsetY.
        window.offsetY = 96;
        window.marginX = 15;
        window.marginY = 15;

        window.buttonMode = buttonMode;
        window.bgrect = showRect;

        // The caller's component becomes the only content of the window.
        window.addSubUI(component);
        ui.addSubUI(window);
        // Applied after the whole tree is attached and before it is shown.
        ui.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
        GoldTree.get().showUIWComeIn(ui);
    }

    /** ダイアログの設定をする
     * @param name UIの名称
     * @param title ダイアログのタイトル部表示文字列
     * @param msg 本文の文字列
     * @param width ダイアログのウィンドウ幅
     * @param height ダイアログのウィンドウ高さ
     * @param textSize 文字サイズ
     * @param buttonMode ボタンパターン
     * @param showRect 半透明の黒がウィンドウの背景部に表示されるかどうか
     * @param dialogResult ダイアログのボタンが押された直後に実行される
     * @param time ダイアログの自動クローズ時間
     */
    private void setUp(String name,
                       String title,
                       String msg,
                       int width,
                       int height,
                       int textSize,
                       ButtonMode buttonMode,
                       boolean showRect,
                       DialogResult dialogResult,
                       int time,
                       int offsetY) {
        StandardDialogUI ui = new StandardDialogUI(dialogResult);

        ui.contentLayout = new GravityLayout();
        ui.priority = 10;
        ui.exclusiveControl = true;
        ui.name = name + "UI";

        // 表示中の他の標準ダイアログを閉じる
        HideNShowUI QuestionDialogUI = GoldTree.get().getUI("QuestionDialogUI");
        // Only these two names are checked. Opening another question or information dialog sends
        // the open one out before the new one comes in.
        if(QuestionDialogUI != null && QuestionDialogUI.isCameIn()){
            QuestionDialogUI.getOut();
        }
        HideNShowUI InformationDialogUI = GoldTree.get().getUI("InformationDialogUI");
        if(InformationDialogUI != null && InformationDialogUI.isCameIn()){
            InformationDialogUI.getOut();
        }
        // A time of zero or below skips setDialogTime. Every path except showTimedDialog and the
        // timed showQuestionDialog overloads passes 0.
        if(time > 0){
            ui.setDialogTime(time);
        }

        UIAbsoluteSizeWindow window = new UIAbsoluteSizeWindow();
        window.contentLayout = new GravityLayout();
        window.windowDefinition = PlatformFactory.get().getLoadUI().loadWindowDefinition("goldtree/window/popupwin.gto");
        window.name = name + "Window";

        // Both sizes must be positive to get a fixed window. A value of -1 or 0, or only one
        // positive value, makes both sizes wrap_content; for example, width 300 with height -1
        // still wraps.
        if(width > 0 && height > 0) {
            window.width = width;
            window.height = height;
            window.widthType = "absolute";
            window.heightType = "absolute";
        }else{
            window.widthType = "wrap_content";
            window.heightType = "wrap_content";
        }

        // Text dialogs sit at -1001, apart from the -100 used by setUpWithUIComponet.
        window.zValue = -1001.0f;

        window.gravity = Gravity.CENTER;

        window.offsetX = 0;
        // The caller's offset is added to the base of 96; for example, offsetY -40 places the
        // window at 56.
        window.offsetY = 96 + offsetY;
        window.marginX = 15;
        window.marginY = 15;

        window.buttonMode = buttonMode;
        window.bgrect = showRect;
	    window.staticUI = true;

	    // 以前のオフスクリーンテクスチャが残っていれば解放する
	    window.offscreenTexture = "standardDialogWindow";
	    // The name is the same for every dialog built here, so this check finds the previous
	    // dialog's texture. It is released while the manager still holds it, then its entry is
	    // removed.
	    if( OffscreenTextureManager.get().contains(window.offscreenTexture) ) {
		    Texture buffer = OffscreenTextureManager.get().getTexture(window.offscreenTexture);
		    if (buffer != null) {
			    buffer.release();
		    }
		    OffscreenTextureManager.get().removeTexture(window.offscreenTexture);
	    }

        UITextBox label = new UITextBox();
        label.name = name + "Label";
        label.text = msg;
        label.textSize = textSize;
        // The label sits one unit below the window's z: -1002 for the -1001 window.
        label.zValue = window.zValue - 1.0f;
        // The text is anchored to the top of the window.
        label.gravity = Gravity.NORTH;
        window.addSubUI(label);

        ui.addSubUI(window);
        ui.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
        GoldTree.get().showUIWComeIn(ui);
    }

    /**
     * Only hides the question dialog; it does not send it out or call its listener. The lookup
     * goes through OnTheSpotLoadUIManager, not GoldTree as in setUp.
     */
    public void makeQuestionDialogInvisible(){
        HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI("QuestionDialogUI");
        if(ui != null){
            ui.setVisible(false);
        }
    }

    /**
     * Acts as if No was pressed, but only while the dialog has come in. The window argument is
     * null, so the No handler must not depend on it.
     */
    public void selectQuestionDialogNo(){
        HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI("QuestionDialogUI");
        if(ui != null){
            if(ui.isCameIn()){
                ui.onWindowButtonNoPressed(null);
            }
        }
    }
}
