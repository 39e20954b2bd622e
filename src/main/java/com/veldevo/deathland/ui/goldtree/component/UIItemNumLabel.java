/*
 * A digit-only UILevelLabel with no LV icon; setValue goes through setLevel, so values clamp at
 * 999.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;

/**
 * アイテムの数を表す数字フォントテクスチャを描画するコンポーネント
 * 
 *
 */
public class UIItemNumLabel extends UILevelLabel {

	public UIItemNumLabel() {
	}

	public UIItemNumLabel(UIItemNumLabel src) {
		super(src);
	}

	/**
	 * UILevelLabelの動作をオーバーライド(lvの画像は使わない)
	 */
	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		setupComponent(parser, false);
	}

	public void setValue(int val) {
		setLevel(val);
	}

}
