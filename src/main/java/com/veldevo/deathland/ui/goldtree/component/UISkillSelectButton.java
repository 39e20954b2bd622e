/*
 * Builds a button that shows a skill icon next to its name and remembers the skill id so callers
 * can tell which skill was pressed. The constructor sets a horizontal list layout and adds an
 * image child and a label child, both named so they can be found later. The width is a fixed value
 * scaled for the device, and the height follows the icon image. Every lifecycle hook is empty.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.component.UIButton;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.layout.ListLayout;
import com.veldevo.mmoframework.ui.goldtree.listener.ButtonTouchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.ui.goldtree.xml.Orientation;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.VirtualManager;

public class UISkillSelectButton extends UIButton {
    /**
     * Float and int forms of the same unscaled width; getWidth uses the int form.
     */
    public static final float FIX_WIDTH_F = 180f;
    public static final int FIX_WIDTH = 180;

    private long skillID;
    UIImage skillImg;
    UILabel textImg;

    public UISkillSelectButton(long skillID, String imageDef, String text) {

        // The same image definition is given to the button and to its icon child.
        this.imageDef = imageDef;

        ListLayout layout = new ListLayout();
        layout.orientation = Orientation.HORIZONTAL;
        // 4 units of padding separate the icon from the label.
        layout.padding = 4;
        setContentLayout(layout);

        this.skillID = skillID;

        setTouchListener(new ButtonTouchListener(this));

        skillImg = new UIImage();
        skillImg.name = "skillImg";
        skillImg.imageDef = imageDef;


        textImg = new UILabel();
        textImg.name = "skillName";
        textImg.text = text;
        textImg.textSize = 18;
        textImg.textColor = "white";
        textImg.gravity = Gravity.CENTER;


        // Children are added in this order, so the horizontal layout places the icon to the left
        // of the name.
        addSubUI(skillImg);
        addSubUI(textImg);

    }

    public long getSkillID() {
        return skillID;
    }






    @Override
    protected void onXmlPropertiesSet(UIParser parser) {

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

    @Override
    public int getWidth() {
        // Example: 180 scaled by a device factor of 1.5 gives 270.
        return isCalculateSize() ? VirtualManager.get().getScaleInt(FIX_WIDTH) : 0;
    }

    @Override
    public int getHeight() {
        // Height tracks the icon, so a taller label is not counted.
        return isCalculateSize() ? skillImg.getHeight() : 0;
    }

}
