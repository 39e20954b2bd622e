/*
 * Points two direction markers from the local player's character, one at the equipped spirit and
 * one at an enemy, but only on combat maps. init sets up both marker views once. update recomputes
 * each marker's rotation, position and visibility, and draw renders them; both return at once when
 * the current area is not a combat map. A marker is shown only when its target projects outside
 * the screen. The enemy marker is also shown whenever its target came from the auto-targeter. Both
 * views are looked up from SystemResourceManager on every call instead of being kept in fields.
 */
package com.veldevo.deathland.effect;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.area.DLAreaObjectView;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.enemy.EnemyView;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.system.resource.SystemModel;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.touchtarget.AutoTargetter;
import com.veldevo.deathland.ui.touchtarget.CharacterSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTargetDisplayer;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Vector3F;

public class RadarEffectManager {
	/**
	 * Eagerly created singleton; the class keeps no other state, so every call works on the shared
	 * radar views.
	 */
	private static final RadarEffectManager self = new RadarEffectManager();
	

	/** Singleton */
	public static RadarEffectManager get() {
		return self;
	}
	
	public void init() {
		// Gives both radar views the MAPOBJ_DEF animation effect and a uniform scale of 1; update
		// and draw later fetch these same views again.
		DLAreaObjectView spiritRadar = (DLAreaObjectView)SystemResourceManager.get().getView(SystemModel.SPIRIT_RADAR);
		DLAreaObjectView enemyRadar = (DLAreaObjectView)SystemResourceManager.get().getView(SystemModel.ENEMY_RADAR);

		spiritRadar.applyAnimEffect(EffectSet.EffectTiming.MAPOBJ_DEF);
		spiritRadar.setScale(1.0f, 1.0f, 1.0f);

		enemyRadar.applyAnimEffect(EffectSet.EffectTiming.MAPOBJ_DEF);
		enemyRadar.setScale(1.0f, 1.0f, 1.0f);

		
	}

	public void update() {

		if(isCombatMap() == false) {
			return;
		}

		updateSpiritRadar();
		updateEnemyRadar();
	}

	public void draw() {
		
		if(isCombatMap() == false) {
			return;
		}

		DLAreaObjectView spiritRadar = (DLAreaObjectView)SystemResourceManager.get().getView(SystemModel.SPIRIT_RADAR);
		DLAreaObjectView enemyRadar = (DLAreaObjectView)SystemResourceManager.get().getView(SystemModel.ENEMY_RADAR);
		
		spiritRadar.draw();
		enemyRadar.draw();
	}

	private boolean isCombatMap() {
		// A null current area counts as a non-combat map, so update and draw do nothing.
		DLArea area = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();

		if(area != null) {
			return area.isCombatMap();
		}
		return false;
	}

	private void updateSpiritRadar() {
		// If the character has no view yet, the spirit marker is neither shown, hidden nor updated
		// this frame and keeps its last state.
		DLCharacterView characterView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();

		if(characterView != null) {

			// Each failure branch below sets this flag, so visibility is applied once at the end.
			boolean bInvisible = false;
			//マスクの設定
			DLAreaObjectView spiritRadar = (DLAreaObjectView)SystemResourceManager.get().getView(SystemModel.SPIRIT_RADAR);

			//対象のロストスピリット特定
			UserCharacter user = UserFacade.get().getLocalUser().getUsingCharacter();
			// The equipped spirit's id picks which battle-slot spirit the marker points at; with
			// no equipped spirit the marker is hidden.
			UserSpirit spirit = user.getEquippedSpirit();

			if(characterView != null && spirit != null) {
				SpiritView spiritView = null;
				if(characterView.getBattleSlots() != null) {
					BattleSlots battleSlots = characterView.getBattleSlots();


					// Slots 1 to 6 inclusive are searched; empty slots are skipped and the first
					// spirit whose user-spirit id matches wins; no match hides the marker.
					for ( int slotIndex=1; slotIndex<=6; slotIndex++ ){
						if(battleSlots.getSpirit(slotIndex) != null) {
							if(battleSlots.getSpirit(slotIndex).getUserSpirit().getId() == spirit.getId()) {
								spiritView = battleSlots.getSpirit(slotIndex);
								break;
							}
						}
					}
				}

				if(spiritView != null) {
					float[] srcPos = new float[3];
					Vector3F playerPos = new Vector3F(characterView.getPosition());
					Vector3F spiritPos = new Vector3F(spiritView.getPosition());
					// The point tested is raised by height minus 1, and the projection adds 0.5
					// more, so a spirit of height 2 is tested 1.5 above its origin.
					spiritPos.add(0, spiritView.getHeight() - 1.0f, 0);


					// srcPos receives screen x, y and depth; the marker shows only if x is outside
					// [0, width), y outside [0, height), or depth outside [0, 1).
					GL20Wrap.project3DPointToScreenCoordinates(
							spiritPos.getX(),
							spiritPos.getY() + 0.5f,
							spiritPos.getZ(),
							srcPos);

					// 画面内かどうかを判別
					if(srcPos[0] < 0 || srcPos[0] >= VirtualManager.get().getScreenWidth() ||
							srcPos[1] < 0 || srcPos[1] >= VirtualManager.get().getScreenHeight() ||
							srcPos[2] < 0 || srcPos[2] >= 1.0f) {

						// The marker is anchored 1 unit above the player's position, and both
						// angles are measured from that raised point.
						playerPos.add(0, 1.0f, 0);
						float x = (float)Math.toDegrees(playerPos.getXAngleToForGLBase(spiritPos)) ;
						float y = (float)Math.toDegrees(playerPos.getYAngleTo(spiritPos)) ;

						// The X angle minus 90 becomes the X rotation and the Y angle the Z
						// rotation; an X angle of 90 degrees gives an X rotation of 0.
						spiritRadar.setRotation(x - 90, 0, y);
						spiritRadar.setPosition(playerPos.getX(), playerPos.getY(), playerPos.getZ());
					}
					else {
						// The spirit projects inside the screen, so the marker is hidden.
						bInvisible = true;
					}
				}
				else {
					bInvisible = true;
				}
			}
			else {
				bInvisible = true;
			}

			spiritRadar.setVisible(!bInvisible);
			spiritRadar.update();
		}
	}

