/*
 * Shows a popup when a spirit levels up, with a scale-and-fade animation. A caller starts it with
 * updateAndComeIn, which caches the child components, fills in the icon and level, resets scale
 * and alpha, plays a jingle and calls comeInAndRun with setupAnime. setupAnime starts two timers,
 * and onUpdate then steps through SCALE_ANIME (scale 0.9 to 1.1, alpha 0.5 to 1.0),
 * SCALE_ANIME_2ND (scale back to 1.0) and SHOW, ending in END. Each step goes through
 * updateComponentAlphaScale, which pushes the shared currentScale and currentAlpha to every
 * component. When SHOW's timer finishes, the popup leaves and the stored callback runs.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.ui.goldtree.component.UILevelLabel;
import com.veldevo.deathland.ui.goldtree.component.UISynthesizerFontLabel;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UIRect;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class SpiritLevelUpUI extends HideNShowUI{
	/**
	 * Phases stepped by onUpdate. NONE does nothing until setupAnime runs, and END stays put until
	 * the next updateAndComeIn resets to NONE.
	 */
	private enum AnimeState{
		NONE, SCALE_ANIME, SCALE_ANIME_2ND,SHOW, END,
	}
	
	private static final float START_SCALE = 0.9f;
	private static final float ADD_SCALE = 0.1f;
	/**
	 * The first phase overshoots to START_SCALE + ADD_SCALE_OVER = 1.1, and the second subtracts
	 * ADD_SCALE so the popup settles at 1.0.
	 */
	private static final float ADD_SCALE_OVER = 0.2f;
	/**
	 * Alpha only changes in the first phase, rising from 0.5 to START_ALPHA + ADD_ALPHA = 1.0.
	 */
	private static final float START_ALPHA = 0.5f;
	private static final float ADD_ALPHA = 0.5f;
	/**
	 * Base factors that are multiplied by currentScale or currentAlpha; for example, at scale 1.1
	 * the icon is drawn at 1.1 * 0.8 = 0.88.
	 */
	private static final float DEFAULT_SYNTHE_SCALE = 0.6f;
	private static final float DEFAULT_ICON_SCALE = 0.8f;
	private static final float DEFAULT_RECT_ALPHA = 0.5f;
	/**
	 * Durations given to HotTimer.set for the two scale phases and the hold phase.
	 */
	private static final int SCALE_ANIME_TIME = 100;
	private static final int SCALE_ANIME_TIME_2ND = 30;
	private static final int SHOW_TIME = 2000;
	
	private HotTimer animeTimer = new HotTimer();
	private HotTimer showTimer = new HotTimer();

	private AnimeState animeState = AnimeState.NONE;
	private float currentScale = 1f;
	private float currentAlpha = 1f;
	
	/**
	 * Its second value is overwritten with currentAlpha on every update, and alphaUniform holds
	 * this same object as its only entry.
	 */
	private Pair<Integer, Float> alpha = new Pair<Integer, Float>(0, 0f);
	private List<Pair<Integer,Float>> alphaUniform = new ArrayList<Pair<Integer,Float>>();
	/**
	 * Resolved on the first updateAndComeIn and reused after that.
	 */
	private String shaderName = null;
	
	/**
	 * Runs once at the end of SHOW, or earlier if a new updateAndComeIn replaces it before then.
	 */
	private Runnable execFinished = null;
	
	private boolean showScreenRect = false;
	
	/**
	 * Uniforms for the full-screen fader; onLoad sets index 0 to 0.5 and indices 1 to 3 to 0.
	 */
	private List<Pair<Integer, Float>> winUniforms = new ArrayList<Pair<Integer, Float>>();
	private String winShader = "";	
	
	// データ
	private UserSpirit userSpirit = null;
	
	// コンポーネント
	// 背景のrect
	private UIRect rect = null;
	// アイコンの枠
	private UIImage spiritIconBg = null;
	// アイコン
	private UIImage icon = null;
	// UIのレベル
	private UILevelLabel levelText = null;
	// レベルアップ表示
	private UISynthesizerFontLabel levelUpLabel = null;
	
	/**
	 * The layout must contain a child named rect, because the lookup result is used without a
	 * check; only the nested panel is null-checked.
	 */
	@Override
	protected void onLoad() {
		UIPanel panel = (UIPanel) getChildByName("rect").getChildByName("panel");
		if (panel != null) {
			panel.setGetOutSp(100000000);
		}
		
		// Clearing first keeps both lists at a fixed length if onLoad runs again.
		alphaUniform.clear();
		alphaUniform.add(alpha);
		
		winUniforms.clear();
		winUniforms.add(new Pair<Integer, Float>(0, 0.5f));
		winUniforms.add(new Pair<Integer, Float>(1, 0f));
		winUniforms.add(new Pair<Integer, Float>(2, 0f));
		winUniforms.add(new Pair<Integer, Float>(3, 0f));
		winShader = ShaderManager.getShaderName("fader", "fader");
	}
	
	@Override
	protected void onXmlPropertiesSet(UIParser parser) {	}

	@Override
	protected void onUpdate() {
		// Only one phase runs per call, so a phase switch takes effect on the next frame.
		if(animeState == AnimeState.SCALE_ANIME){
			if(animeTimer != null){
				animeTimer.run();
				// For example, at ratio 0.5 the scale is 0.9 + 0.2 * 0.5 = 1.0 and the alpha is
				// 0.5 + 0.5 * 0.5 = 0.75.
				currentScale = START_SCALE + ADD_SCALE_OVER * animeTimer.getElapsedTimeRatio();
				currentAlpha = START_ALPHA + ADD_ALPHA * animeTimer.getElapsedTimeRatio();
				updateComponentAlphaScale();
				
				if(animeTimer.isFinished() == true){
					animeState = AnimeState.SCALE_ANIME_2ND;
					// The same animeTimer is reused for the shorter second phase.
					animeTimer.set(SCALE_ANIME_TIME_2ND);
				}
			}
		}else if(animeState == AnimeState.SCALE_ANIME_2ND){
			if(animeTimer != null){
				animeTimer.run();
				// Alpha keeps its value from the last first-phase frame, while scale falls from
				// 1.1; a ratio of 0.5 gives 1.05.
				currentScale = (START_SCALE + ADD_SCALE_OVER) - ADD_SCALE * animeTimer.getElapsedTimeRatio();
				updateComponentAlphaScale();
				
				if(animeTimer.isFinished() == true){
					// Snaps to exactly 1 so the resting size does not depend on the final ratio.
					currentScale = 1f;
					updateComponentAlphaScale();
					animeState = AnimeState.SHOW;
				}
			}
		}else if(animeState == AnimeState.SHOW){
			if(showTimer != null){
				// showTimer is set together with animeTimer in setupAnime, but run is called on it
				// only in this phase.
				showTimer.run();
				if(showTimer.isFinished() == true){
					getOutBeforeICanEvenNotice();
					animeState = AnimeState.END;
					// Clearing the field keeps updateAndComeIn from running the same callback a
					// second time.
					if(execFinished != null){
						execFinished.run();
						execFinished = null;
					}
				}
			}
		}
	}

	@Override
	protected void onDraw() {
		if (showScreenRect) {
			// Covers the whole virtual screen with the fader shader and winUniforms, but only when
			// the last updateAndComeIn asked for it.
			SpriteBatch.get().drawRect(winShader, 0, 0, -0.9f, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
		}
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {	}

	@Override
	public void onChildAdded(UIComponent child) {	}

	@Override
	protected void onSetVisible(boolean visible) {	}

	@Override
	protected void onReset() {	}

	@Override
	protected void onUnload() {	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		return false;
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {	}

	@Override
	public void onExitDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent event) {	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {	}

	@Override
	public void updateWithCurrentEntities() {	}

	@Override
	public void reconnectUpdate() {	}

	/**
	 * Shorthand for the full version with no screen rectangle and no callback.
	 */
	public void updateAndComeIn(UserSpirit spirit, int y){
		updateAndComeIn(spirit, y, false, null);
	}

	public void updateAndComeIn(UserSpirit spirit, int y, boolean screenRect, Runnable exec){
		showScreenRect = screenRect;

		// A callback still pending from an earlier popup is run here rather than dropped when it
		// is replaced.
		if(execFinished != null){
			execFinished.run();
		}
		execFinished = exec;
		
		// Components are looked up once and cached, so the layout must have the hierarchy rect,
		// panel, spiritIconBg, with icon and levelText under spiritIconBg.
		if(rect == null){
			rect = (UIRect) getChildByName("rect");
		}
		if(spiritIconBg == null){
			spiritIconBg = (UIImage) rect.getChildByName("panel").getChildByName("spiritIconBg");
		}
		if(icon == null){
			icon = (UIImage) spiritIconBg.getChildByName("icon");
		}
		if(levelText == null){
			levelText = (UILevelLabel) spiritIconBg.getChildByName("levelText");
		}
		if(levelUpLabel == null){
			levelUpLabel = (UISynthesizerFontLabel) rect.getChildByName("panel").getChildByName("levelUpLabel");
		}
		
		// A null spirit keeps the icon and level from the previous popup.
		if(spirit != null){
			userSpirit = spirit;
			icon.setImageTexture(userSpirit.getSpirit().getIconImage());
			icon.load();
			levelText.setLevel(userSpirit.getLevel());
		}
		if(shaderName == null){
			shaderName = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");
		}

		// NONE stops onUpdate from animating until setupAnime runs, and the start scale and alpha
		// are applied now so the hidden rect is ready.
		animeState = AnimeState.NONE;
		currentScale = START_SCALE;
		currentAlpha = START_ALPHA;
		
		updateComponentAlphaScale();
		rect.offsetY = y;
		rect.setVisible(false);
		
		// If the UI is already in, getOutBeforeICanEvenNotice is called first so comeInAndRun
		// starts from the out state.
		if(isCameIn() == true){
			getOutBeforeICanEvenNotice();
		}
		PlatformFactory.get().getSEManager().playJingle(SoundEffects.PLAYER_LEVELUP);
		// setupAnime is handed to comeInAndRun as a Runnable, and it is setupAnime that makes rect
		// visible and starts the timers.
		comeInAndRun(new Runnable() {
			public void run() {
				setupAnime();
			}
		});
	}
	
	/**
	 * Shows rect and arms both timers; the state switch lets onUpdate begin the first phase.
	 */
	private void setupAnime(){
		rect.setVisible(true);
		animeTimer.set(SCALE_ANIME_TIME);
		showTimer.set(SHOW_TIME);
		animeState = AnimeState.SCALE_ANIME;
	}
	
	/**
	 * Needs the cached components, so it may only run after updateAndComeIn. Rect alpha is halved,
	 * so it peaks at 0.5. The icon and its frame use scale * 0.8 and the label uses scale * 0.6.
	 * The icon, frame and level text get alpha through the shared uniform and the alpha shader,
	 * while rect and the label use updateAlpha. recalculatePosition runs last so the layout
	 * matches the new scale.
	 */
	private void updateComponentAlphaScale(){
		alpha.setSecond(currentAlpha);
		rect.updateAlpha(DEFAULT_RECT_ALPHA * currentAlpha);
		rect.updateScale(currentScale, currentScale);
		
		spiritIconBg.updateScale(currentScale * DEFAULT_ICON_SCALE, currentScale * DEFAULT_ICON_SCALE);
		spiritIconBg.setMyUniforms(alphaUniform);
		spiritIconBg.setUseShader(shaderName);
		
		icon.updateScale(currentScale * DEFAULT_ICON_SCALE, currentScale * DEFAULT_ICON_SCALE);
		icon.setMyUniforms(alphaUniform);
		icon.setUseShader(shaderName);
		
		levelText.updateScale(currentScale, currentScale);
		levelText.updateUniformsAndShader(alphaUniform, shaderName);
		levelUpLabel.updateScale(currentScale * DEFAULT_SYNTHE_SCALE, currentScale * DEFAULT_SYNTHE_SCALE);
		levelUpLabel.updateAlpha(currentAlpha);
		recalculatePosition();
	}
	
}
