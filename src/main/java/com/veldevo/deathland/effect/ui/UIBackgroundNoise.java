/*
 * Plays one fixed 45-update burst of four overlaid texture layers at a set position, scale and
 * opacity. Each call to update recomputes every layer's alpha, and some layers' scales, from the
 * frame count alone. It then multiplies each alpha by this noise's own opacity and moves to the
 * next frame. draw renders only the layers whose resulting alpha is above zero. isDone tells the
 * owner when the burst has ended.
 */
package com.veldevo.deathland.effect.ui;

import com.veldevo.deathland.resource.texturedata.TxtBGEffect7;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

class UIBackgroundNoise {
	private static final TextureUsageInf blueNoise1 = TxtBGEffect7.getUsageInfo(TxtBGEffect7.IMGID.IMG_ID_1);
	private static final TextureUsageInf blueNoise2 = TxtBGEffect7.getUsageInfo(TxtBGEffect7.IMGID.IMG_ID_2);
	private static final TextureUsageInf blueNoise3 = TxtBGEffect7.getUsageInfo(TxtBGEffect7.IMGID.IMG_ID_3);
	private static final TextureUsageInf blueNoise4 = TxtBGEffect7.getUsageInfo(TxtBGEffect7.IMGID.IMG_ID_4);
		
	protected static final String alphaShader = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");
	
	/**
	 * The Float half of each pair is the layer's alpha, handed to the shader through the matching
	 * uniforms list.
	 */
	private final Pair<Integer, Float> alpha1 = new Pair<Integer, Float>(0, 0f);
	private final Pair<Integer, Float> alpha2 = new Pair<Integer, Float>(0, 0f);
	private final Pair<Integer, Float> alpha3 = new Pair<Integer, Float>(0, 0f);
	private final Pair<Integer, Float> alpha4 = new Pair<Integer, Float>(0, 0f);
	private final List<Pair<Integer, Float>> uniforms1 = new ArrayList<Pair<Integer, Float>>();
	private final List<Pair<Integer, Float>> uniforms2 = new ArrayList<Pair<Integer, Float>>();
	private final List<Pair<Integer, Float>> uniforms3 = new ArrayList<Pair<Integer, Float>>();
	private final List<Pair<Integer, Float>> uniforms4 = new ArrayList<Pair<Integer, Float>>();
	
	private static final int DURATION = 45;
	private int frame = 0;
	
	/**
	 * Only scaleY1, scaleX4 and scaleY4 ever change; the other layers stay at full size times
	 * scale.
	 */
	private float scaleX1 = 1f;
	private float scaleY1 = 1f;
	private float scaleX2 = 1f;
	private float scaleY2 = 1f;
	
	private float scaleX3 = 1f;
	private float scaleY3 = 1f;
	
	private float scaleX4 = 1f;
	private float scaleY4 = 1f;
	
	private final int x;
	private final int y;
	private final float z;
	private final float scale;
	private final float alpha;
	
	
	UIBackgroundNoise(final int x, final int y, final float z, final float scale, final float alpha){
		this.x     = x;
		this.y     = y;
		this.z     = z;
		this.scale = scale;
		this.alpha = alpha;
		
		uniforms1.add(alpha1);
		uniforms2.add(alpha2);
		
		uniforms3.add(alpha3);
		
		uniforms4.add(alpha4);
	}
	
	/**
	 * Layer 1 opens from zero height (scaleY 0, then 0.5, then 1). Its alpha holds at 1 for frames
	 * 0 to 2, steps 0.5, 0.75, 1.0 for frames 3 to 5, then 0.2 and 0.1, and is 0 from frame 8 on.
	 */
	private void update1(){
		if (frame < 2) {
			scaleY1 = frame * 0.5f;
		}
		else {
			scaleY1 = 1f;
		}
		
		if (frame < 3) {
			alpha1.setSecond(1f);
		}
		else
			if (frame < 6) {
				alpha1.setSecond((0.25f * (frame - 3)) + 0.5f);
			}
		else if (frame < 8) {
			alpha1.setSecond(0.2f - (0.1f * (frame - 6)));
		}
		else {
			alpha1.setSecond(0f);
		}
		
	}
	
	/**
	 * Layer 2 is visible only in frames 11 to 21: full until frame 16, then fading 1.0, 0.95 ...
	 * 0.8, then hidden.
	 */
	private void update2(){
		if (frame < 11) {
			alpha2.setSecond(0f);
		}
		else if (frame < 17) {
			alpha2.setSecond(1f);
		}
		
		else if (frame < 22) {
			alpha2.setSecond(1f - (0.05f * (frame - 17)));
		}
		else {
			alpha2.setSecond(0f);
		}
	}
	