	private void updateEnemyRadar() {


		// The target chosen in the in-game UI takes priority; the auto-targeter is asked only when
		// this is null.
		DLEnemyCharacter enemy = getPlayerTargetingEnemy();
		DLCharacterView characterView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();

		if(characterView != null) {

			boolean bInvisible = false;
			boolean bExAlwaysPut = false;

			//マスクの設定
			DLAreaObjectView enemyRadar = (DLAreaObjectView)SystemResourceManager.get().getView(SystemModel.ENEMY_RADAR);

			//対象の敵特定
			if(enemy == null) {
				// Only an enemy-type target from the off-screen auto-targeter is used; any other
				// type leaves enemy null and hides the marker.
				TouchTarget target = AutoTargetter.get().getTargetScreenOutSide(1000);

				if(target != null) {
					if(TouchTarget.TouchTargetType.TARGET_ENEMY == target.getTargetType()) {

						CharacterSphereTouchTarget sphereTgt = (CharacterSphereTouchTarget)target;
						enemy = (DLEnemyCharacter)sphereTgt.castToSkillTarget();	

						// Forces the marker to show even if the enemy's projected point lies on
						// screen.
						bExAlwaysPut = true;
					}
				}
			}

			// A missing enemy or enemy view sets bInvisible, so the arrow is hidden that frame.
			if(enemy != null) {
				EnemyView enemyView = (EnemyView)enemy.getContentView();

				if(enemyView != null) {
					float[] srcPos = new float[3];
					Vector3F playerPos = new Vector3F(characterView.getPosition());
					Vector3F enemyPos = new Vector3F(enemyView.getPosition());
					// The tested point is raised by 1.5 times the parent's size radius; a radius
					// of 2 tests 3 units above the enemy's position.
					enemyPos.add(0, enemyView.getParent().getSizeRadius() * 1.5f, 0);

					GL20Wrap.project3DPointToScreenCoordinates(
							enemyPos.getX(),
							enemyPos.getY(),
							enemyPos.getZ(),
							srcPos);

					// 画面内かどうかを判別
					if((srcPos[0] < 0 || srcPos[0] >= VirtualManager.get().getScreenWidth() ||
							srcPos[1] < 0 || srcPos[1] >= VirtualManager.get().getScreenHeight() ||
							srcPos[2] < 0 || srcPos[2] >= 1.0f)
							||
							bExAlwaysPut) {

						// Same anchoring as the spirit marker, 1 unit above the player.
						playerPos.add(0, 1.0f, 0);
						float x = (float)Math.toDegrees(playerPos.getXAngleToForGLBase(enemyPos)) ;
						float y = (float)Math.toDegrees(playerPos.getYAngleTo(enemyPos)) ;

						enemyRadar.setRotation(x - 90, 0, y);
						enemyRadar.setPosition(playerPos.getX(), playerPos.getY(), playerPos.getZ());
					}
					else {
						// The enemy is on screen and was not auto-targeted, so the marker is
						// hidden.
						bInvisible = true;
					}
				}
				else {
					bInvisible = true;
				}
			}
			else {
				bInvisible = true;
			}

			enemyRadar.setVisible(!bInvisible);
			enemyRadar.update();
		}
	}
	
	/**
	 * Returns null when the in-game UI is not loaded, has no touch-target displayer, has no
	 * target, or the target is not an enemy.
	 */
	protected DLEnemyCharacter getPlayerTargetingEnemy() {
		InGameUI inGameUI = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
		TouchTargetDisplayer targetDisplayer = null;

		if(inGameUI != null) {
			targetDisplayer = inGameUI.getTouchTargetDisplayer();
		}

		DLEnemyCharacter enemy = null;
		if(targetDisplayer != null) {
			TouchTarget target = targetDisplayer.getTarget();
			if(target != null) {
				if(TouchTarget.TouchTargetType.TARGET_ENEMY == target.getTargetType()) {
					CharacterSphereTouchTarget sphereTgt = (CharacterSphereTouchTarget)target;
					enemy = (DLEnemyCharacter)sphereTgt.castToSkillTarget();				
				}
			}
		}
		return enemy;
	}
}
