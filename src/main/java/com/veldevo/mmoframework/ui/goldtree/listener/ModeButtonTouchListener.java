/*
 * Replaces the base press behaviour for buttons inside a mode selector: the parent, which must be
 * a UIModeSelect, is told the mode changed and the button is activated, with no sound or top-UI
 * action.
 */
package com.veldevo.mmoframework.ui.goldtree.listener;

import com.veldevo.mmoframework.ui.goldtree.component.UIButton;
import com.veldevo.mmoframework.ui.goldtree.component.UIModeSelect;
import com.veldevo.mmoframework.utils.LogUtil;

public class ModeButtonTouchListener extends ButtonTouchListener {

	public ModeButtonTouchListener(UIButton parentButton) {
		super(parentButton);
	}

	@Override
	public void onButtonPressed() {
		((UIModeSelect)parentButton.getParent()).onModeChanged();
		parentButton.onButtonActivated();
		if (LogUtil.isEnable()) LogUtil.logi("wat", "thefuck?");
	}
}
