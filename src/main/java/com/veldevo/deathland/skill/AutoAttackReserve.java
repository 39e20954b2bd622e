/*
 * Turns a tap on an enemy or area object into a pending combo attack and hands it to the battle
 * manager when the combo allows. addCount records a reservation for a valid target. update runs
 * both timers every frame and releases a pending reservation in one of three ways: it starts auto
 * attack, first walks the character into range, or waits for the reception window.
 * setTimerAndCount is called once per executed attack; it arms the timers for that step and
 * advances the step, wrapping at the weapon's maximum. All state is cleared once the reception
 * window has ended and no attack motion is playing.
 */
package com.veldevo.deathland.skill;

import com.veldevo.deathland.area.DLAreaObject;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.action.TargetMoveAction;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.item.WeaponAdjust;
import com.veldevo.deathland.entity.facade.item.WeaponAdjustFacade;
import com.veldevo.deathland.ui.goldtree.component.UICursorBoard;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.touchtarget.AreaObjectSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.CharacterSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTargetDisplayer;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.character.action.CharacterAction;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Vector3F;

	public class AutoAttackReserve {
		/**
		 * Source of the current touch target; addCount and update read its target on every call.
		 */
		private TouchTargetDisplayer displayer;
		private int						count;
		private int						attackCount;			// 現在の攻撃回数（可変）
		/**
		 * -1 means nothing has been reserved in this combo yet; addCount only reserves when
		 * attackCount is greater, so each step takes one reservation. Example: attackCount 0 and
		 * currentCount -1 reserves and sets currentCount to 0, and further taps are ignored until
		 * setTimerAndCount raises attackCount to 1.
		 */
		private int						currentCount  = -1;		// 最後に攻撃した回数
		/**
		 * Set by addCount and cleared by update once the attack or the approach move has been
		 * handed over.
		 */
		private boolean					reserved      = false;
		/**
		 * Window in which the next combo step is accepted; when it finishes, update calls reset.
		 */
		private HotTimer				receptionTimer = new HotTimer();
		/**
		 * Once finished, canNextAttack reports true.
		 */
		private HotTimer				cancelTimer    = new HotTimer();

		
		public AutoAttackReserve(TouchTargetDisplayer displayer) {
			this.displayer = displayer;
		}

		
		/**
		 * AutoAttackReserveを初期化します。
		 */
		public void reset() {
			count        = 0;
			attackCount  = 0;
			currentCount = -1;
			reserved     = false;
			
			// タイマー初期化
			receptionTimer.reinit();
			cancelTimer.reinit();
		}
		
		
		/**
		 * コンボ攻撃のステップ数を取得します。（更新されません）
		 * @return コンボ攻撃のステップ数を返します。
		 */
		public int getCount() {
			return count;
		}
		
		
		/**
		 * 現在行った攻撃のステップ数を取得します。（更新されます）
		 * @return ステップ数を返します。
		 */
		public int getAttackCount() {
			return attackCount;
		}

		/**
		 * 次のコンボに移動する場合に呼び出します。
		 */
		public void addCount() {
			// Stays true for area objects, so only an enemy that is no longer valid and alive
			// blocks the reservation.
			boolean enemyCheck = true;
			
			// Only enemy and object targets are handled, and both get the floor mark and touch
			// flash; any other target type returns with no state changed.
			if(displayer.getTarget().getTargetType() == TouchTarget.TouchTargetType.TARGET_ENEMY) {
				displayer.setFloorMarkScale(1.0f);
				displayer.setTouchFlash(1);
				// A null skill target aborts before the UI or any reservation state is touched.
				DLEnemyCharacter enemy = (DLEnemyCharacter)((CharacterSphereTouchTarget)displayer.getTarget()).castToSkillTarget();
				if (enemy == null) return;
				enemy.setTargetInfoUI();
				enemy.getVisualInterface().setVisible(true);
				enemyCheck = enemy.isValidAndAlive();
			} else if(displayer.getTarget().getTargetType() == TouchTarget.TouchTargetType.TARGET_OBJECT) {
				displayer.setFloorMarkScale(1.0f);
				displayer.setTouchFlash(1);
				enemyCheck = true;
			} else {
				// ターゲットがオブジェクトでも敵でもない場合 return
				return;
			}
			
			PlayerCharacter chara = User.getLocalUser().getPlayingCharacter();
			DLCharacterView charaView = (DLCharacterView)chara.getContentView();
			
			{
				// Reservation is refused while the cursor board is moving; a missing in-game UI or
				// board does not block it.
				InGameUI inGameUI = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
				if (inGameUI != null) {
					UICursorBoard cursorBoard = (UICursorBoard)inGameUI.getChildByName("cursorBoard");
					if (cursorBoard != null) {
						// カーソル移動中は無視
						if (cursorBoard.isMoving()) return;
					}
				} 
			}
			
			if (enemyCheck == true) {
				// タッチされた敵かオブジェクトを記憶
				GameUIManager.get().setTouchedTargetLock(true);
				// Reserves only if the character's motion allows an extra attack, the weapon's
				// step limit is not reached, and this step has not already been reserved.
				if(charaView.isMovableMotionExAttack() && getMaxAttackCount() > attackCount
						&& attackCount > currentCount) {	// 前回攻撃時から加算されていない場合は処理を通す

					reserved = true;
					currentCount = attackCount;
					
					// The stack sound plays only for the first step of a combo.
					if (attackCount == 0) {
						// SE再生
						PlatformFactory.get().getSEManager().play(SoundEffects.ATTACK_STACK);
					}
				}
			}
		}

		/**
		 * 毎フレーム呼び出します。
		 */
		public void update() {
			// Both timers run even with nothing reserved, so the reception window can expire and
			// trigger the reset below.
			receptionTimer.run();
			cancelTimer.run();
			
			if(reserved) {
				// Stays null for a dead or invalid target or another target type, which leaves the
				// reservation pending for later frames.
				Vector3F targetPosition = null;
				
				if (displayer.getTarget().getTargetType() == TouchTarget.TouchTargetType.TARGET_ENEMY) {
					DLEnemyCharacter enemy = (DLEnemyCharacter)((CharacterSphereTouchTarget)displayer.getTarget()).castToSkillTarget();

					if (enemy != null && enemy.isValidAndAlive())
						targetPosition = enemy.getPosition();

				} else if (displayer.getTarget().getTargetType() == TouchTarget.TouchTargetType.TARGET_OBJECT) {
					DLAreaObject object = ((AreaObjectSphereTouchTarget)displayer.getTarget()).getAreaObject();
					if (object != null && object.isValidAndAlive())
						targetPosition = object.getPosition();
				}

				// 攻撃処理
				if(targetPosition != null) {
					// The first step may need to walk into range; later steps only wait for the
					// reception window.
					if(attackCount == 0) {
						PlayerCharacter chara = User.getLocalUser().getPlayingCharacter();
						DLCharacterView charaView = (DLCharacterView)chara.getContentView();
						// Nothing happens while auto attack is already on or the current motion
						// forbids an extra attack.
						if(charaView.isMovableMotionExAttack() && !BattleManager.get().isAutoAttack()) {
							boolean isRange = BattleManager.get().isSkillRangeArea(BattleManager.get().createAutoAttackSkill());
							
							//
							// 初回分のみの処理
							//
							if (isRange == false) {
								// Cancels a running action whose class is SkillAction or one of
								// its supertypes before trying to move.
								if (chara.getCurrentAction() != null
										&& chara.getCurrentAction().getClass().isAssignableFrom(SkillAction.class)) {
									chara.cancelAction(CharacterAction.INTERRUPT_TYPE.INTERR_SKILLUSE);
								}
								// The approach move starts only when the current action accepts a
								// move interruption.
								if(chara.cancelAction(CharacterAction.INTERRUPT_TYPE.INTERR_MOVE)) {
									// 範囲外のため、ターゲット位置まで移動
									{
										TargetMoveAction action = new TargetMoveAction(charaView.getPosition(), targetPosition);
										// Without an A* path, reserved stays true and the approach
										// is retried on the next frame.
										if (action.isAStarEnable()) {
											BattleManager.get().setAutoAttack(true);
											chara.setAction(action);
											SpiritUtil.toggleAIs(true);
											reserved = false;
										}
									}
									
								}
							} else {
								BattleManager.get().setAutoAttack(true);
								reserved = false;
							}
						}
					} else if(attackCount < getMaxAttackCount()) {
						// 攻撃受付タイマーセット後かつ、最大攻撃数に達していない場合
						if(!receptionTimer.isUnstarted() && !receptionTimer.isFinished()) {
							// 受付タイマー期間中の場合、攻撃可
							BattleManager.get().setAutoAttack(true);
							reserved = false;
						}
					}
				}
			}
		
			// 攻撃受付終了時にはコンボ可否指定をもクリア
			PlayerCharacter chara = User.getLocalUser().getPlayingCharacter();
			if(chara != null) {
				DLCharacterView charaView = (DLCharacterView)chara.getContentView();
				if(charaView != null && receptionTimer.isFinished() && !charaView.isAttackMotion()) {
					reset();
				}
			}
		}
		

		/**
		 * 攻撃の受付時間セット、コンボ上限チェック、コンボ加算を行います。
		 */
		public void setTimerAndCount(ItemWeapon weapon) {
			// A null weapon changes nothing, not even the step count.
			if(weapon != null) {
				WeaponAdjust weaponAdjust = WeaponAdjustFacade.get().findMotion(weapon.getCode_motion_weapon_id());
				if(weaponAdjust != null) {
					// Times are read for the step just performed, before the increment. Example:
					// attackCount 0 uses step 0's reception and cancel times, then becomes 1.
					receptionTimer.set((int)weaponAdjust.getReceptionTime(attackCount));
					receptionTimer.run();
					cancelTimer.set((int)weaponAdjust.getCancelTime(attackCount));
					cancelTimer.run();
				}
				
				attackCount ++;
				
				// Example: a weapon with three steps wraps 3 back to 0 and currentCount to -1, so
				// the next tap counts as a fresh first step. When the maximum is 0, every call
				// wraps at once.
				if(attackCount >= getMaxAttackCount()) {
					// ステップリセット
					attackCount = 0;
					currentCount = -1;
				}
			}
		}
		
		
		/**
		 * キャンセル可能時間か否かを取得します。
		 * @return キャンセル可能時間ならtrue
		 */
		public boolean canNextAttack() {
			return cancelTimer.isFinished();
		}
		
		
		/**
		 * 装備中の武器の最大攻撃回数を取得します。
		 * @return 最大攻撃回数を返します。
		 */
		private int getMaxAttackCount() {
			// Counts the leading steps 0 to 4 that have a positive attack rate and stops at the
			// first that does not. Example: rates 1.0, 1.2, 0, 1.5 give 2. The result is 0 to 5,
			// and 0 when there is no slot, weapon or adjust entry, which blocks every reservation
			// in addCount.
			int count = 0;
			BattleSlot currentSlot = ((DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView()).getBattleSlots().getCurrentSlot();

			if (currentSlot != null) {
				ItemWeapon weapon = currentSlot.getWeaponEntity();
				
				if (weapon != null) {
					WeaponAdjust weaponAdjust = WeaponAdjustFacade.get().findMotion(weapon.getCode_motion_weapon_id());
					
					if(weaponAdjust != null) {
						// 攻撃回数を取得
						for(int i = 0; i < 5; i++) {
							// 攻撃力が設定されているか否かで攻撃回数取得
							if(weaponAdjust.getAttackRate(i) > 0) {
								count++;
							} else {
								// 設定されていなければ終了
								break;
							}
						}
					}
				}
			}
			return count;
		}
	}
