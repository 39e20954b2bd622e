/*
 * A screen component that adds no drawing or update logic of its own: the constructor hands touch
 * input to a listener built around this screen, every lifecycle hook is empty, and its size
 * follows the virtual screen while size calculation is on.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.ui.goldtree.listener.MakeSpiritScreenTouchListener;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;

public class UIMakeSpiritScreen extends UIHideNShowComponent{


    /**
     * The listener is built with a reference to this screen and installed before any other setup
     * runs.
     */
    public UIMakeSpiritScreen() {
        MakeSpiritScreenTouchListener touchListener = new MakeSpiritScreenTouchListener(this);
        setTouchListener(touchListener);
    }

    @Override
    protected void onXmlPropertiesSet(UIParser ui_parser) {

    }

    @Override
    protected void onLoad() {

    }

    @Override
    protected void onReset() {

    }

    @Override
    protected void onUnload() {

    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode mode) {

    }

    @Override
    protected void onUpdate() {

    }

    @Override
    protected void onDraw() {

    }

    @Override
    protected void onSetVisible(boolean visible) {

    }

    @Override
    public int getWidth() {
        // Reports the virtual screen's width, and getHeight its height, while isCalculateSize() is
        // true, and 0 otherwise.
        return isCalculateSize() ? VirtualManager.get().getScreenWidth() : 0;
    }

    @Override
    public int getHeight() {
        return isCalculateSize() ? VirtualManager.get().getScreenHeight() : 0;
    }

    @Override
    public void onChildAdded(UIComponent child) {

    }

}
