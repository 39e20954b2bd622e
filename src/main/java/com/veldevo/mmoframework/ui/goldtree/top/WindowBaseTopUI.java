/*
 * Base for top-level UI screens that appear with a short scale-and-fade animation and leave at
 * once. comeIn first runs initComeInAnime, which hides the visible children, fills windowList and
 * componentList, and gives each child window the shader, an alpha uniform and a starting scale.
 * Each later onUpdateCustomComingIn call then advances one frame, writing the new scale and alpha
 * into those windows. When the animation ends, the hidden children are shown again and
 * customAfterComingInFinished is called. Most event and drag handlers here do nothing, so
 * subclasses override only the ones they need.
 */
package com.veldevo.mmoframework.ui.goldtree.top;

import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public abstract class WindowBaseTopUI extends HideNShowUI {

	/**
	 * Only entry 0 is used: its second value carries the current alpha and is passed to every
	 * child window on each frame.
	 */
	private List<Pair<Integer, Float>> myUniforms = new ArrayList<>();
	/**
	 * An empty name makes initComeInAnime fill in the sprite-alpha shader the first time it runs.
	 */
	private String useShader = "";

	public WindowBaseTopUI() {
		super();

		setHideMode(UIHideNShowComponent.HideMode.MD_CUSTOM);
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onEnterDragOver(int x, int y, DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(int x, int y, DragAndDroppable draggingObject) {
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}

	@Override
	public void updateWithCurrentEntities() {

	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {

	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {

	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {

	}

	/**
	 * A reconnect only refreshes content, through the subclass's updateWithCurrentEntities.
	 */
	@Override
	public void reconnectUpdate() {
		updateWithCurrentEntities();
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {

		return false;
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
	}

	@Override
	protected void onUpdate() {
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser uiParser) {

	}

	/**
	 * The animation is set up before super.comeIn, so the lists, scale and alpha are already in
	 * place when coming in starts.
	 */
	@Override
	public void comeIn() {
		initComeInAnime();

		super.comeIn();
	}

	/**
	 * Content is refreshed first, so the visibility that initComeInAnime records is the refreshed
	 * visibility.
	 */
	public void updateAndComeIn() {
		updateWithCurrentEntities();
		comeIn();
	}

	/**
	 * There is no exit animation; the out state is set on the first update.
	 */
	@Override
	public void onUpdateCustomGettingOut() {
		setOutState();
	}

	@Override
	public void onUpdateCustomComingIn() {

		// In the first stage the scale grows from 0.92 and the alpha from 0.3 over 4 frames. For
		// example, frame 1 gives scale 0.92 + 0.13 * 1 / 4 = 0.9525 and alpha 0.3 + 0.7 / 4 =
		// 0.475. Frame 4 reaches 1.05 and 1.0.
		if(animeState == AnimeState.SCALE_ANIME){
			animFrame++;
			animeScale = START_SCALE + ADD_SCALE * animFrame  / ANIME_INTERVAL;
			currentAlpha = START_ALPHA + ADD_ALPHA * animFrame / ANIME_INTERVAL;
			updateScaleAndAlpha();

			// The end values are written exactly, so float rounding cannot leave the scale
			// slightly off 1.05 or the alpha slightly off 1.
			if(animFrame >= ANIME_INTERVAL){
				animeScale = START_SCALE + ADD_SCALE;
				animeState = AnimeState.SCALE_ANIME_2ND;
				animFrame = 0;
				currentAlpha = 1f;
				updateScaleAndAlpha();
			}
		} else if (animeState == AnimeState.SCALE_ANIME_2ND){
			animFrame++;
			animeScale = START_SCALE + ADD_SCALE - SUB_SCALE * animFrame / ANIME_2ND_INTERVAL;
			if(animFrame >= ANIME_2ND_INTERVAL){
				// Full alpha is pushed before the windows get their final uniforms.
				if(myUniforms.size() != 0){
					myUniforms.get(0).setSecond(1.0f);
				}
				for(UIDynamicWindow w : windowList){
					w.setMyUniforms(myUniforms);
					w.setScaleX(1.0f);
					w.setScaleY(1.0f);
				}
				for(UIComponent comp : componentList){
					comp.setVisible(true);
				}
				animeState = AnimeState.SHOW;
				customAfterComingInFinished();
			} else {
				updateScaleAndAlpha();
			}
		}

	}

	/**
	 * The entries are copied into the held list, but the Pair objects are shared, so setting alpha
	 * on entry 0 also changes the caller's pair.
	 */
	public void setMyUniforms(List<Pair<Integer, Float>> myUniforms) {
		this.myUniforms.clear();
		this.myUniforms.addAll(myUniforms);
	}

	public void setUseShader(String useShader) {
		this.useShader = useShader;
	}

	/**
	 * These are counted in update calls: each onUpdateCustomComingIn call advances animFrame by
	 * one.
	 */
	private static final int ANIME_INTERVAL = 4;
	private static final int ANIME_2ND_INTERVAL = 1;

	protected int animFrame = 0;
	protected float animeScale = 1.0f;
	protected float currentAlpha= 1.0f;

	private static final float START_SCALE = 0.92f;
	private static final float ADD_SCALE = 0.13f;
	private static final float SUB_SCALE = 0.05f;
	private static final float START_ALPHA = 0.3f;
	private static final float ADD_ALPHA = 0.7f;

	private enum AnimeState{
		NONE,
		SCALE_ANIME,
		SCALE_ANIME_2ND,
		SHOW,
	}

	protected AnimeState animeState = AnimeState.NONE;

	/**
	 * This list names direct non-window children that stay visible during the animation. It has no
	 * effect on children inside a UIDynamicWindow.
	 */
	protected List<String> visibleComponentList = new ArrayList<>();

	/**
	 * These are children hidden by initComeInAnime, which the last animation frame makes visible
	 * again.
	 */
	protected List<UIComponent> componentList = new ArrayList<>();
	protected List<UIDynamicWindow> windowList = new ArrayList<>();

	@Override
	public void initComeInAnime() {
		// A run that did not finish left its children hidden; they are shown again before this
		// run records which children are visible.
		if(animeState == AnimeState.SCALE_ANIME || animeState == AnimeState.SCALE_ANIME_2ND){
			for(UIComponent comp : componentList){
				comp.setVisible(true);
			}
		}
		animeState = AnimeState.SCALE_ANIME;
		animFrame = 0;
		animeScale = START_SCALE;
		currentAlpha = START_ALPHA;

		// With no uniforms yet, a single pair is created with key 0 and the starting alpha.
		if(myUniforms.size() == 0){
			List<Pair<Integer, Float>> uniforms = new ArrayList<>();
			uniforms.add(new Pair<>(0, currentAlpha));
			setMyUniforms(uniforms);
		} else {
			myUniforms.get(0).setSecond(currentAlpha);
		}

		if(useShader.length() == 0){
			useShader = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");
		}

		// The lists are rebuilt on each run, so a restart does not collect duplicates.
		componentList.clear();
		windowList.clear();

		for(UIComponent ui : getChilds()){
			if(ui instanceof UIDynamicWindow){
				UIDynamicWindow window = (UIDynamicWindow) ui;
				window.setUseShader(useShader);
				window.setMyUniforms(myUniforms);
				window.setScaleX(animeScale);
				window.setScaleY(animeScale);

				// Every visible child of a window is hidden, whatever its name.
				for(UIComponent comp : window.getChilds()){
					if(comp.isVisible()){
						comp.setVisible(false);
						componentList.add(comp);
					}
				}
				windowList.add((UIDynamicWindow) ui);
			} else {
				if(!visibleComponentList.contains(ui.name) && ui.isVisible()){
					ui.setVisible(false);
					componentList.add(ui);
				}
			}
		}

		// Any animation offset is cleared before the position is recalculated.
		setAnimeOffsetX(0);
		setAnimeOffsetY(0);

		recalculatePosition();
	}

	private void updateScaleAndAlpha(){
		// After initComeInAnime the list always holds one entry, so this branch then runs and
		// updates every recorded window.
		if(myUniforms.size() != 0){
			myUniforms.get(0).setSecond(currentAlpha);
			for(UIDynamicWindow w : windowList){
				w.setMyUniforms(myUniforms);
				w.setScaleX(animeScale);
				w.setScaleY(animeScale);
			}
		}
	}

	public void clearVisibleComponentList() { visibleComponentList.clear(); }

	public void addVisibleComponent(String visibleComponent) { visibleComponentList.add(visibleComponent); }

	/**
	 * The names are copied, so later changes to the argument list do not affect this one.
	 */
	public void setVisibleComponentList(List<String> visibleComponentList) {
		this.visibleComponentList.clear();
		this.visibleComponentList.addAll(visibleComponentList);
	}
}
