/*
 * Manages a character's weapon slots and spirit views in two parallel arrays of seven entries, and
 * picks which entry is drawn, updated and shown. getCurrentSlotOrdinal and getCurrentSpiritOrdinal
 * use the stored current index only on a combat map, or also in the lobby for weapons when
 * showWeaponInLobby is set; otherwise index 0 is used. A view displaced by setSlot or setSpirit
 * waits in pleaseUnloadUs until onPrepare or onDisprepare, while changeSlot and changeSpirit
 * release and load at once. Resolving the current index casts the current world to WorldOne.
 */
package com.veldevo.deathland.character.battleslot;

import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.character.ai.SpiritAI;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;

/**
 * Holds up to seven weapon slots and spirit views, but only the current ones are drawn, updated
 * and made visible. Views replaced through setSlot or setSpirit are released on the next prepare
 * or disprepare.
 */
public class BattleSlots extends PreparableView {
	/**
	 * Besides meaning "no weapon", this is the array index used outside combat, so entry 0 of each
	 * array is what is drawn in the lobby.
	 */
	public static final int NO_WEAPON = 0;
	// total slot. Hencefore, you can set only 7 slot maximal.
	static final int LOAD_SIMULTANEOUSLY = 7;

	private BattleSlot[] battleSlots = new BattleSlot[LOAD_SIMULTANEOUSLY];
	private SpiritView[] spiritView = new SpiritView[LOAD_SIMULTANEOUSLY];
	/**
	 * Views displaced by setSlot or setSpirit; they are still loaded until this list is drained.
	 */
	private ArrayList<PreparableView> pleaseUnloadUs = new ArrayList<PreparableView>();
	/**
	 * Raw selection. Draw, update and visibility go through getCurrentSlotOrdinal, which may
	 * override it with 0.
	 */
	int currentSlot = 0;
	int currentSpirit = 0;
	/**
	 * When true, currentSlot is used outside combat maps as well; spirits ignore this flag.
	 */
	boolean showWeaponInLobby = false;

	public BattleSlots() {
	}

	public void setSlot(final int idx, final BattleSlot battleSlot) {

		if (LogUtil.isEnable()) {
			LogUtil.logi("BattleSlots", "setting slot " + idx);
		}
		
		// The old slot is queued rather than disprepared here, so it stays loaded until the next
		// onPrepare or onDisprepare. idx must be in 0..6.
		if (battleSlots[idx] != null) {
			pleaseUnloadUs.add(battleSlots[idx]);
		}
		battleSlots[idx] = battleSlot;
	}

	/**
	 * Same deferred release as setSlot. Passing null also queues the old view: setSpirit(2, a)
	 * then setSpirit(2, null) leaves a queued and entry 2 empty.
	 */
	public void setSpirit(final int idx, final SpiritView spirit) {
		if (LogUtil.isEnable()) {
			LogUtil.logi("BattleSlots", "setting spirit " + idx);
		}

		if (spiritView[idx] != null) {
			pleaseUnloadUs.add(spiritView[idx]);
		}
		spiritView[idx] = spirit;
	}


	@Override
	public void onPrepare() {
		if (LogUtil.isEnable()) {
			LogUtil.logi("BattleSlots", "loading slot");
		}
		// Queued views are disprepared before the kept ones are prepared, so displaced resources
		// are released before new ones load.
		for (PreparableView view : pleaseUnloadUs) {
			view.disprepare();
		}
		pleaseUnloadUs.clear();

		// loading slot datum
		for (int i = 0; i < LOAD_SIMULTANEOUSLY; i++) {
			prepareSlot(i);
			if (spiritView[i] != null) {
				spiritView[i].prepare();
			}
		}
	}

	@Override
	public void onDisprepare() {
		// Drains the queue like onPrepare, then disprepares every held view but keeps the
		// references, so a later prepare reloads the same views.
		for (PreparableView view : pleaseUnloadUs) {
			view.disprepare();
		}
		pleaseUnloadUs.clear();
		for (int i = 0;  i < LOAD_SIMULTANEOUSLY; i++) {
			if (null != battleSlots[i]) {
				battleSlots[i].disprepare();
			}
			if (null != spiritView[i]) {
				spiritView[i].disprepare();
			}
		}
	}

