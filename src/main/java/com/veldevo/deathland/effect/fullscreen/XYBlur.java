/*
 * Animates a blur full-screen effect by blending a luminance value between two arguments over a
 * time given in frames, while the per-step UV offsets are fixed in onSetUp. The clock starts when
 * the instance is built. Once the time has run out, each onUpdate either deactivates the effect
 * (FADE_OUT types) or, from the second finished update on, turns capture on (other types).
 * renderedOnce links onUpdate and isFinished: isFinished stays false until one finished update has
 * passed.
 */
package com.veldevo.deathland.effect.fullscreen;

import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.mmoframework.effect.fullscreen.FullScreenFX;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.util.ArrayList;

import org.json.JSONException;

public class XYBlur extends FullScreenFX{

	private enum ANIM_TYPE{
		FADE_IN,
		FADE_OUT,
		FADE_IN_INSTANT,
		FADE_OUT_INSTANT,
		;
		/**
		 * Any string not listed falls back to FADE_IN, and a null string throws because equals is
		 * called on it.
		 */
		public static ANIM_TYPE parse(String string){
			return (string.equals("FADE_IN") ? FADE_IN
					: string.equals("FADE_OUT") ? FADE_OUT
					: string.equals("FADE_IN_INSTANT") ? FADE_IN_INSTANT
					: string.equals("FADE_OUT_INSTANT") ? FADE_OUT_INSTANT
					: FADE_IN );
		}
	}
	private int animMillis;
	private float startLuminance;
	private float endLuminance;
	private ANIM_TYPE animType;

	// シェーダー用値
	private ArrayList<Float> luminance = new ArrayList<Float>();//ZBLUR_平均値
	private ArrayList<Float> uvOffsetH = new ArrayList<Float>();//ZBLUR_各ステップのH方向のオフセット
	private ArrayList<Float> uvOffsetV = new ArrayList<Float>();//ZBLUR_各ステップのV方向のオフセット

	// 更新用
	private long start = System.currentTimeMillis();//アニメーションを始めた時間(更新用)
	private boolean renderedOnce = false;

	public XYBlur() {
		super(0, false);
	}

	/**
	 * Offsets are multiples of these: on a 1280-wide screen, step i gets (i+1)*8/1280, so 0.00625,
	 * 0.0125, 0.01875 and 0.025.
	 */
	private final float widthReciprocal = 8.0f / VirtualManager.get().getScreenWidth();
	private final float heightReciprocal = 8.0f / VirtualManager.get().getScreenHeight();

	@Override
	public void onSetUp() throws JSONException{
		getInitialValue(0, 0, luminance);
		getInitialValue(0, 1, uvOffsetH);
		getInitialValue(1, 0, uvOffsetV);

		// Time is in frames. At 60 frames per second, Time 3 gives 3*1000/60 = 50 ms, and the
		// integer division drops any remainder.
		animMillis = getArguments().getInt("Time") * 1000 / DeathlandConstantResources.ONE_SECOND_FRAMES; // frame to millis
		animType = ANIM_TYPE.parse(getArguments().getString("Type"));
		startLuminance = (float)getArguments().getDouble("StartLuminance");
		endLuminance = (float)getArguments().getDouble("EndLuminance");
		// The offset lists must hold at least four entries after getInitialValue, or set throws.
		for(int i=0; i<4; i++){
			uvOffsetH.set(i, widthReciprocal * (i + 1));
			uvOffsetV.set(i, heightReciprocal * (i + 1));
		}
	}

	@Override
	public void onUpdate(){
		long now = System.currentTimeMillis();
		float elapsedRate;

		// Time 0 skips the blend, so the first update goes straight to the finished branch.
		if(animMillis == 0) elapsedRate = 1.0f;//値が0はいってきたらすぐに完了
		else elapsedRate = (float)(now - start) / animMillis;

		// With StartLuminance 1.0 and EndLuminance 0.5, halfway through gives 0.75.
		if(elapsedRate < 1.0){
			// luminanceの値を補間
			luminance.set(0, (1 - elapsedRate) * startLuminance + elapsedRate * endLuminance);
		}else{
			// 第一段階完了（ふわあっとBlurがかかるだけ）
			luminance.set(0, endLuminance);
			if(animType == ANIM_TYPE.FADE_OUT || animType == ANIM_TYPE.FADE_OUT_INSTANT){
				// FADE_OUTはアクティブを落とす（無効化）
				setActive(false);
				renderedOnce = true;
			}else{
				if(renderedOnce){
					// FADE_INはCaptureし続ける
					setCapture(true);
				}else{
					// 最初のフレームではまだCaptureされていないので Render のみ
					//The flag should set to true after the 1st drawing which always follows Update
					renderedOnce = true;
				}
			}
		}
		setValue(0, 0, luminance);
		setValue(0, 1, uvOffsetH);
		setValue(1, 0, uvOffsetV);
	}

	@Override
	public boolean isFinished() {
		boolean noAnimation;
		if(!renderedOnce) noAnimation = false;//1フレーム目描画していないのでアニメーションなんてしていませんでしょうや
		else if(animMillis == 0) noAnimation = true;//アニメーション無しの指定
		else{
			// True once the time elapsed since construction reaches animMillis.
			noAnimation = !(System.currentTimeMillis() - start < animMillis);//アニメーションの時間を過ぎたか否か
		}
		return noAnimation;
	}
}
