/*
 * A panel image that fades its main button alpha in and out over ten update steps during the
 * framework's come-in and get-out phases. The main button, the child standbybt under
 * attackModeSelect, is looked up on load and again on draw or update while it is still null.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.component.UIButton;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**攻撃モード選択ボタンを持つパネル。*/
public class UIAttackPanel extends UIImage {
	/**
	 * Each update step changes the alpha by 1/10 of this value.
	 */
	private final static float BTFADE_ANIME_FRAMES = 10.0f;              //* ボタンアニメーション時間(フレーム)
	private float animTime = 0.0f;
	private float mainButtonAlpha = 1.0f;
	private HotTimer lightRotTimer = new HotTimer();
	private HotTimer animeLightTimer = new HotTimer();
	private boolean animeLight;

	UIButton mainButton = null;
	private static String alphaShader;
	private Pair<Integer, Float> uniformPair = new Pair<Integer, Float>(0, 0.0f);
	List<Pair<Integer, Float>> uniforms = new ArrayList<Pair<Integer, Float>>();;



	@Override
	public void onUpdateCustomAfterComeIn() {
		// animTime grows by 0.1 per update and the alpha trails it by one step (0, 0.1, 0.2 …);
		// once animTime passes 1.0 the alpha is pinned to 1, the time is reset and come-in is
		// reported finished.
		if(animTime > 1.0f) {
			animTime = 0.0f;
			mainButtonAlpha = 1.0f;
			customAfterComingInFinished();
		}
		else {
			mainButtonAlpha = animTime;
			animTime += 1.0f / BTFADE_ANIME_FRAMES;
		}
	}
	@Override
	public void onUpdateCustomBeforeGetOut() {
		// Fade-out lowers the alpha by 0.1 per frame; once it reaches 0 the alpha and animation time
		// are zeroed and the finish callback fires.
		if (mainButtonAlpha <= 0.0f) {
			animTime = 0.0f;
			mainButtonAlpha = 0.0f;
			customBeforeGettingOutFinished();
		}
		else {
			mainButtonAlpha -= 1.0f / BTFADE_ANIME_FRAMES;
		}
	}


	@Override
	protected void onDraw() {
		super.onDraw();
		if(mainButton == null){
			// The lookup expects both attackModeSelect and its standbybt child to exist by the
			// first draw.
			mainButton = (UIButton)this.getChildByName("attackModeSelect").getChildByName("standbybt");
		}
	}

	@Override
	protected void onUpdate() {
		super.onUpdate();

		if(mainButton == null){
			mainButton = (UIButton)this.getChildByName("attackModeSelect").getChildByName("standbybt");
		}
	}


	@Override
	protected void onLoad() {
		super.onLoad();
		mainButton = (UIButton)this.getChildByName("attackModeSelect").getChildByName("standbybt");
	}
}