	/**
	 * Goes through setSlot and setSpirit, so each non-null view is queued for the next prepare or
	 * disprepare rather than released now.
	 */
	public void resetAll() {
		for (int i = 0;  i < LOAD_SIMULTANEOUSLY; i++) {
			setSlot(i, null);
			setSpirit(i, null);
		}
	}
	/**
	 * ゲームからの呼び出しを前提としてメモリの使用状況は考慮しない
	 */
	@Override
	public void onDraw() {
		// Because the index is resolved here, with showWeaponInLobby false on a non-combat map,
		// slot 0 is drawn even when currentSlot is 3.
		if (null != battleSlots[getCurrentSlotOrdinal()]) {
			battleSlots[getCurrentSlotOrdinal()].draw();
		}
		if (null != spiritView[getCurrentSpiritOrdinal()]) {
			spiritView[getCurrentSpiritOrdinal()].draw();
		}
	}

	/**
	 * ゲームからの呼び出しを前提としてメモリの使用状況は考慮しない
	 */
	@Override
	public void onUpdate() {
		if(null != battleSlots[getCurrentSlotOrdinal()]){
			battleSlots[getCurrentSlotOrdinal()].update();
		}
		if (null != spiritView[getCurrentSpiritOrdinal()]) {
			spiritView[getCurrentSpiritOrdinal()].update();
		}
	}

	/**
	 * ゲームからの呼び出しを前提としてメモリの使用状況は考慮しない
	 */
	@Override
	protected void onSetVisible(boolean visible) {
		if (null != battleSlots[getCurrentSlotOrdinal()]) {
			battleSlots[getCurrentSlotOrdinal()].setVisible(visible);
		}
		if (null != spiritView[getCurrentSpiritOrdinal()]) {
			spiritView[getCurrentSpiritOrdinal()].setVisible(visible);
		}
	}

	private void prepareSlot(final int i) {
		if (null != battleSlots[i]) {
			battleSlots[i].prepare();
		}
	}


	private void disprepareSlot(final int i) {
		if (null != battleSlots[i]) {
			battleSlots[i].disprepare();
		}
	}

	private void prepareSpirit(final int i) {
		if (null != spiritView[i]) {
			spiritView[i].prepare();
		}
	}

	private void disprepareSpirit(final int i) {
		if (null != spiritView[i]) {
			spiritView[i].disprepare();
		}
	}

	/**
	 * 指定位置のスロットを差し替えて読み込み直す
	 *
	 * @param idx　登録位置
	 * @param slot　登録オブジェクト
	 */
	public void changeSlot(final int idx, BattleSlot slot) {
		disprepareSlot(idx);
		battleSlots[idx] = slot;
		prepareSlot(idx);
	}

	/**
	 * 指定位置のSpiritを差し替えて読み込み直す
	 *
	 * @param idx　登録位置
	 * @param spirit　登録オブジェクト
	 */
	public void changeSpirit(int idx, SpiritView spirit) {
		disprepareSpirit(idx);
		spiritView[idx] = spirit;
		prepareSpirit(idx);
	}

	/**
	 * Only references move: nothing is prepared or disprepared and currentSpirit is unchanged.
	 * With currentSpirit 1, swapSpirit(1, 3) makes the former entry 3 current.
	 */
	public void swapSpirit(int srcIdx, int dstIdx) {
		SpiritView tmp = spiritView[srcIdx];
		spiritView[srcIdx] = spiritView[dstIdx];
		spiritView[dstIdx] = tmp;
	}

	/**
	 * 表示するのは、指定のスロットのみ
	 *
	 * @param idx  指定のスロットINDEX
	 */
	public void setCurrentSlot(final int idx) {
		// Not range-checked here; an index outside 0..6 fails later, on the first array access
		// that uses it.
		currentSlot = idx;
	}

