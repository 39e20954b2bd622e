package com.veldevo.deathland.effect;

import com.veldevo.mmoframework.gl3d.UsableResource;

import java.util.HashMap;

/**
 * load and unload use and release every set that is in the map at that moment. A set added after
 * load is not used until the next load.
 */
public class SkillEffects extends UsableResource {
	
	private HashMap<Long, EffectSet> effectMap = new HashMap<Long, EffectSet>();
	
	/**
	 * スキルのエフェクトを追加
	 * @param skillID スキルID
	 * @param effectSet エフェクトセット
	 */
	public void addSkillEffects(long skillID, EffectSet effectSet) {

		// The same skill ID replaces the earlier set, and unload no longer releases the replaced
		// set.
		effectMap.put(skillID, effectSet);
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
