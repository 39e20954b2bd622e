/*
 * Gathers the resource ids a spirit needs by adding them to a set supplied by the caller, so that
 * SpiritBuilder's download variants can fetch them before building the view. It looks up the
 * spirit master record, then adds model, animation, AI and skill effect ids, logging the elapsed
 * time after each stage.
 */
package com.veldevo.deathland.character.spirit;

import com.veldevo.deathland.character.animation.AnimationResourceFetcher;
import com.veldevo.deathland.effect.EffectResourceFetcher;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.mesh.GeneralModelResourceFetcher;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.Set;

public class SpiritResourceFetcher {

	private static SpiritResourceFetcher self = new SpiritResourceFetcher();

	public static SpiritResourceFetcher get() {
		return self;
	}
	
	/**
	 * Only adds ids to resourcesIdsUpdating and never removes any; a spiritMasterId of 0 adds
	 * nothing. The logged times are cumulative from the start of the call.
	 */
	public void fetchSpirit(boolean isCurrentAreaCombatMap, long spiritMasterId, Set<Long> resourcesIdsUpdating) {

		long time = System.currentTimeMillis();

		if (spiritMasterId != 0) {

			Spirit spirit = SpiritFacade.get().findById(spiritMasterId);

			long generalModelMasterId = spirit.getGeneral_model_master_id();
			// Model resources are skipped for a model id of 0, but animations below are still
			// requested with that id.
			if (generalModelMasterId != 0) {
				GeneralModelResourceFetcher.get().fetchAllResources(generalModelMasterId, resourcesIdsUpdating);
			}

			if (LogUtil.isEnable())
				LogUtil.logi("SpiritResourceFetcher", "after model time = " + (System.currentTimeMillis() - time));

			AnimationResourceFetcher.get().fetchAllResources(spirit.getGeneral_model_master_id(), resourcesIdsUpdating);

			if (LogUtil.isEnable())
				LogUtil.logi("SpiritResourceFetcher", "after animations time = " + (System.currentTimeMillis() - time));


			// On combat maps the ai_type value itself is added as a resource id.
			if (isCurrentAreaCombatMap && spirit.getAi_type() != 0L) {
				resourcesIdsUpdating.add(spirit.getAi_type());
			}

			if (LogUtil.isEnable())
				LogUtil.logi("SpiritResourceFetcher", "after ai = " + (System.currentTimeMillis() - time));


			// Skill effects are only fetched on combat maps, matching the flag createSpirit uses
			// when it builds effect sets.
			if (isCurrentAreaCombatMap) {
				EffectResourceFetcher.get().fetchEffectsForSkillList(spirit.getActiveSkills(), spirit.getActiveSkillEffectSettings(), resourcesIdsUpdating);
				EffectResourceFetcher.get().fetchEffectsForPassiveSkill(spirit.getPassiveSkillId(), resourcesIdsUpdating);
			}

			if (LogUtil.isEnable())
				LogUtil.logi("SpiritResourceFetcher", "after skills effects time = " + (System.currentTimeMillis() - time));
		}
	}

}