	/**
	 * 同上
	 */
	public void setCurrentSpirit(final int idx, Vector3F startPosition, Vector3F rot) {
		// resetSpirit acts on the resolved current spirit, so outside a combat map spirit 0 is
		// reset, not the one at idx.
		currentSpirit = idx;
		resetSpirit(startPosition, rot);
	}

	private void resetSpirit(Vector3F startPosition, Vector3F rot) {
		if (getCurrentSpirit() != null) {
			getCurrentSpirit().setPosition(startPosition);
			getCurrentSpirit().setRotation(rot);

			if ( getCurrentSpirit().getUnitAI() != null ) {
				// The unit AI of a spirit is assumed to be a SpiritAI; init restarts it after the
				// spirit is placed at the new position.
				SpiritAI ai = (SpiritAI)getCurrentSpirit().getUnitAI();
				ai.init();
			}
		}
	}

	public boolean isShowWeaponInLobby() {
		return showWeaponInLobby;
	}

	public void setShowWeaponInLobby(final boolean showWeaponInLobby) {
		this.showWeaponInLobby = showWeaponInLobby;
	}

	public void toggleShowWeapon() {
		showWeaponInLobby = !showWeaponInLobby;
	}

	public BattleSlot getCurrentSlot() {
		return battleSlots[getCurrentSlotOrdinal()];
	}

	/**
	 * Ignores the map and lobby rule and returns the entry at currentSlot directly;
	 * getCurrentSpiritRaw below does the same for spirits.
	 */
	public BattleSlot getCurrentSlotRaw() {
		return battleSlots[currentSlot];
	}

	public SpiritView getCurrentSpirit() {
		return spiritView[getCurrentSpiritOrdinal()];
	}

	public SpiritView getCurrentSpiritRaw() {
		return spiritView[currentSpirit];
	}

	/**
	 * Example: currentSlot 3, showWeaponInLobby false, area not a combat map, returns 0; the same
	 * on a combat map returns 3.
	 */
	public int getCurrentSlotOrdinal() {
		return (showWeaponInLobby ||
				((WorldOne)WorldManager.get().getCurrentWorld())
				.isCurrentAreaCombatMap()) ?
				currentSlot : NO_WEAPON;
	}

	/**
	 * Unlike weapons, no lobby flag applies: outside combat maps this always returns 0.
	 */
	public int getCurrentSpiritOrdinal() {
		return ((WorldOne)WorldManager.get().getCurrentWorld()).isCurrentAreaCombatMap() ? currentSpirit : NO_WEAPON;
	}

	/**
	 * Spiritの取得
	 * @param spiritIdx 取得対象のSpiritIdx
	 * @return SpiritView or null
	 */
	public SpiritView getSpirit(int spiritIdx) {
		return this.spiritView[spiritIdx];
	}

	/**
	 * Slotの取得
	 * @param slotIdx 取得対象のSlotIdx
	 * @return BattleSlot or null
	 */
	public BattleSlot getSlot(int slotIdx) {
		return battleSlots[slotIdx];
	}

	/**
	 * 全スロットの座標とアニメーションを更新する
	 */
	public void updatePositions(Vector3F position, Vector3F rotation, Vector3F scale) {
		// Every non-null slot is moved and animated, not only the current one; spirit views are
		// not touched.
		int length = battleSlots.length;
		for (int i = 0; i < length; i++) {
			if (battleSlots[i] != null) {
				battleSlots[i].updatePositionsAndAnime(position, rotation, scale);
			}
		}
	}


	/**
	 * Unlike onDisprepare, the entries are also set to null. pleaseUnloadUs is left as it is.
	 * Returns true if at least one entry was non-null.
	 */
	public boolean release() {
		boolean anyReleased = false;
		for (int i = 0;  i < LOAD_SIMULTANEOUSLY; i++) {
			if (null != battleSlots[i]) {
				anyReleased = true;
				battleSlots[i].disprepare();
				battleSlots[i] = null;
			}
			if (null != spiritView[i]) {
				anyReleased = true;
				spiritView[i].disprepare();
				spiritView[i] = null;
			}
		}

		return anyReleased;
	}
}
