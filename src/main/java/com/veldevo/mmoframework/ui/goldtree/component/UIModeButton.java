/*
 * A captioned button with a mode string that installs a ModeButtonTouchListener bound to itself
 * once its XML properties are applied.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.listener.ModeButtonTouchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;

public class UIModeButton extends UILabelButtonEx {

	public String mode;

	@Override
	protected void onXmlPropertiesSet(	UIParser parser) {

		super.onXmlPropertiesSet(parser);

		setTouchListener(new ModeButtonTouchListener(this));
	}

}
