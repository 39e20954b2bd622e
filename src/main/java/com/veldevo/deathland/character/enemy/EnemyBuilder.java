/*
 * Builds enemy battle characters either from a map placement record or from additional enemy info,
 * through one shared instance returned by get(). Both paths look up the monster record by master
 * id and build the mesh and optional render settings from its general model id. They then create
 * an EnemyView tied to the new character and set its position, rotation, cut-in values, ability
 * data and battle slot 0 before attaching the view. Cut-in values come from the cut-in camera
 * table when the new cut-in camera property equals 1, and otherwise from the source record itself.
 */
package com.veldevo.deathland.character.enemy;

import com.veldevo.deathland.character.battleslot.BattleSlotBuilder;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.entity.entity.effect.CutInCamera;
import com.veldevo.deathland.entity.entity.map.MapMonster;
import com.veldevo.deathland.entity.entity.monster.Monster;
import com.veldevo.deathland.entity.facade.effect.CutInCameraFacade;
import com.veldevo.deathland.entity.facade.monster.MonsterFacade;
import com.veldevo.deathland.gl3d.view.RotSmoother;
import com.veldevo.deathland.mesh.MeshFactory;
import com.veldevo.deathland.mesh.MrfFactory;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.gl3d.mesh.SimpleMesh;
import com.veldevo.mmoframework.gl3d.mrf.MrfResource;
import com.veldevo.mmoframework.rendersettings.RenderSettings;

public class EnemyBuilder {
	private static EnemyBuilder self = new EnemyBuilder();
	public static EnemyBuilder get(){
		return self;
	}

	public DLEnemyCharacter createEnemy(MapMonster mapMonster) {
		Monster monsterMst = MonsterFacade.get().findById(mapMonster.getMonster_master_id());
		// Without its monster record no enemy is made; the loaders skip a null enemy.
		if (monsterMst == null) {
			return null;
		}
		// The character id is the placement id offset by 10000, so placement 5 becomes 10005. The
		// enemy is made before its view because EnemyView takes it as an argument.
		DLEnemyCharacter enemy = new DLEnemyCharacter(10000L + mapMonster.getId(), mapMonster.getMonster_master_id(), mapMonster.getGroup_id());

		SimpleMesh monsterMesh = null;
		if(monsterMst != null) {
			monsterMesh = MeshFactory.get().createSimpleMeshByGeneralModelIdAsSingleBo2Part(monsterMst.getGeneral_model_master_id());
		}
		RenderSettings renderSettings = null;
		// A missing MRF resource leaves the render settings null, and the view is then built with
		// null settings.
		MrfResource mrfResource = MrfFactory.get().createMrfResource(monsterMst.getGeneral_model_master_id());
		if (mrfResource != null) {
			renderSettings = new RenderSettings(mrfResource);
		}
		DLCharacterView enemyView = new EnemyView(monsterMesh, renderSettings, enemy, -1);
		enemyView.setPosition(mapMonster.getPos_x(), mapMonster.getPos_y(), mapMonster.getPos_z());
		enemyView.setRotation(mapMonster.getAngle_x(), mapMonster.getAngle_y(), mapMonster.getAngle_z());
		int insertType = 0;
		float insertDistance = 0.0f;
		float insertAngleY = 0.0f;
		// With the new cut-in camera enabled, a monster that has no cut-in row keeps type 0,
		// distance 0 and angle 0.
		if(SystemProperties.get().getEnableNewCutinCamera()==1) {
			CutInCamera cutInCamera = CutInCameraFacade.get().findByMonsterId(mapMonster.getMonster_master_id());
			if(cutInCamera != null) {
				insertType = cutInCamera.getCutin_type();
				// Stored distances are scaled by 0.01, so a stored 250 gives 2.5.
				insertDistance = cutInCamera.getFocus_dist() * 0.01f;
				insertAngleY = cutInCamera.getEnd_angle();
			}
		} else {
			insertType = mapMonster.getInsert_type();
			insertDistance = mapMonster.getInsert_distance() * 0.01f;
			insertAngleY = mapMonster.getInsert_angle_y();
		}
		enemy.setInsertInfo(insertType, insertDistance, insertAngleY);

		// The smoother is cast to RotSmoother, so whenever it is present it must be one. It gets
		// the monster's body size and the starting X rotation.
		if(enemyView.getRotSmoother() != null) {
			((RotSmoother)enemyView.getRotSmoother()).setBodySize(monsterMst.getBody_size());
			((RotSmoother)enemyView.getRotSmoother()).setCurrentRotationX(mapMonster.getAngle_x());
		}

		enemy.setAbilityData(mapMonster.getAbility_condition(), mapMonster.getDef_ability());

		// set slot information to view
		enemyView.getBattleSlots().setSlot(0, BattleSlotBuilder.get().createEnemyBattleSlot(mapMonster.getMonster_master_id()));

		// The view is attached last, once position, cut-in, ability and slot settings are set.
		enemy.setContentView(enemyView);
		return enemy;
	}
	
	
	
