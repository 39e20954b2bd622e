package com.veldevo.deathland.effect;

import com.veldevo.mmoframework.gl3d.UsableResource;

import java.util.HashMap;

/**
 * load and unload use and release every set that is in the map at that moment. A set added after
 * load is used at once.
 */
public class SkillEffects extends UsableResource {
	
	private HashMap<Long, EffectSet> effectMap = new HashMap<Long, EffectSet>();
	
	/**
	 * スキルのエフェクトを追加
	 * @param skillID スキルID
	 * @param effectSet エフェクトセット
	 */
	public void addSkillEffects(long skillID, EffectSet effectSet) {

		// The same skill ID replaces the earlier set. A set added while loaded is used at once, so
		// that unload's release matches, and the set it replaces is released here.
		EffectSet oldSet = effectMap.put(skillID, effectSet);
		if(getUsers() > 0 && oldSet != effectSet) {
			effectSet.use();
			if(oldSet != null) oldSet.release();
		}
	}
	
	/**
	 * スキルのエフェクトを取得
	 * @param skillID スキルID
	 * @return エフェクトセット
	 */
	public EffectSet getSkillEffects(long skillID) {

		return effectMap.get(skillID);
	}
	
	/**
	 * リストのエフェクトをロードする
	 */
	@Override
	protected void load() {

		for(EffectSet effectSet : effectMap.values()) {
			effectSet.use();
		}
	}
	/**
	 * リストのエフェクトを解放する
	 */
	@Override
	protected void unload() {

		for(EffectSet effectSet : effectMap.values()) {
			effectSet.release();
		}
	}
}
