/*
 * A star image that plays a reveal animation with an effect texture drawn over it. startAnimation
 * resets every timer and either waits or starts at once, playing a sound when the reveal begins.
 * Each update then drives the star's alpha and added scale from one timer and the effect's alpha
 * and scale from another, which first grows in and then shrinks away. When the star timer
 * finishes, endAnime leaves the star fully shown. Alpha reaches the shader through uniform lists
 * that hold the same pair objects the update changes, and nothing is drawn before the wait ends.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class UIBigStar extends UIImage {
	/* --- アニメーションタイマー --- */
	private static final int EFFECT_ANIME1_INTERVAL =  150 * 2;  //* エフェクトが現れるまでの時間
	/**
	 * The star timer (1000) outlasts both effect phases together (300 + 700).
	 */
	private static final int EFFECT_ANIME2_INTERVAL =  350 * 2;  //* エフェクトが消えるまでの時間
	private static final int IMAGE_SCALE_INTERVAL = 500 * 2;    //* イメージのアニメーション時間

	/* ステート定義　*/
	private static final int ASTATE_INIT = 0;
	private static final int ASTATE_WAIT = 1;
	private static final int ASTATE_UPDATE = 2;
	private static final int ASTATE_UPDATE_2 = 3;
	private static final int ASTATE_END = 4;

	/*　エフェクト用テクスチャ ID　*/
	public String effectDef;
	protected UITextureInf effectUsasge = null;

	/**
	 * onDraw tests state > ASTATE_WAIT, so the states after WAIT must keep larger values.
	 */
	private int animeState = ASTATE_INIT;
	private HotTimer imageTimer = new HotTimer();
	private HotTimer waitTimer = new HotTimer();
	private HotTimer effectScaleTimer = new HotTimer();

	private String alphaShader = "";
	private List<Pair<Integer, Float>> imageUniforms = new ArrayList<Pair<Integer, Float>>();
	private List<Pair<Integer, Float>> effectUniforms = new ArrayList<Pair<Integer, Float>>();
	/**
	 * These pairs are put into the uniform lists on load, so changing their second value changes
	 * what the shader receives without touching the lists.
	 */
	private Pair<Integer, Float> imageAlpha = new Pair<Integer, Float>(0, 0.0f);
	private Pair<Integer, Float> effectAlpha = new Pair<Integer, Float>(0, 0.0f);

	/**
	 * Extra effect scale on top of the star's scale: 1 at start, falling to 0 in UPDATE and to -1
	 * in UPDATE_2.
	 */
	private float effectAddScaleX = 0.0f;
	private float effectAddScaleY = 0.0f;

	@Override
	protected void onUnload() {

		super.onUnload();
		if(effectUsasge != null) {
			effectUsasge.release();
			effectUsasge = null;
		}
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		if(effectUsasge != null) {
			effectUsasge.load();
		}
		// 使用シェーダー名設定
		alphaShader = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");
		// Clearing first keeps one pair per list across repeated loads.
		effectUniforms.clear();
		effectUniforms.add(effectAlpha);
		imageUniforms.clear();
		imageUniforms.add(imageAlpha);
		this.setUseShader(alphaShader);
		this.setMyUniforms(imageUniforms);

		// initAnime leaves state INIT, so a freshly loaded star is neither drawn nor animated
		// until startAnimation.
		initAnime();
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		super.onXmlPropertiesSet(parser);
		if(effectDef != null && effectDef.length() > 0) {
			effectUsasge = new UITextureInf(parser.parseTextureUsage(effectDef));

		}

	}

	@Override
	protected void onUpdate() {
		super.onUpdate();
		if(animeState == ASTATE_WAIT){
			//* 待機時間
			waitTimer.run();
			if(waitTimer.isFinished()){
				animeState = ASTATE_UPDATE;
				PlatformFactory.get().getSEManager().play(SoundEffects.SHOW_RESULTSTAR);
			}
		} else if(animeState == ASTATE_UPDATE || animeState == ASTATE_UPDATE_2) {

			//* 星のサイズ
			if(imageTimer != null) {
				imageTimer.run();
				{//  星のサイズを設定
					float imgRatio = imageTimer.getElapsedTimeRatio();
					// Below 0.3 the star is invisible at +0.2 scale; from 0.3 to 0.6 it fades in
					// while shrinking, then grows back to +0.2 by 0.7 and settles by 0.8; past 0.8
					// no branch runs and the last values stay. At 0.45, alpha is (0.45-0.3)*3 =
					// 0.45 and the added scale is 0.2-0.2*0.45 = 0.11.
					if (imgRatio < 0.3f) {
						imageAlpha.setSecond(0.0f);
						setAddScale(0.2f, 0.2f);
					} else if (imgRatio <= 0.6f) {
						imageAlpha.setSecond(1.0f * ((imgRatio - 0.3f) * 3.0f));
						setAddScale(0.2f - 0.2f * ((imgRatio - 0.3f) * 3.0f), 0.2f - 0.2f * ((imgRatio - 0.3f) * 3.0f));
					} else if (imgRatio <= 0.7f) {
						imageAlpha.setSecond(1.0f);
						setAddScale(0.2f * ((imgRatio - 0.6f) * 10.0f), 0.2f * ((imgRatio - 0.6f) * 10.0f));
					} else if (imgRatio <= 0.8f) {
						imageAlpha.setSecond(1.0f);
						float scale = 0.2f - 0.2f * ((imgRatio - 0.7f) * 10.0f);
						// Clamps small negative results from a ratio just over 0.7 + 0.1.
						scale = scale <= 0.0f ? 0.0f : scale;
						setAddScale(scale, scale);
					}
				}
				// endAnime sets END, so from the next update neither timer advances.
				if(imageTimer.isFinished()) {
					endAnime();
				}
			}
			//* エフェクトのサイズ
			if(effectScaleTimer != null) {
				effectScaleTimer.run();
				// In UPDATE the effect fades in as its added scale falls from 1 to 0; in the next
				// phase it fades out as the added scale falls from 0 to -1.
				if (animeState == ASTATE_UPDATE) {
					effectAlpha.setSecond(effectScaleTimer.getElapsedTimeRatio());
					effectAddScaleX = 1.0f - effectScaleTimer.getElapsedTimeRatio(); ;
					effectAddScaleY = 1.0f - effectScaleTimer.getElapsedTimeRatio();;
				} else {
					effectAlpha.setSecond(1.0f - effectScaleTimer.getElapsedTimeRatio());
					effectAddScaleX = -effectScaleTimer.getElapsedTimeRatio(); ;
					effectAddScaleY = -effectScaleTimer.getElapsedTimeRatio();;
				}

				// The phase switch re-arms the effect timer with the 700 interval for the shrink.
				if (effectScaleTimer.isFinished() && animeState == ASTATE_UPDATE) {	//* エフェクトの拡大→縮小に移行
					animeState = ASTATE_UPDATE_2;
					effectScaleTimer.set(EFFECT_ANIME2_INTERVAL);
				}
			}
		}

	}


	@Override
	protected void onDraw() {
		if(animeState > ASTATE_WAIT) {
			super.onDraw();
			// エフェクトの表示
			if(effectUsasge != null) {
				// The effect is centred on the star's box, uses the star's rotation and sits 0.1
				// above it in z.
				SpriteBatch.get().draw2D(alphaShader, effectUsasge.getTextureUsageInf(), getXPosition() + getWidth()/2, getYPosition() + getHeight()/2, zValue + 0.1f, rotAngle, rotCenterX, rotCenterY, getEffectScaleX(), getEffectScaleY(), Align.CENTER, effectUniforms);
			}
		}

	}
	/**
	 * With scaleX 1 the effect starts at 2, reaches 1 at the phase switch and 0 when UPDATE_2
	 * ends.
	 */
	public float getEffectScaleX(){
		return scaleX + effectAddScaleX;
	}
	public float getEffectScaleY(){
		return scaleY + effectAddScaleY;
	}
	/** 待機時間の後にアニメーションを開始。<br>
	 *  @param wait
	 *   開始までの待機時間。0なら即座に開始
	 *  */
	public void startAnimation(int wait) {
		initAnime();
		animeState = ASTATE_WAIT;
		// A wait of 0 skips WAIT and plays the sound at once; waitTimer is still set but never
		// runs.
		if(wait == 0){
			animeState = ASTATE_UPDATE;
			PlatformFactory.get().getSEManager().play(SoundEffects.SHOW_RESULTSTAR);
		}
		waitTimer.set( wait );
	}

	public void initAnime() {
		imageAlpha.setSecond(0.0f);
		// Resets the star to hidden at base scale and the effect to alpha 0 at +1 scale, with both
		// timers re-armed from their full intervals.
		imageTimer.set( IMAGE_SCALE_INTERVAL );
		setAddScale(0.0f,0.0f);

		effectAlpha.setSecond(0.0f);
		effectScaleTimer.set( EFFECT_ANIME1_INTERVAL );
		effectAddScaleX = 1.0f;
		effectAddScaleY = 1.0f;

		waitTimer.reinit();
		animeState = ASTATE_INIT;
	}

	/**
	 * Leaves the star fully visible at base scale and the effect hidden; isAnimationEnded then
	 * reports true.
	 */
	public void endAnime(){
		imageAlpha.setSecond(1.0f);
		setAddScale(0.0f,0.0f);
		effectAlpha.setSecond(0.0f);
		imageTimer.reinit();
		waitTimer.reinit();
		animeState = ASTATE_END;
	}

	public boolean isAnimationEnded() {
		return animeState == ASTATE_END;
	}
}