	/**
	 * 追加エネミー情報から敵キャラクターを生成する
	 * @param additionalEnemyInfo
	 * @return
	 */
	public DLEnemyCharacter createEnemy(AdditionalEnemyInfo additionalEnemyInfo) {
		Monster monsterMst = MonsterFacade.get().findById(additionalEnemyInfo.getMonsterId());
		// Without its monster record no enemy is made; the loaders skip a null enemy.
		if (monsterMst == null) {
			return null;
		}
		// Unlike the map path, the unit id is used directly as the character id, with no 10000
		// offset.
		DLEnemyCharacter enemy = new DLEnemyCharacter(additionalEnemyInfo.getUnitID(), additionalEnemyInfo.getMonsterId(), additionalEnemyInfo.getGroupId());

		SimpleMesh monsterMesh = null;
		if(monsterMst != null) {
			monsterMesh = MeshFactory.get().createSimpleMeshByGeneralModelIdAsSingleBo2Part(monsterMst.getGeneral_model_master_id());
		}
		RenderSettings renderSettings = null;
		MrfResource mrfResource = MrfFactory.get().createMrfResource(monsterMst.getGeneral_model_master_id());
		if (mrfResource != null) {
			renderSettings = new RenderSettings(mrfResource);
		}
		DLCharacterView enemyView = new EnemyView(monsterMesh, renderSettings, enemy, -1);
		// Height is fixed at 0, and the single angle feeds only the first rotation component and
		// the smoother's X rotation.
		enemyView.setPosition(additionalEnemyInfo.getPosX(), 0.0f, additionalEnemyInfo.getPosZ());
		enemyView.setRotation(additionalEnemyInfo.angle, 0.0f, 0.0f);
		int insertType = 0;
		float insertDistance = 0.0f;
		float insertAngleY = 0.0f;
		if(SystemProperties.get().getEnableNewCutinCamera()==1) {
			CutInCamera cutInCamera = CutInCameraFacade.get().findByMonsterId(additionalEnemyInfo.getMonsterId());
			if(cutInCamera != null) {
				insertType = cutInCamera.getCutin_type();
				insertDistance = cutInCamera.getFocus_dist() * 0.01f;
				insertAngleY = cutInCamera.getEnd_angle();
			}
		} else {
			insertType = additionalEnemyInfo.insertType;
			// The same 0.01 scaling applies here, so a stored 250 again gives 2.5.
			insertDistance = additionalEnemyInfo.getInsertDistance() * 0.01f;
			insertAngleY = additionalEnemyInfo.getInsertAngleY();
		}
		enemy.setInsertInfo(insertType, insertDistance, insertAngleY);

		if(enemyView.getRotSmoother() != null) {
			((RotSmoother)enemyView.getRotSmoother()).setBodySize(monsterMst.getBody_size());
			((RotSmoother)enemyView.getRotSmoother()).setCurrentRotationX(additionalEnemyInfo.angle);
		}

		// The ability text goes into the argument that the map path fills with def_ability.
		enemy.setAbilityData(additionalEnemyInfo.getAbilityCondition(), additionalEnemyInfo.getAbilityText());

		// set slot information to view
		enemyView.getBattleSlots().setSlot(0, BattleSlotBuilder.get().createEnemyBattleSlot(additionalEnemyInfo.getMonsterId()));

		enemy.setContentView(enemyView);
		return enemy;
	}
	
	
}
