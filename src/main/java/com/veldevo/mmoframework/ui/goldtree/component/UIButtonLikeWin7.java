/*
 * Animates a button as it appears: when made visible it grows from 0.92 to 1.05 scale while alpha
 * rises from 0.3 to 1.0, then settles back to 1.0 and stays in SHOW. onUpdate drives this through
 * AnimeState and showTimer, and writes alpha into myUniforms for the alpha sprite shader that
 * setVisible installs. A press briefly scales the button to 1.1 until scaleTimer finishes. A
 * shader and uniforms set from outside replace the alpha shader when drawing.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class UIButtonLikeWin7 extends UIButton{

	/**
	 * START_SCALE + ADD_SCALE gives the 1.05 peak of the first phase, and SUB_SCALE brings it back
	 * down to 1.00 in the second phase.
	 */
	private static final float START_SCALE = 0.92f;
	private static final float ADD_SCALE = 0.13f;
	private static final float SUB_SCALE = 0.05f;
	private static final int ANIME_INTERVAL = 150;
	private static final int ANIME_2ND_INTERVAL = 20;

	private static final float START_ALPHA = 0.3f;
	private static final float ADD_ALPHA = 0.7f;
	private static final int TOUCH_ANIME_INTERVAL = 100;

	private int widthHalf, heightHalf;

	private enum BUTTON_WIN7_STATUS{
		NORMAL,
		HIGHLIGHT;
	}

	private enum AnimeState{
		NONE,
		SCALE_ANIME,
		SCALE_ANIME_2ND,
		SHOW,
	}

	protected BUTTON_WIN7_STATUS buttonStatus = BUTTON_WIN7_STATUS.NORMAL;
	protected AnimeState animeState = AnimeState.NONE;
	/**
	 * showTimer times the appear phases and scaleTimer times the press scale; the two run
	 * independently.
	 */
	protected HotTimer showTimer = new HotTimer();
	protected HotTimer scaleTimer = new HotTimer();
	protected boolean touchAnimeFlg = false;
	protected float animeScale = 1.0f;
	protected float currentAlpha = 1.0f;

	private String shader = "";
	/**
	 * The copy constructor assigns the same list reference, so copies share one list.
	 */
	private List<Pair<Integer, Float>> uniforms = new ArrayList<Pair<Integer, Float>>();

	public UIButtonLikeWin7() {
		super();
	}

	public UIButtonLikeWin7(UIButtonLikeWin7 src) {
		super(src);

		if (src != null) {
			buttonStatus = src.buttonStatus;
			animeState = src.animeState;
			showTimer = new HotTimer(src.showTimer);
			scaleTimer = new HotTimer(src.scaleTimer);
			touchAnimeFlg = src.touchAnimeFlg;
			animeScale = src.animeScale;
			currentAlpha = src.currentAlpha;
			shader = src.shader;
			uniforms = src.uniforms;
		}
	}

	/**
	 * Leaves animeState alone, so an appear animation still in progress keeps overwriting scale
	 * and alpha on the next update.
	 */
	private void resetButton() {
		buttonStatus = BUTTON_WIN7_STATUS.NORMAL;
		touchAnimeFlg = false;
		showTimer.reset();
		scaleTimer.reset();
		animeScale = 1.0f;
		currentAlpha = 1.0f;

		updateButtonAlpha();
	}

	/**
	 * Replaces the contents with a single (0, alpha) pair; it must run after every change to
	 * currentAlpha, because drawing reads myUniforms and not currentAlpha.
	 */
	private void updateButtonAlpha() {
		myUniforms.clear();
		myUniforms.add(new Pair<Integer,Float>(0, currentAlpha));
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser){
		super.onXmlPropertiesSet(parser);
		// Also recomputed in onDraw, so the halves follow any later size change.
		widthHalf = getWidth() / 2;
		heightHalf = getHeight() / 2;
	}

	@Override
	public void onButtonSelected(){
		buttonStatus = BUTTON_WIN7_STATUS.HIGHLIGHT;
		// Holds the 1.1 scale for TOUCH_ANIME_INTERVAL; onUpdate calls resetButton once scaleTimer
		// finishes.
		scaleTimer.set(TOUCH_ANIME_INTERVAL);
		touchAnimeFlg = true;
		animeScale = 1.1f;
	}

	@Override
	public void onButtonUnselected(){
		resetButton();
	}

	@Override
	public void onButtonActivated(){
		resetButton();
	}

	@Override
	public void onUpdate(){

		if(animeState == AnimeState.SCALE_ANIME){
			showTimer.run();
			// At ratio 0.5 scale is 0.92 + 0.065 = 0.985 and alpha is 0.3 + 0.35 = 0.65. When the
			// timer finishes, both snap to their end values of 1.05 and 1.0.
			animeScale = START_SCALE + showTimer.getElapsedTimeRatio() * ADD_SCALE;
			currentAlpha = START_ALPHA + showTimer.getElapsedTimeRatio() * ADD_ALPHA;

			updateButtonAlpha();
			if(showTimer.isFinished()){
				animeScale = START_SCALE + ADD_SCALE;
				animeState = AnimeState.SCALE_ANIME_2ND;
				showTimer.set(ANIME_2ND_INTERVAL);

				currentAlpha = 1.0f;
				updateButtonAlpha();
			}
		}
		else if(animeState == AnimeState.SCALE_ANIME_2ND){
			showTimer.run();
			// At ratio 0.5 scale is 1.05 − 0.025 = 1.025; on finish it snaps to 1.0 and the
			// animation stops in SHOW.
			animeScale = START_SCALE + ADD_SCALE - SUB_SCALE * showTimer.getElapsedTimeRatio();
			if(showTimer.isFinished()){
				animeScale = 1.0f;
				animeState = AnimeState.SHOW;
			}
		}

		// Runs after the appear phases, which set animeScale themselves, so during those phases a
		// press does not hold its 1.1 scale.
		if(touchAnimeFlg){
			scaleTimer.run();
			if(scaleTimer.isFinished()){
				resetButton();
			}
		}
	}

	@Override
	protected void onDraw(){
		if(txtUsasge != null){
			widthHalf = getWidth() / 2;
			heightHalf = getHeight() / 2;
			drawImage(txtUsasge.getTextureUsageInf(), 0.0f);
		}
	}

	@Override
	public void setVisible(boolean visible){
		super.setVisible(visible);

		// An empty useShader is replaced by the alpha sprite shader even when hiding, so later
		// draws take the shader branch and the currentAlpha uniform applies.
		if (useShader.length() == 0) {
			useShader = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");
		}

		if(visible){
			animeState = AnimeState.SCALE_ANIME;
			showTimer.set(ANIME_INTERVAL);

			animeScale = START_SCALE;

			currentAlpha = START_ALPHA;

			updateButtonAlpha();
		}
	}

	protected void drawImage(TextureUsageInf tex,float offset){

		// The clip path is reached only while useShader is empty. Otherwise a non-empty shader
		// from setShader wins with its own uniforms, and the fallback is useShader with the alpha
		// uniform.
		if (useShader.length() == 0) {
			if (isClippingRequired()) {
				SpriteBatch.get().draw2D(
						GoldTree.get().getClipSpriteShaderName(),
						tex,
						getXPosition() + widthHalf, getYPosition() + heightHalf,
						zValue - offset, getRotAngle(), getScaleX()*animeScale, getScaleY()*animeScale,
						Align.CENTER, this.getParent().getClippingUniforms());
			}
			else {
				SpriteBatch.get().draw2D(
						tex,
						getXPosition() + widthHalf, getYPosition() + heightHalf,
						zValue - offset, getRotAngle(), getScaleX()*animeScale, getScaleY()*animeScale,
						Align.CENTER);
			}
		}
		else if (shader.length() > 0) {
			SpriteBatch.get().draw2D(
					shader,
					tex,
					getXPosition() + widthHalf, getYPosition() + heightHalf,
					zValue - offset, getRotAngle(), getScaleX()*animeScale, getScaleY()*animeScale,
					Align.CENTER, uniforms);
		}
		else {
			SpriteBatch.get().draw2D(
					useShader,
					tex,
					getXPosition() + widthHalf, getYPosition() + heightHalf,
					zValue - offset, getRotAngle(), getScaleX()*animeScale, getScaleY()*animeScale,
					Align.CENTER, myUniforms);
		}
	}

	public void setShader(String shader) {
		this.shader = shader;
	}

	public void setUniforms(List<Pair<Integer, Float>> uniforms) {
		this.uniforms = uniforms;
	}
}
