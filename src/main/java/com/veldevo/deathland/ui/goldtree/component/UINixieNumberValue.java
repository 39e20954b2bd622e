/*
 * Draws the held long value through NumberDrawer with this component's numbers definition, padding
 * and X/Y scale, instead of the inherited drawing; loading is left to the superclass.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.NumberDrawer;
import com.veldevo.mmoframework.ui.goldtree.component.UINumberValue;

public class UINixieNumberValue extends UINumberValue {
	
	@Override
	protected void onLoad() {
		// 初回のパース
		super.onLoad();
	}
	
	@Override
	protected void onDraw() {
		NumberDrawer.get().drawNumber(this.longValue,
				this.numbersDefinition, this.getPadding(),
				this, null, null,
				this.getScaleX(), getScaleY());
	}

}
