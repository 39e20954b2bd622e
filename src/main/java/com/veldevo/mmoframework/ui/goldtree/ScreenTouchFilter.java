package com.veldevo.mmoframework.ui.goldtree;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;

public interface ScreenTouchFilter {
	// 指定座標でコンポーネントがタッチされているかを返す
	public boolean isTouched(UIComponent component, int x, int y);
}
