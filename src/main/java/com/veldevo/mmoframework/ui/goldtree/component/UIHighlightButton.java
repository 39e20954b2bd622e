/*
 * A button that draws a highlight image over itself while selected, and can make it blink while
 * not selected. The selection callbacks set select and the hightlightVisible flag. onUpdate drives
 * blinking from flashTimer, and onDraw draws the highlight image at a z value 0.1 below the
 * button's own, after the base button draws.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.utils.HotTimer;

/**
 * 選択時に光る、点滅する機能のついたボタンです.
 *
 */
public class UIHighlightButton extends UIButton {

    /**
     * 点滅の間隔です.
     */
    public static final int FLASH_TIME_INTERVAL = 1000;

    /** highlight(光る)する画像です. */
    protected UITextureInf highlight;

    /** 光データを直接指定します. */
    public String hlImageDef;

    /** 光データを表示するか. */
    protected boolean hightlightVisible = false;
    
    /**
     * While true, blinking is paused, so the highlight set by onButtonSelected stays on.
     */
    protected boolean select = false;

    /** フラッシュ用のタイマーです. */
    protected HotTimer flashTimer = null;
    /** 点滅が有効かどうか. */
    protected boolean flashEnable = false;

    /**
     * constructor
     */
    public UIHighlightButton() {
        super();
    }

    @Override
    protected void onUnload() {
        super.onUnload();
        if (highlight != null) {
            highlight.release();
        }
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        if (highlight != null) {
            highlight.load();
        }
    }

    @Override
    protected void onXmlPropertiesSet(UIParser parser) {
        super.onXmlPropertiesSet(parser);
        // hlImageDef is parsed here, so highlight stays null until XML setup and onLoad and
        // onUnload skip it until then.
        highlight =
                new UITextureInf(
                        parser.parseTextureUsage(hlImageDef));

    }

    @Override
    protected void onUpdate() {
        // フラッシュ(点滅)するのであれば点滅状態に切り替える
        if (flashEnable && !select) {
            if (flashTimer != null) {
                flashTimer.run();
                // The highlight is on while the elapsed ratio is under 0.4 and off for the rest of
                // each FLASH_TIME_INTERVAL.
                if (flashTimer.getElapsedTimeRatio() < 0.4f) {
                    hightlightVisible = true;
                } else {
                    hightlightVisible = false;
                }
            }
        }

        super.onUpdate();
    }

    @Override
    protected void onDraw() {
        super.onDraw();

        // 光る
        if (hightlightVisible && highlight != null) {
            SpriteBatch.get().draw2D(this.highlight.getTextureUsageInf(),
                    getXPosition(),
                    getYPosition(),
                    this.zValue - 0.1f, getRotAngle(), this.align);
        }
    }

    @Override
    protected void onSetVisible(boolean visible) {
    }

    @Override
    public void onChildAdded(UIComponent component) {
    }

    @Override
    protected void onReset() {
    }

    @Override
    public void onButtonSelected() {
        hightlightVisible = true;
        select = true;
    }

    @Override
    public void onButtonUnselected() {
        hightlightVisible = false;
        select = false;
    }

    @Override
    public void onButtonActivated() {
        // Activation clears the highlight and selection the same way unselecting does.
        hightlightVisible = false;
        select = false;
    }

    public void setFlashEnable(boolean mode) {
        this.flashEnable = mode;
        // タイマーを設定する.
        if (flashEnable) {
            // A new timer is made on every enable call, so blinking starts again from the
            // beginning of its interval.
            flashTimer = new HotTimer();
            flashTimer.set(FLASH_TIME_INTERVAL, true);
        } else {
            flashTimer = null;
            // A selected button keeps its highlight when blinking is turned off.
            if (!select) {
                hightlightVisible = false;
            }
        }
    }

    public void setFlashEnable(boolean mode, HotTimer timer) {
        // Uses the given timer as it is, without setting its interval, and leaves
        // hightlightVisible alone even when disabling.
        this.flashEnable = mode;
        flashTimer = timer;
    }

    /**
     * flash機能をイネーブルに設定しているのか.
     */
    public boolean isFlashEnable() {
        return this.flashEnable;
    }
}
