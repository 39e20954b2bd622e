/*
 * Image that acts as a button. It sets a default sound effect name, installs a button touch
 * listener configured with actionOnDown when XML properties are set or when copied, and reports
 * the unselected state on reset. The three selection callbacks are empty hooks.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.listener.ButtonTouchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;

public class UIButton extends UIImage {
    
    public boolean mute = false;
    public boolean actionOnDown;

    public UIButton() {
        sfx = "button_activated";
    }
    
    public UIButton(UIButton src) {
        super(src);

        if(src != null) {
            this.actionOnDown = src.actionOnDown;
            this.mute = src.mute;
            setTouchListener(new ButtonTouchListener(this, actionOnDown));
        }
    }

    public void onButtonSelected() {}

    public void onButtonUnselected() {}
        
    public void onButtonActivated() {}

    @Override
    protected void onReset() {
        onButtonUnselected();
    }
    
    @Override
    protected void onXmlPropertiesSet(UIParser parser) {
        super.onXmlPropertiesSet(parser);
        // The listener is created after the parent has applied the XML properties, and it receives
        // actionOnDown by value, so a later change to the field does not reach it without a new
        // listener.
        setTouchListener(new ButtonTouchListener(this, actionOnDown));
    }
}
