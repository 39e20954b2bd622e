/*
 * Draws the inherited longValue through NumberDrawer with a sprite alpha shader, whose single
 * uniform entry is the alpha value set by setAlpha.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.NumberDrawer;
import com.veldevo.mmoframework.ui.goldtree.component.UINumberValue;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class UIDigitalNumberValue extends UINumberValue  {
	
	private String alphaShader = null;
	private List<Pair<Integer, Float>> alphaUniforms = new ArrayList<>();
	/**
	 * The same Pair object sits inside alphaUniforms, so setAlpha takes effect on the next draw
	 * without rebuilding the list.
	 */
	private Pair<Integer, Float> imageAlpha = new Pair<>(0, 1.0f);
	
	@Override
	protected void onLoad() {
		super.onLoad();
		alphaShader = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");
		// Clearing first keeps repeated loads from adding duplicate uniform entries.
		alphaUniforms.clear();
		alphaUniforms.add(imageAlpha);
	}
	
	@Override
	protected void onDraw() {
		NumberDrawer.get().drawNumber(longValue, numbersDefinition, getPadding(), this, alphaShader, alphaUniforms, getScaleX(), getScaleY());
	}
	

	public void setAlpha(float alpha) {
		imageAlpha.setSecond(alpha);
	}
	

}