	/**
	 * Layer 3 shows in frames 25 to 33: full until frame 30, then 0.5, 0.65, 0.8, then hidden.
	 */
	private void update3(){
		if (frame < 25) {
			alpha3.setSecond(0f);
		}
		else if (frame < 31) {
			alpha3.setSecond(1f);
		}
		else if (frame < 34) {
			alpha3.setSecond(0.5f + (0.15f * (frame - 31)));
		}
		else {
			alpha3.setSecond(0f);
		}
	}
	
	private void update4(){
		if (frame < 6) {
			scaleX4 = 1.2f;
		}
		else if (frame < 39) {
			// Narrows linearly from 1.2 at frame 6 to about 1.006 at frame 38. It then widens to
			// 1.0 and 1.4 and holds at 1.8.
			scaleX4 = 1f + ((0.2f * (39 - frame)) / 33);
		}
		else if (frame < 41) {
			scaleX4 = 1f + (0.4f * (frame - 39));
		}
		else {
			scaleX4 = 1.8f;
		}
		
		if (frame < 2) {
			scaleY4 = 0.5f * frame;
		}
		else if (frame < 39) {
			scaleY4 = 1f;
		}
		else if (frame < 41) {
			// At frames 39 and 40 the height collapses to 1.0 and then 0.55, and holds at 0.1
			// afterwards; with the widening above, this flattens the layer into a streak.
			scaleY4 = 1f - (0.45f * (frame - 39));
		}
		else {
			scaleY4 = 0.1f;
		}
		
		// A hand-timed flicker across the whole burst that hides layer 4 during frames 11 and 25
		// to 30.
		if (frame < 5) {
			alpha4.setSecond(0.6f);
		}
		else if (frame < 9) {
			alpha4.setSecond(1f);
		}
		else if (frame < 10) {
			alpha4.setSecond(0.2f);
		}
		else if (frame < 11) {
			alpha4.setSecond(1f);
		}
		else if (frame < 12) {
			alpha4.setSecond(0f);
		}
		else if (frame < 17) {
			alpha4.setSecond(0.2f);
		}
		else if (frame < 22) {
			alpha4.setSecond(0.2f + (0.1f * (frame - 17)));
		}
		else if (frame < 25) {
			alpha4.setSecond(1f);
		}
		else if (frame < 31) {
			alpha4.setSecond(0f);
		}
		else if (frame < 34) {
			alpha4.setSecond(0.5f - (0.15f * (frame - 31)));
		}
		else if (frame < 36) {
			alpha4.setSecond(1f - ((frame - 34) * 0.4f));
		}
		else if (frame < 42) {
			alpha4.setSecond(0.2f);
		}
		else if (frame < 43) {
			alpha4.setSecond(1f);
		}
		else {
			alpha4.setSecond(0f);
		}	
	}
	
	void update() {
		update1();
		update2();
		update3();
		update4();
		
		// Each updateN sets an absolute value first, so this scaling never compounds across
		// frames: an opacity of 0.5 caps every layer at 0.5.
		alpha1.setSecond(alpha1.getSecond() * alpha);
		alpha2.setSecond(alpha2.getSecond() * alpha);
		alpha3.setSecond(alpha3.getSecond() * alpha);
		alpha4.setSecond(alpha4.getSecond() * alpha);
		
		frame++;
	}
	
	/**
	 * A layer whose alpha is 0, whether from its timeline or from a zero opacity, is skipped
	 * instead of drawn.
	 */
	public void draw(){
		
		if (alpha1.getSecond() > 0f) {
			SpriteBatch.get().draw2D(alphaShader, blueNoise1, x, y, z, 0f, 0, 0, scaleX1 * scale, scaleY1 * scale, Align.CENTER, uniforms1);
		}
		
		if (alpha2.getSecond() > 0f) {
			SpriteBatch.get().draw2D(alphaShader, blueNoise2, x, y, z, 0f, 0, 0, scaleX2 * scale, scaleY2 * scale, Align.CENTER, uniforms2);
		}
		
		if (alpha3.getSecond() > 0f) {
			SpriteBatch.get().draw2D(alphaShader, blueNoise3, x, y, z, 0f, 0, 0, scaleX3 * scale, scaleY3 * scale, Align.CENTER, uniforms3);
		}
		
		if (alpha4.getSecond() > 0f) {
			SpriteBatch.get().draw2D(alphaShader, blueNoise4, x, y, z, 0f, 0, 0, scaleX4 * scale, scaleY4 * scale, Align.CENTER, uniforms4);
		}
	}
	
	/**
	 * frame reaches 45 after the 45th update, and the owner removes the noise in that same update,
	 * before any draw.
	 */
	boolean isDone() {
		return frame >= DURATION;
	}

}
