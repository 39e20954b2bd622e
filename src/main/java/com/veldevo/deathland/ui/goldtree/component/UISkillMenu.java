/*
 * Root container of the skill menu. Its tree dispatch listener passes touches down to its
 * children. When size calculation is enabled, it sizes itself by asking the content layout to wrap
 * around its children; otherwise it reports 0. Every lifecycle and draw hook is empty, so all
 * behaviour comes from the base class and the children.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

/**
 * スキルメニュー全体のルートに存在するUI
 */

public class UISkillMenu extends UIHideNShowComponent {

    public UISkillMenu() {
        // Forwards touch events through the component tree rather than handling them here.
        setTouchListener(new TreeDispatchListener(this));
    }

    @Override
    public int getWidth() {
        // Both size getters return 0 while size calculation is off.
        return isCalculateSize() ? getContentLayout().calculateWidthWrapping(this) : 0;
    }

    @Override
    public int getHeight() {
        return isCalculateSize() ? getContentLayout().calculateHeightWrapping(this) : 0;
    }

    @Override
    public void onChildAdded(UIComponent child) {
    }

    @Override
    protected void onUnload() {

    }

    @Override
    protected void onLoad() {

    }

    @Override
    protected void onXmlPropertiesSet(UIParser parser) {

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
    protected void onReset() {

    }
}
