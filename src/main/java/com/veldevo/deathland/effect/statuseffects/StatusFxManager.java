/*
 * Manages the effect sets that battle statuses play. fetchAll adds every resource id that the
 * statuses need into the caller's set. loadAll builds an EffectSet for each status with a nonzero
 * effect master id, marks it used and sets loaded. playEffect looks the set up by status id and
 * performs its continuous-hit effects. releaseAll releases every set and clears loaded, so a later
 * playEffect finds nothing until loadAll runs again.
 */
package com.veldevo.deathland.effect.statuseffects;

import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.effect.EffectBuilder;
import com.veldevo.deathland.effect.EffectResourceFetcher;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.system.BattleStatus;
import com.veldevo.deathland.entity.facade.system.BattleStatusFacade;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.effect.instance.IVsEffectInstance;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class StatusFxManager {

	private static StatusFxManager self = new StatusFxManager();
	public static StatusFxManager get(){return self;}


	/**
	 * Keyed by the status entity itself, so playEffect finds a set through the equals and hashCode
	 * of the object that findById returns.
	 */
	private HashMap<BattleStatus,EffectSet> effectMap 
		= new HashMap<BattleStatus,EffectSet>();
	private boolean loaded = false;
	
	
	public boolean isLoaded(){
		return loaded;
	}
	
	public void fetchAll(Set<Long> updatingResourceIds){
		LongSparseArray<Entity> sa = BattleStatusFacade.get().getSparseArray();
		int size = sa.size();
		for(int i=0;i<size;i++){
			BattleStatus it = (BattleStatus) sa.valueAt(i);
			if(it.getEffect_master_id()!=0){
				// Effect resources go through EffectResourceFetcher, while the setting file id is
				// added directly below.
				EffectResourceFetcher.get().fetchEffectsFor(
					it.getEffect_master_id(), updatingResourceIds, false);
			}
			if(it.getSetting_file()!=0){
				updatingResourceIds.add(it.getSetting_file());
			}
		}
	}
	
	public void loadAll(){
		LongSparseArray<Entity> sa = BattleStatusFacade.get().getSparseArray();
		int size = sa.size();
		for(int i=0;i<size;i++){
			BattleStatus it = (BattleStatus) sa.valueAt(i);
			if(it.getEffect_master_id()!=0){
				// The current world must be a WorldOne, or the cast throws. Whether the area is a
				// combat map is passed through to the builder.
				EffectSet set = EffectBuilder.get().createEffectSetForSkill(
						((WorldOne) WorldManager.get().getCurrentWorld()).isCurrentAreaCombatMap(),
						it.getEffect_master_id(), 
						-1L,
						it.getSetting_file());
				// A status whose set cannot be built gets no map entry, so playEffect logs an
				// error for it later.
				if(set!=null){
					effectMap.put(it, set);
					// Each stored set is marked used once here and released once in releaseAll.
					set.use();
				}
			}
		}
		loaded = true;
		if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "battle status effects loaded");
	}
	
	public void releaseAll(){
		for(EffectSet set:effectMap.values()){
			set.release();
		}
		effectMap.clear();
		loaded = false;
	}
	
	/** 
	 * statusIDに対応するエフェクトを再生する
	 */
	public List<IVsEffectInstance> playEffect(long statusID, Unit caster, Unit target){
		BattleStatus status =  BattleStatusFacade.get().findById(statusID);
		List<IVsEffectInstance> list;
		// An unknown status id or a status without a loaded set takes the same path: an error log
		// and a new empty list, not null.
		EffectSet set = status == null ? null : effectMap.get(status);
		if(set==null){
			if(LogUtil.isEnable()) LogUtil.loge("StatusFxManager", "Cannot find system effect: "+statusID);
			list = new ArrayList<IVsEffectInstance>();
		}else{
			list = set.performEffectsFor(
					-1L, EffectSet.EffectTiming.HIT_CONTINUOUS, caster, target);
		}
		return list;
	}
}
