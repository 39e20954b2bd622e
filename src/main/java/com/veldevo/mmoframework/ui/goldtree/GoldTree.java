/*
 * Keeps the app-wide set of top-level HideNShowUI screens, draws them, routes touches and
 * drag-and-drop events to them, and holds shared UI settings such as shaders, parsers and
 * listeners. Show and remove requests only enqueue a UI in one of several pending lists. update()
 * applies the lists in a fixed order (update flagged UIs, remove, plain add, add hidden, add with
 * come-in, then preloaded tmpUis) and re-sorts uis by descending priority. A shown UI is therefore
 * drawn and touchable only after the next update(). Most entry points are synchronized on the
 * instance, so queueing calls and update or draw do not interleave.
 */
package com.veldevo.mmoframework.ui.goldtree;

import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.dualthread.GL20Calls;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDropManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.listener.ScreenTouchListener;
import com.veldevo.mmoframework.ui.goldtree.sfx.SoundEffectsListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.xml.DynamicTextProcessor;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.bstouch.BsTouchSynchronizer;
import com.veldevo.utils.StringScanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoldTree {
	/**
	 * Instance returned by get(); it is created eagerly when the class loads.
	 */
	private static GoldTree self = new GoldTree();

	/**
	 * Live top-level UIs, sorted by descending priority by update; draw, touch dispatch and
	 * drag-and-drop all walk them in this order.
	 */
	List<HideNShowUI> uis;
	/**
	 * Pending removals; update unloads each one, takes it out of uis and burnInHellUis, and then
	 * clears this list.
	 */
	List<HideNShowUI> removeUis;
	/**
	 * Pending additions for the next update: addUis go in as they are, addUisWComeIn start their
	 * come-in, and addUisWGetOut get getOutBeforeICanEvenNotice after loading.
	 */
	List<HideNShowUI> addUis;
	List<HideNShowUI> addUisWComeIn;
	List<HideNShowUI> addUisWGetOut;
	/**
	 * UIs to drop once they report isWentOut; each update queues any such UI in removeUis, and the
	 * removal step also takes it off this list.
	 */
	List<HideNShowUI> burnInHellUis;
	/**
	 * UIs preloaded by addUpdateUI; getUI searches them too, so their names resolve before the
	 * next update moves them into uis.
	 */
	List<HideNShowUI> tmpUis;
	/**
	 * Listener fed after the UIs; while it holds the lock for the current pointer, no UI receives
	 * the touch.
	 */
	ScreenTouchListener screenTouchListener;

	SoundEffectsListener soundEffectsListener;

	UIParser standardXMLParser;

	DynamicTextProcessor textProcessor;

	// スプライトの描画を行うシェーダ名
	String spriteShaderName;

	// クリップスプライト用のシェーダ名
	String clipSpriteShaderName;

	// goldtreeのUIでタッチイベントが処理された場合にtrue
	boolean touchEventHandled;

	// ボタンアクションフィルター
	ActionFilter actionFilter;

	/**
	 * Receives each touch before any UI does, and draws after all UIs.
	 */
	DragAndDropManager dnDManager;

	/**
	 * Optional extra hit test in touchOnScreen; when null, containment, visibility and activity
	 * decide alone.
	 */
	ScreenTouchFilter screenTouchFilter;
	
	public static GoldTree get() {
		return self;
	}

	public GoldTree() {
		uis = new ArrayList<HideNShowUI>();
		removeUis = new ArrayList<HideNShowUI>();
		addUis = new ArrayList<HideNShowUI>();
		addUisWComeIn = new ArrayList<HideNShowUI>();
		addUisWGetOut = new ArrayList<HideNShowUI>();
		burnInHellUis = new ArrayList<HideNShowUI>();
		tmpUis = new ArrayList<HideNShowUI>();

		touchEventHandled = false;

		spriteShaderName = null;
		clipSpriteShaderName = null;

		// By default the top-level UI handles the action itself through onActionPerformed.
		actionFilter = new ActionFilter() {
			@Override
			public boolean filterAction(HideNShowUI goldTree,
					UIComponent component) {
				return goldTree.onActionPerformed(component);
			}
		};

		dnDManager = new DragAndDropManager();

		screenTouchFilter = null;
	}

	public boolean getTouchEventHandled() {
		return touchEventHandled;
	}

	public DragAndDropManager getDnDManager() {
		return dnDManager;
	}

	/**
	 * Replaces any UI with the same name by queueing the old one for removal and the new one for
	 * adding. update runs removals before additions, so the old and new UI are never in uis
	 * together.
	 */
	public synchronized void showUI(HideNShowUI ui) {
		HideNShowUI oldUI = getUI(ui.name);
		if (oldUI != null) {
			removeUI(oldUI);
		}
		registerUI(ui);
	}

	/**
	 * Same replacement as showUI, but at the next update the new UI gets debugComeIn or comeIn
	 * instead of being added as is.
	 */
	public synchronized void showUIWComeIn(HideNShowUI ui) {
		HideNShowUI oldUI = getUI(ui.name);
		if (oldUI != null) {
			removeUI(oldUI);
		}
		registerUIWComeIn(ui);
	}

	/**
	 * Unlike showUI, this keeps any existing UI with the same name; both may then be in uis.
	 */
	public synchronized void showUIWGetOutBeforeICanEvenNotice(HideNShowUI ui) {
		addUisWGetOut.add(ui);
	}

	private synchronized void removeUI(HideNShowUI oldUI) {
		removeUis.add(oldUI);
	}

	private void registerUI(HideNShowUI ui) {
		addUis.add(ui);
	}

	private void registerUIWComeIn(HideNShowUI ui) {
		addUisWComeIn.add(ui);
	}

	/**
	 * Linear search by name over uis, then tmpUis; UIs still waiting in the add lists are not
	 * found. name must be non-null, since equals is called on it.
	 */
	public synchronized HideNShowUI getUI(String name) {
		for(HideNShowUI ui: uis) {
			if(name.equals(ui.name)) {
				return ui;
			}
		}

		for(HideNShowUI ui: tmpUis) {
			if(name.equals(ui.name)) {
				return ui;
			}
		}

		return null;
	}

	public void setDynamicTextProcessor(DynamicTextProcessor processor) {
		textProcessor = processor;
	}

	public DynamicTextProcessor getDynamicTextProcessor() {
		return textProcessor;
	}

	public synchronized void setSpriteShader(String shaderName){
		spriteShaderName = shaderName;

		// The shader change is handed to GL20CallManager as a registered call instead of being
		// applied directly here.
		GL20CallManager.get().registerCall(new GL20Calls.SetSpriteShader(spriteShaderName));
	}

	public void setClipSpriteShader(String name){
		clipSpriteShaderName = name;
	}

	public String getClipSpriteShaderName() {
		return clipSpriteShaderName;
	}

	public synchronized void draw() {
		// Draws in list order, highest priority first, skipping UIs that report isWentOut.
		for(int i = 0, len = uis.size(); i < len; i++){
			UIHideNShowComponent ui = uis.get(i);
			if (!ui.isWentOut()) {
				ui.draw();
			}
		}

		// ゴールドツリーのスプライトの描画後に、DnDのスプライトは描画する
		dnDManager.draw();
	}

	// UIを事前にロードして追加する
	public synchronized void addUpdateUI(HideNShowUI ui) {
		// Loading happens here instead of in update, and getOutBeforeICanEvenNotice is applied as
		// for addUisWGetOut, so update only has to insert the UI.
		ui.load();
		ui.getOutBeforeICanEvenNotice();
		tmpUis.add(ui);
	}

	public synchronized void update() {
		update(false);
	}

	public synchronized void updateDebug() {
		update(true);
	}

	private synchronized void update(boolean debugFlag) {
		// 更新フラグの立っているものだけ更新する.
		for(int i = 0, len = uis.size(); i < len; i++){
			UIHideNShowComponent updateUI = uis.get(i);
			if (updateUI.needsUpdate()) {
				updateUI.update();
			}

		}
		// Removal runs before additions, so a showUI replacement drops the old same-named UI
		// first. unload and onGoldTreeRemoved run even if the UI was not in uis.
		for(int i = 0, len = removeUis.size(); i < len; i++){
			UIComponent removeUI = removeUis.get(i);
			uis.remove(removeUI);
			burnInHellUis.remove(removeUI);
			removeUI.unload();
			removeUI.onGoldTreeRemoved();
		}
		removeUis.clear();
		for(int i = 0, len = addUis.size(); i < len; i++){
			HideNShowUI addUI = addUis.get(i);
			addUI.load();
			uis.add(addUI);
			// Sorting after each insertion keeps uis ordered; Collections.sort is stable, so UIs
			// with equal priority keep their insertion order.
			sort();
		}
		addUis.clear();
		for(int i = 0, len = addUisWGetOut.size(); i < len; i++){
			HideNShowUI addUI = addUisWGetOut.get(i);
			addUI.load();
			addUI.getOutBeforeICanEvenNotice();
			uis.add(addUI);
			sort();
		}
		addUisWGetOut.clear();
		for(int i = 0, len = addUisWComeIn.size(); i < len; i++){
			HideNShowUI addUI = addUisWComeIn.get(i);
			addUI.load();

			// In debug mode the UI gets debugComeIn; otherwise getOutBeforeICanEvenNotice runs
			// first, so comeIn starts from the same state that addUisWGetOut UIs are in.
			if (debugFlag) {
				addUI.debugComeIn();
			}
			else {
				addUI.getOutBeforeICanEvenNotice();
				addUI.comeIn();
			}

			uis.add(addUI);
			sort();
		}

		addUisWComeIn.clear();
		for(int i = 0, len = tmpUis.size(); i < len; i++){
			HideNShowUI tmpUI = tmpUis.get(i);
			// These were already loaded in addUpdateUI, so they are only inserted.
			uis.add(tmpUI);
			sort();
		}
		tmpUis.clear();
		if (uis.size() > 0) {
			sort();
		}

		// UIs that have gone out are only queued here, so they leave uis at the next update call,
		// not during this one.
		for(int i = 0, len = burnInHellUis.size(); i < len; i++){
			HideNShowUI burnInHellUI = burnInHellUis.get(i);
			if (burnInHellUI.isWentOut()) {
				removeUI(burnInHellUI);
			}
		}
	}

	private void sort() {
		// Orders by descending priority; for example, priorities 1, 5, 3 become 5, 3, 1.
		Collections.sort(uis, new Comparator<HideNShowUI>() {
			@Override
			public int compare(HideNShowUI lhs, HideNShowUI rhs) {
				return lhs.priority == rhs.priority ? 0
						: (lhs.priority < rhs.priority ? 1 : -1);
			}
		});
	}

	public synchronized void updateTouchListeners(BsTouchSynchronizer touchSynchronizer) {
		// Reset on every call, so getTouchEventHandled reflects only the latest dispatch.
		touchEventHandled = false;

		int pointerId = -100;
		boolean skipUITouchEvent = false;
		// If any UI is still in its showing animation, no UI gets this touch, but drag-and-drop
		// and the screen listener are still updated.
		for(int i = 0, len = uis.size(); i < len; i++){
			if(uis.get(i).isShowingAnime()){
				skipUITouchEvent = true;
			}
		}

		// 最優先
		dnDManager.updateTouchListener(touchSynchronizer);

		if (touchSynchronizer.getTouchEvent().getAction() != -999) {
			pointerId = touchSynchronizer.getTouchEvent().getPointerId();
		}

		// pointerId stays -100 unless the event's action differs from -999; hasTheLock is asked
		// about that value.
		if (screenTouchListener == null || screenTouchListener.hasTheLock(pointerId) == false) {
			if(skipUITouchEvent == false) {
				int count = 0;
				// Sorted order means higher-priority UIs see the touch first; a hidden UI sees none,
				// as a hidden component sees none of its parent's.
				for(int i = 0, len = uis.size(); i < len; i++){
					HideNShowUI ui = uis.get(i);
					// A UI takes part only if it has a listener, is visible, and has either come
					// in or is coming in while touchable.
					if ((ui.getTouchListener() != null) && ui.isVisible() && (ui.isCameIn() || ui.isComingInAndTouchable())) {
						ui.onTouchEvent(touchSynchronizer.getTouchEvent());

						int eventReturn = touchSynchronizer.updateTouchListener(ui.getTouchListener());
						// A non-negative return counts as handled. Once as many UIs have handled
						// the touch as the event has pointers, the loop stops: with two pointers,
						// the second handling UI ends it.
						if (eventReturn >= 0) {
							if (LogUtil.isEnable()) {
								LogUtil.logi("GoldTree", "DDD notifyTouchEvent --" + ui.name + ", eventReturn=" + eventReturn + " --. exclusiveControl=" + ui.isExclusiveControl());
							}

							touchEventHandled = true;

							count++;
							if (count >= touchSynchronizer.getTouchEvent().getPointerCount()) {
								break;
							}
						}
						// このUIで他のUIが反応しないように遮断する

						if (ui.isExclusiveControl() == true) {
							// Returning here also skips the screen listener below, whether or not
							// this UI handled the touch.
							return;
						}

					}
				}
			}
		}
		// Reached only when no exclusive UI returned; the screen listener is fed only once
		// AreaTransitionManager reports the area ready.
		if (screenTouchListener != null) {
			if (AreaTransitionManager.get().isAreaReady()) {
				touchSynchronizer.updateTouchListener(screenTouchListener);
			}
		}
	}

	// そのポイントにタッチ可能なUIがなければtrueを返す
	public boolean touchOnScreen(int x, int y){
		// Checks only the direct children of each visible top-level UI at (x, y). A child that
		// contains the point, is visible and active, and passes screenTouchFilter if one is set
		// makes the method return false.
		boolean result = false;
		for(int i = 0, len = uis.size(); i < len; i++){
			HideNShowUI topUI = uis.get(i);
			if(topUI.isVisible()){
				List<UIComponent> childs = topUI.getChilds();
				UIComponent child;
				for(int k = 0, klen = childs.size(); k < klen; k++){
					child = childs.get(k);
					// コンポーネントがタッチ判定されるものかつ、
					// 判定されている時の処理
					if(child.containsXY(x, y) && child.isVisible()
							&& child.isActive()
							&& ((screenTouchFilter == null || screenTouchFilter.isTouched(child, x, y)))){
						return result;
					}
				}
			}
		}

		return true;
	}

	public void updateAllUIsWithCurrentEntities() {
		for(int i = 0, len = uis.size(); i < len; i++){
			HideNShowUI ui = uis.get(i);
			ui.updateWithCurrentEntities();
		}
	}

	public synchronized void registerForBurningInHell(HideNShowUI ui) {
		// The UI stays in uis until an update sees isWentOut true for it and queues its removal.
		burnInHellUis.add(ui);
	}

	public boolean notifyDrop(int x, int y, DragAndDroppable dragging) {
		// Offers the drop in priority order; the first listener that returns true takes it, and
		// later ones are not asked.
		for (UIComponent ui : uis) {
			if (ui.getDragAndDropListener() != null) {
				if (ui.getDragAndDropListener().onDrop(x, y, dragging) == true) {
					// ドロップ処理奪われ
					return true;
				}
			}
		}

		dragging.onDroppedOnNothing(); // まだ触れた場所がない
		return false; // だれも触れない場所
	}

	public void notifyDrag(int x, int y, DragAndDroppable dragging) {
		// Unlike notifyDrop, every listener is told, and no position check is made here.
		for (UIComponent ui : uis) {
			if (ui.getDragAndDropListener() != null) {
				ui.getDragAndDropListener().onDrag(x, y, dragging);
			}
		}
	}

	public void notifyEnterDragOver(int x, int y, DragAndDroppable dragging) {
		for (UIComponent ui : uis) {
			if (ui.getDragAndDropListener() != null) {
				ui.getDragAndDropListener().onEnterDragOver(x, y, dragging);
			}
		}
	}

	public void notifyExitDragOver(int x, int y, DragAndDroppable dragging) {
		for (UIComponent ui : uis) {
			if (ui.getDragAndDropListener() != null) {
				ui.getDragAndDropListener().onExitDragOver(x, y, dragging);
			}
		}
	}

	public void reset() {
		for (UIComponent ui : uis) {
			ui.reset();
		}
	}

	public synchronized void setScreenTouchlistener(ScreenTouchListener listener) {
		this.screenTouchListener = listener;
	}

	public synchronized void setSoundEffectsListener(SoundEffectsListener seListener){

		soundEffectsListener = seListener;
	}

	public SoundEffectsListener getSoundEffectsListener() {
		return soundEffectsListener;

	}

	public UIParser getStandardXMLParser() {
		return standardXMLParser;
	}

	public void setStandardUIParser(UIParser standardUIParser) {
		standardXMLParser = standardUIParser;
	}

	public ScreenTouchListener getScreenTouchListener() {
		return screenTouchListener;
	}

	public void clearAllLists() {
		// Only queues each UI for removal, so uis empties at the next update; pending additions
		// and tmpUis are left untouched.
		for (HideNShowUI ui : uis) {
			removeUI(ui);
		}
	}

	public void setActionFilter(ActionFilter actionFilter) {
		this.actionFilter = actionFilter;
	}

	public ActionFilter getActionFilter() {
		return actionFilter;
	}

	public UIComponent searchComponentByName(String componentName){
		UIComponent component = null;
		StringScanner scanner = new StringScanner(componentName, 0, '.');

		// Looks up the top-level UI named by the scanner's first token, then descends one child
		// per further token. The result is null as soon as a step finds nothing.
		component = getUI(scanner.next());
		if (component != null) {

			while (scanner.hasNext()) {
				component = component.getChildByName(scanner.next());
				if (component == null) {
					break;
				}
			}
		}

		return component;
	}

	public synchronized List<HideNShowUI> getUIs() {
		// Returns the live list itself rather than a copy.
		return uis;
	}

	public void setScreenTouchFilter(ScreenTouchFilter filter) {
		screenTouchFilter = filter;
	}

	public ScreenTouchFilter getScreenTouchFilter() {
		return screenTouchFilter;
	}

	/**
	 * 指定した名前のUIをリストの先頭に移す
	 * @param componentName 移動するコンポーネント名
	 */
	public void moveToHeadOfList(String componentName) {
		// Only the first UI with the name moves. The next update re-sorts uis by priority, and
		// because the sort is stable, the moved UI then stays first only among UIs of equal
		// priority.
		HideNShowUI ui;
		HideNShowUI toMove = null;
		for(int i = 0, len = uis.size(); i < len; i++){
			ui = uis.get(i);
			if (componentName.equals(ui.name)) {
				toMove = ui;
				uis.remove(i);
				break;
			}
		}

		if (toMove != null) {
			uis.add(0, toMove);
		}
	}
}
