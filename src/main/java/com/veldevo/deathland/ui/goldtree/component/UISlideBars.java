/*
 * Builds a panel of slide buttons in which one button is kept slid out as the selection. After XML
 * setup each child gets a slide distance equal to the panel's negated X offset, plus a selected
 * texture. select slides the new choice out and the previous one back. selectAndRun also stores a
 * callback that onUpdate runs once, after the selected button has finished sliding out. onLoad and
 * onUnload take and release the selected texture as a pair. Every child must be a UISlideButton;
 * the casts throw otherwise.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.resource.texturedata.TxtCharacterMake;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UISlideButton;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;

/**
 * スライドバーメニュー
 * UISlideButtonをまとめてスライドさせるやつ
 * UISlideBarsの子はUISlideButton
 */

public class UISlideBars extends UIInefficientPanel {
    private UISlideButton selected = null;
    private Runnable onSelected = null;

    @Override
    protected void onXmlPropertiesSet(UIParser parser) {
        super.onXmlPropertiesSet(parser);
        // Example: a panel offsetX of -120 makes each button slide 120.
        int slideDistance = -offsetX;
        for (UIComponent child : childs) {
            ((UISlideButton)child).setSlideDistance(slideDistance);
            ((UISlideButton)child).setTexSelected(TxtCharacterMake.getUsageInfo(TxtCharacterMake.IMGID.IMG_ID_CM_BT02));
        }
    }

    // UISlideButton を選択して、その状態を連動して更新する
    // 選択されているボタンをもう一度押しても何もしない
    public void select(UIComponent child) {
        // Rejects components that are not direct children, before any state changes.
        if (!childs.contains(child)) throw new RuntimeException("param does not exist in childs");

        UISlideButton newlySelected = (UISlideButton)child;
        // Reselecting the current button does nothing, but selectAndRun still stores its callback.
        if (selected == newlySelected) return;

        newlySelected.slide(true);
        // 以前選択されていたボタンは戻す
        if (selected != null) {
            selected.slide(false);
        }

        selected = newlySelected;
    }

    public void selectAndRun(UIComponent child, Runnable onSelected) {
        select(child);

        this.onSelected = onSelected;
    }

    public int getSelectedIndex() {
        // Returns -1 when nothing is selected.
        return childs.indexOf(selected);
    }

    @Override
    protected void onUpdateCustomAfterComeIn() {
        // Re-slides the selection out when the panel comes in, then reports the custom step as
        // finished.
        if (selected != null) {
            selected.slide(true);
        }

        customAfterComingInFinished();
    }

    // Panel の onXmlPropertiesSet のあとに呼び出されるといい。
    public void setInitialButton(UIComponent child) {
        if (!childs.contains(child)) throw new RuntimeException("param does not exist in childs");

        selected = (UISlideButton)child;
    }

    public boolean isSliding() {
        for (UIComponent child : childs) {
            if (((UISlideButton)child).isSliding()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Takes a use on the selected texture, which onUnload releases.
        TxtCharacterMake.getUsageInfo(TxtCharacterMake.IMGID.IMG_ID_CM_BT02).getUseTexture().use();
    }

    @Override
    public void onUnload() {
        super.onUnload();
        TxtCharacterMake.getUsageInfo(TxtCharacterMake.IMGID.IMG_ID_CM_BT02).getUseTexture().release();
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        // The callback runs only after the selected button has stopped sliding and its direction
        // is true; clearing it makes it run once.
        if (selected != null && !selected.isSliding() && onSelected != null && selected.getDirection()) {
            onSelected.run();
            onSelected = null;
        }
    }
}
