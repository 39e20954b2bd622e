/*
 * Collects the resource indices needed to draw the enemies placed in an area into a set supplied
 * by the caller. fetchAllResource walks the area's map monster placements and, for each one with a
 * positive probability, calls fetchEnemyResource. That method adds model, animation and skill
 * effect resources for the monster, and the set merges indices shared by several monsters.
 */
package com.veldevo.deathland.character.enemy;

import com.veldevo.deathland.character.animation.AnimationResourceFetcher;
import com.veldevo.deathland.effect.EffectResourceFetcher;
import com.veldevo.deathland.entity.entity.map.MapMonster;
import com.veldevo.deathland.entity.entity.monster.Monster;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.facade.map.MapMonsterFacade;
import com.veldevo.deathland.entity.facade.monster.MonsterFacade;
import com.veldevo.deathland.mesh.GeneralModelResourceFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 配置されている敵の画像関連リソースを取得する
 */
public class EnemyResourceFetcher {
	private static EnemyResourceFetcher self = new EnemyResourceFetcher();
	public static EnemyResourceFetcher get(){
		return self;
	}
	
	/**
	 * 敵のリソースを読み込み、画像番号リストに入れる。
	 * @param enemyMasterID
	 * @param resourceIndexList
	 */
	public void fetchEnemyResource(long enemyMasterID, Set<Long> resourceIndexList){
		// The id must name an existing monster record, because the result is used without a null
		// check.
		Monster monsterMst = MonsterFacade.get().findById(enemyMasterID);
		long modelId = monsterMst.getGeneral_model_master_id();
		// A model id of 0 skips model resources, yet animations are still fetched with that id.
		if(modelId != 0) GeneralModelResourceFetcher.get().fetchAllResources(modelId, resourceIndexList);

		AnimationResourceFetcher.get().fetchAllResources(modelId,resourceIndexList);

		// 使用スキルのエフェクト画像も取得
		List<Skill> skillList = new ArrayList<Skill>();
		List<Long> effectSettingMasterIds = new ArrayList<Long>();
		// The monster fills both lists, which are then passed together to the effect fetcher.
		monsterMst.getActiveSkillsAndEffectSettingIDs(skillList, effectSettingMasterIds);
		EffectResourceFetcher.get().fetchEffectsForSkillList(skillList, effectSettingMasterIds, resourceIndexList);
	}
	
	public void fetchAllResource(long areaMasterId, Set<Long> resourceIndexList) {
		ArrayList<MapMonster> mapMonsterList = MapMonsterFacade.get().findByMapId(areaMasterId);
		int len = mapMonsterList.size();
		for(int i=0; i<len; i++) {
			MapMonster mapMonster = mapMonsterList.get(i);
			// Placements with a probability of 0 or below add nothing.
			if(mapMonster.getProbability() > 0)fetchEnemyResource(mapMonster.getMonster_master_id(), resourceIndexList);
		}
	}
}
