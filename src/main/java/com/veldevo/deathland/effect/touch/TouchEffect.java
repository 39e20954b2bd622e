/*
 * Animates one touch ripple over eleven update calls. Each update sets scale to (frame+1)/10 and
 * alpha to (10-frame)/10, so the sprite grows from 0.1 to 1.1 and fades from 1.0 to 0. On the
 * fourth update it may spawn a follow-up effect through TouchEffectManager. The follow-up goes to
 * the same spot with a higher samePosition if the touch has not moved, or to the moved spot if it
 * has. onMove and onTouchUp let the manager steer or cancel that spawn.
 */
package com.veldevo.deathland.effect.touch;

import com.veldevo.deathland.resource.texturedata.TxtFontSyn;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/** タッチ時に表示する波紋のエフェクトのクラス **/
class TouchEffect {
	private static final int SAME_POSITION_MAX = 10;
	//エフェクトを描画するZ座標
	private static final float BASE_Z = -1.0000039E06F;
	//拡大縮小のフレーム速度
	private static final int DURATION = 10;
	//波紋を出すタイミング
	private static final int RIPPLE_TIMING = 4;

	private static final TextureUsageInf touchEffect = TxtFontSyn.getUsageInfo(TxtFontSyn.IMGID.IMG_ID_TAP_EFF);
	private static final int rotOffset = 0;
	protected static final String alphaShader = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");

	/**
	 * The same Pair object is stored in uniforms, so changing its second value in update changes
	 * the alpha that draw passes to the shader.
	 */
	private final Pair<Integer, Float> alpha = new Pair<Integer, Float>(0, 1f);
	private final List<Pair<Integer, Float>> uniforms = new ArrayList<Pair<Integer, Float>>();
	private boolean rippleDone = false;
	private float scale = 1f;
	private int frame = 0;

	// タッチ時の座標
	private final int x, y;
	// 同じ座標にエフェクトを出し続けると増えていくので最大でSAME_POSITION_MAX段階までエフェクトを出す
	private final int samePosition;

	private int rippleX, rippleY;

	final int pointerID;

	TouchEffect(int x, int y, int pointerID, int samePosition){
		this.x = x;
		this.y = y;
		rippleX = x;
		rippleY = y;
		this.pointerID = pointerID;
		this.samePosition = samePosition;
		uniforms.add(alpha);
	}

	public void update(){
		scale = ((float)(frame+1)) / DURATION;
		alpha.setSecond(((float)(DURATION-frame))/DURATION);
		// Incremented after scale and alpha are computed, so the first update uses frame 0. The
		// ripple check below sees frame 4 after the fourth update.
		frame++;

		// 波紋を出す
		if(!rippleDone && frame == RIPPLE_TIMING){
			rippleDone = true;

			// 押した場所と動かした場所が同じ場合は同じ場所にエフェクトを出す
			if(x == rippleX && y == rippleY){
				final int nextSamePosition = samePosition + 1;
				// 最大段階に達していなければ次のエフェクトを作る
				if(samePosition < SAME_POSITION_MAX){
					TouchEffectManager.get().addEffect(rippleX, rippleY, pointerID, nextSamePosition);
				}

			}else{

			// 押された場所と動かした場所が違う場合は、動かした場所にエフェクトを出す
				TouchEffectManager.get().addEffect(rippleX, rippleY, pointerID);
			}
		}
	}

	public void draw(){
		SpriteBatch.get().draw2D(
				alphaShader,
				touchEffect,
				x,
				y,
				BASE_Z,
				45f,
				0,
				0,
				scale,
				scale,
				Align.CENTER,
				uniforms);
	}

	public boolean isDone(){
		// True after the eleventh update, when frame reaches 11.
		return frame > DURATION;
	}

	public void onMove(int x, int y){
		rippleX = x;
		rippleY = y;
	}

	public void onTouchUp(){
		// まだリップルが出ていなくても、これ以降は出さない
		rippleDone = true;
	}
}
