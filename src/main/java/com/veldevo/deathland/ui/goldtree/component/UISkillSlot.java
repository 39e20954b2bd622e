/*
 * Builds a skill slot that pairs a skill button with a saucer image drawn as its plate.
 * setSkillButton installs the button and adds it and the saucer as children, with the saucer made
 * untouchable. On every update, onUpdate rewrites the button's shader uniform list so that it
 * holds exactly one entry carrying skillButtonAlpha. The slot has a size only once a button is
 * set, and that size is the saucer's.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.utils.Pair;

import java.util.List;

/**
 * 発動スキルのスロット。スキルボタンとお皿の画像を持つ
 */

public class UISkillSlot extends UIHideNShowComponent {
    UIImage skillSaucer;
    UISkillButton skillButton;

    /**
     * Image definition for the saucer; setSkillButton copies it onto the saucer, so it must be set
     * before that call.
     */
    public String imageDef;

    /**
     * Opacity pushed into the button's first uniform each update; nothing here changes it from
     * 1.0.
     */
    float skillButtonAlpha = 1.0f;

    public UISkillSlot() {
        skillSaucer = new UIImage();
        setTouchListener(new TreeDispatchListener(this));
    }

    @Override
    protected void onXmlPropertiesSet(UIParser parser) {
    }

    @Override
    public int getHeight() {
        // Reports 0 until setSkillButton has run, even though the saucer exists from construction.
        return isCalculateSize() && skillButton != null ? skillSaucer.getHeight() : 0;
    }

    @Override
    public int getWidth() {
        return isCalculateSize() && skillButton != null ? skillSaucer.getWidth() : 0;
    }

    @Override
    public void onChildAdded(UIComponent child) {
    }

    @Override
    protected void onLoad() {
    }

    @Override
    protected void onReset() {
    }

    @Override
    protected void onSetVisible(boolean visible) {
    }

    @Override
    protected void onUnload() {
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
    }

    @Override
    protected void onUpdate() {
        // スキルボタンの透明度を反映する
        if (skillButton != null) {
            List<Pair<Integer, Float>> skillButtonUniforms = skillButton.getMyUniforms();
            // Keeps the list at one entry: a list of 3 is cleared and then gets a fresh (0, alpha)
            // pair, while a list of 1 has its value updated in place.
            if (skillButtonUniforms.size() > 1) {
                skillButtonUniforms.clear();
            }

            if (skillButtonUniforms.size() > 0) {
                skillButtonUniforms.get(0).setSecond(skillButtonAlpha);
            } else {
                skillButtonUniforms.add(new Pair(0, skillButtonAlpha));
            }
        }
    }

    @Override
    protected void onDraw() {
    }

    public void setSkillButton(UISkillButton skillButton) {
        // Removes only the child at index 1, and only when there is more than one child.
        if (getChilds().size() > 1) {
            if (getChilds().get(1) != null) {
                getChilds().remove(1);
            }
        }

        this.skillButton = skillButton;
        // skillSaucer is created in the constructor, so this branch runs unless the field was
        // replaced with null.
        if (skillSaucer != null) {
            skillSaucer.imageDef = imageDef;
            skillSaucer.name = "skillSaucer";

            // The new button takes the slot's multi-touch setting.
            skillButton.multiTouch = multiTouch;

            // The button is added before the saucer, so the saucer comes after it in the child
            // list.
            addSubUI(skillButton);
            addSubUI(skillSaucer);

            // お皿は何も反応させない
            skillSaucer.setTouchListener(null);
        }
    }

    /**
     * Scales the plate uniformly on both axes without touching the button.
     */
    public void setPlateScale(float value) {
        skillSaucer.setScale(value, value);
    }

    public UISkillButton getSkillButton() {
        return skillButton;
    }
}
