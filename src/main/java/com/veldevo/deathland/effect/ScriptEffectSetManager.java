/*
 * Loads, plays and releases a fixed list of script effect sets shared by area objects and NPCs.
 * fetchAll requests the resources for each master id. create builds one EffectSet per id, takes a
 * use on it and stores it in order. release drops those uses and clears the list. The apply
 * methods attach the set at a list index and play its SCRIPT_FULLSCREEN_EFFECT timing.
 */
package com.veldevo.deathland.effect;

import com.veldevo.deathland.area.DLAreaObjectView;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.player.NPCCharacterView;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * エフェクトのロード、実行、Releaseを共通して行うためのクラス。
 *
 */
public class ScriptEffectSetManager {
	public static final int INDEX_NORMAL = 0;
	private static ScriptEffectSetManager self = new ScriptEffectSetManager();
	/**
	 * Array position is the index callers pass; a set that fails to build is only logged, so later
	 * sets move down one index.
	 */
	private static final long[] effectMasterIds = {610600100600l};  //610600100600から順に格納して「INDEX_NORMAL」(index=0)から、アクセス
	private List<EffectSet> effects = new ArrayList<EffectSet>();
	/**
	 * create sets this true even when some sets failed to build.
	 */
	private boolean loaded = false;

	public static ScriptEffectSetManager get() {
		return self;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Does nothing if the view or unit is null; -1 for either frame argument plays the whole
	 * effect, otherwise it plays lengthFrames from playAtFrame.
	 */
	public void applyAnimEffecForObject(int index, DLAreaObjectView areaObjectView, Unit unit, int playAtFrame, int lengthFrames) {
		if(areaObjectView != null && unit != null) {
			areaObjectView.addEffectSet(get().getEffect(index));
			if(playAtFrame != -1 && lengthFrames != -1) {
				areaObjectView.applyAnimEffectWithOption(unit, EffectSet.EffectTiming.SCRIPT_FULLSCREEN_EFFECT, 1, 0, playAtFrame, lengthFrames);
			} else {
				areaObjectView.applyAnimEffect(unit, EffectSet.EffectTiming.SCRIPT_FULLSCREEN_EFFECT, 1, 0);
			}
		}
	}

	public void applyAnimEffecForNPC(int index, NPCCharacterView npcCharacterView, int playAtFrame, int lengthFrames) {
		if(npcCharacterView != null) {
			// NPCs replace their effect set, while area objects add one to theirs.
			npcCharacterView.setEffectSet(get().getEffect(index));
			if(playAtFrame != -1 && lengthFrames != -1) {
				npcCharacterView.applyAnimEffectWithOption(EffectSet.EffectTiming.SCRIPT_FULLSCREEN_EFFECT, playAtFrame, lengthFrames);
			} else {
				npcCharacterView.applyAnimEffect(EffectSet.EffectTiming.SCRIPT_FULLSCREEN_EFFECT);
			}
		}
	}

	/**
	 * 指定されたすべてのエフェクトをフェッチする。
	 */
	public void fetchAll(Set<Long> updatingResourceIds) {
		for(int i=0; i<effectMasterIds.length; i++) {
			EffectResourceFetcher.get().fetchEffectsFor(effectMasterIds[i], updatingResourceIds, false);
		}
	}

	/**
	 * 指定されたすべてのエフェクトセットを生成して保持する。
	 */
	public void create() {
		//エフェクトSetを一括生成する。
		for(int i=0; i<effectMasterIds.length; i++) {
			// The combat-map flag comes from the current world, cast to WorldOne.
			EffectSet effectSet = EffectBuilder.get().createEffectSetForSkill(
					((WorldOne)WorldManager.get().getCurrentWorld()).isCurrentAreaCombatMap(), effectMasterIds[i], -1l, 0l);
			if(effectSet != null) {
				// This use is matched by the release in release().
				effectSet.use();	
				effects.add(effectSet);
			} else {
				if(LogUtil.isEnable()) {
					LogUtil.loge(
							getClass().getSimpleName(), 
							"error: createEffect/effectSet=" + effectSet + "/effectMasterId=" + effectMasterIds[i]);
				}
			}
		}
		loaded = true;
	}

	public void release() {
		for(int i=0; i<effects.size(); i++) {
			effects.get(i).release();
		}
		effects.clear();
		loaded = false;
	}

	public EffectSet getEffect(int index) {
		// List.get throws IndexOutOfBoundsException for an index not created, including any call
		// before create or after release.
		return effects.get(index);
	}


}
