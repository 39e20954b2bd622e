/*
 * Draws an animated backdrop centred on the virtual screen: three stacked textures rotate at their
 * own speeds, and the top layer also pulses in scale and alpha. The colour set is chosen by mode,
 * and in mode 0 short-lived noise sprites also spawn at random points around the centre. update
 * and draw take turns through the updated/drawn flags, so each call to update is drawn at most
 * once and each draw follows one update. Static fields (textures, random source, screen centre)
 * are shared by every instance, while the animation state belongs to each instance.
 */
package com.veldevo.deathland.effect.ui;

import com.veldevo.deathland.resource.texturedata.TxtBGEffect;
import com.veldevo.deathland.resource.texturedata.TxtBGEffect10;
import com.veldevo.deathland.resource.texturedata.TxtBGEffect2;
import com.veldevo.deathland.resource.texturedata.TxtBGEffect3;
import com.veldevo.deathland.resource.texturedata.TxtBGEffect4;
import com.veldevo.deathland.resource.texturedata.TxtBGEffect5;
import com.veldevo.deathland.resource.texturedata.TxtBGEffect6;
import com.veldevo.deathland.resource.texturedata.TxtBGEffect8;
import com.veldevo.deathland.resource.texturedata.TxtBGEffect9;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.MersenneTwisterFast;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UIBackgroundEffect {
	private static final TextureUsageInf red1;
	private static final TextureUsageInf red2;
	private static final TextureUsageInf red3;
	private static final TextureUsageInf blue1;
	private static final TextureUsageInf blue2;
	private static final TextureUsageInf blue3;
	private static final TextureUsageInf purple1;
	private static final TextureUsageInf purple2;
	private static final TextureUsageInf purple3;
	/**
	 * All three layers and every noise sprite use this same depth (noiseZ has the same value).
	 */
	private static final float baseZ = 900000000f;
	private static final int rotOffset = 0;
	protected static final String alphaShader = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");
	
	static {
		red1 = TxtBGEffect.getUsageInfo();
		red2 = TxtBGEffect2.getUsageInfo();
		red3 = TxtBGEffect3.getUsageInfo();
		
		blue1 = TxtBGEffect4.getUsageInfo();
		blue2 = TxtBGEffect5.getUsageInfo();
		blue3 = TxtBGEffect6.getUsageInfo();
		
		purple1 = TxtBGEffect8.getUsageInfo();
		purple2 = TxtBGEffect9.getUsageInfo();
		purple3 = TxtBGEffect10.getUsageInfo();
		
	}
	
	/**
	 * One generator shared by all instances, so noise placement draws from a single sequence.
	 */
	private static final MersenneTwisterFast random = new MersenneTwisterFast();
	private static final int centerX = (int) VirtualManager.get().getScreenWidthHalf();
	private static final int centerY = (int) VirtualManager.get().getScreenHeightHalf();
	private static final int noiseOffsetMin = 150;
	
	/**
	 * Offsets fall in [150, 150 + range), on either side of the centre: with a half-width of 640,
	 * range is 440 and x lands in 51..490 or 790..1229. The range must be positive for nextInt.
	 */
	private static final int noiseOffsetXRange = ((int) VirtualManager.get().getScreenWidthHalf()  - noiseOffsetMin) - 50;
	private static final int noiseOffsetYRange = ((int) VirtualManager.get().getScreenHeightHalf() - noiseOffsetMin) - 50;
	private static final float noiseScaleMin = 0.25f;
	private static final float noiseScaleMax = 0.75f;
	/**
	 * Each *Range constant equals its max minus its min, so min + nextFloat() * range stays in
	 * [min, max).
	 */
	private static final float noiseScaleRange = 0.5f;
	private static final float noiseAlphaMin = 0.5f;
	private static final float noiseAlphaMax = 1f;
	private static final float noiseAlphaRange = 0.5f;
	private static final int addNextNoiseMin = 250;
	private static final int addNextNoiseMax = 750;
	private static final int addNextNoiseRange = 500;
	private static final float noiseZ = 900000000f;
	
	private final LinkedList<UIBackgroundNoise> noises = new LinkedList<UIBackgroundNoise>();
	/**
	 * Finished noises are gathered here and removed after the loop, so the list is not changed
	 * while it is being walked by index.
	 */
	private final List<UIBackgroundNoise> removeNoises = new ArrayList<UIBackgroundNoise>();

	/**
	 * The Float half carries the pulsing alpha, and uniforms1 passes it to the alpha shader.
	 */
	private final Pair<Integer, Float> alpha1 = new Pair<Integer, Float>(0, 0f);
	private final List<Pair<Integer, Float>> uniforms1 = new ArrayList<Pair<Integer, Float>>();
	private float angle1 = 0f;
	private float angle2 = 0f;
	private float angle3 = 0f;
	
	/**
	 * Starts at 0, so the first noise spawns on the first mode-0 update.
	 */
	private long addNoiseTime = 0;
	private float scale1 = 1f;
	
	private int frame = 0;
	private int mode = 0;
	
	/**
	 * Together with drawn this forms a handshake: drawn starts true, so a draw before any update
	 * renders nothing.
	 */
	private boolean updated = false;
	private boolean drawn = true;
	
	public UIBackgroundEffect(final int mode){
		uniforms1.add(alpha1);
		this.mode = mode;
	}
	
	public void update() {
		if (!updated) {
			updated = true;
			drawn   = false;
			
			// The layers turn at different speeds in degrees per update, with angle2 turning
			// backwards; each angle wraps within [0, 720).
			angle1 += 0.625f;
			angle2 -= 0.125f;
			angle3 += 0.125f;
			
			if (angle1 >= 720f) {
				angle1 -= 720f;
			}
			
			if (angle2 < 0f) {
				angle2 += 720f;
			}
			
			if (angle3 >= 720f) {
				angle3 -= 720f;
			}
			
			// sin has a 60-frame period, so scale and alpha swing between 0.8 and 1.0: frame 15
			// gives 1.0, and frame 45 gives 0.8.
			scale1 = 0.9f + ((float) Math.sin(frame * Math.PI / 30) * 0.1f);
			alpha1.setSecond(0.9f + ((float) Math.sin(frame * Math.PI / 30) * 0.1f));
			
			if (mode == 0) {
				updateNoise();
			}
			
			frame++;
		}
	}
	
	private void updateNoise(){
		if (System.currentTimeMillis() >= addNoiseTime) {
			final int posX  = centerX + ((random.nextBoolean() ? 1 : -1) * (random.nextInt(noiseOffsetXRange) + noiseOffsetMin));
			final int posY  = centerY + ((random.nextBoolean() ? 1 : -1) * (random.nextInt(noiseOffsetYRange) + noiseOffsetMin));
			final float scale = noiseScaleMin + (random.nextFloat() * noiseScaleRange);
			final float alpha = noiseAlphaMin + (random.nextFloat() * noiseAlphaRange);

			noises.add(new UIBackgroundNoise(posX, posY, noiseZ, scale, alpha));
			// The next spawn comes 250 to 749 ms later in wall-clock time, not in frames.
			addNoiseTime = System.currentTimeMillis() + addNextNoiseMin + random.nextInt(addNextNoiseRange);
		}
		
		final int len = noises.size();
		
		for (int i = 0; i < len; ++i) {
			noises.get(i).update();
			if (noises.get(i).isDone()) {
				removeNoises.add(noises.get(i));
			}
		}
		
		if (removeNoises.size() > 0) {
			noises.removeAll(removeNoises);
			removeNoises.clear();
		}
		
	}
	
	/**
	 * Modes 0 and 3 and above use blue, 1 uses red and 2 uses purple; only mode 0 shows noise.
	 */
	public void draw(){
		if (!drawn) {
			updated = false;
			drawn   = true;
			
			TextureUsageInf bg1;
			TextureUsageInf bg2;
			TextureUsageInf bg3;
			
			switch (mode) {
			case 0:
				bg1 = blue1;
				bg2 = blue2;
				bg3 = blue3;
				break;
			case 1:
				bg1 = red1;
				bg2 = red2;
				bg3 = red3;
				break;
				
			case 2:
				bg1 = purple1;
				bg2 = purple2;
				bg3 = purple3;
				break;
				
			default:
				bg1 = blue1;
				bg2 = blue2;
				bg3 = blue3;
				break;
			}
			
			// Back to front: the plain layers go first, then bg1 goes on top with the alpha shader
			// and the pulsing scale.
			SpriteBatch.get().draw2D(bg3, centerX, centerY, baseZ, angle3, rotOffset, rotOffset, 1f, 1f, Align.CENTER);
			SpriteBatch.get().draw2D(bg2, centerX, centerY, baseZ, angle2, rotOffset, rotOffset, 1f, 1f, Align.CENTER);
			SpriteBatch.get().draw2D(alphaShader, bg1, centerX, centerY, baseZ,angle1, rotOffset, rotOffset, scale1, scale1, Align.CENTER, uniforms1);
			
			if (mode == 0) {
				final int len = noises.size();
				for (int i = 0; i < len; ++i) {
					noises.get(i).draw();
				}
			
			}
			
		}
		
	}
}
