/*
 * Runs the local player's combat on the client through one shared instance. Each frame, update()
 * does three things: it picks a nearby hostile target when no target is locked, it fires or chains
 * auto-attacks, and it drops an enemy target that has moved out of reach. Skill use from the menu,
 * from auto-attack or from a chain follows one path: a recast check, then target resolution in
 * prepareTargetFor, then a range check by SkillCastConditionChecker, then requestSkillUse on the
 * player character. The class also holds the combat, auto-attack and boss-battle flags and the
 * boss group id, and it switches background music and works out the attack direction passed with
 * each skill request.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.action.TargetMoveAction;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.sound.Sound;
import com.veldevo.deathland.entity.enumerations.SkillTargetType;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.entity.facade.sound.SoundFacade;
import com.veldevo.deathland.skill.AutoAttackReserve;
import com.veldevo.deathland.skill.SkillAction;
import com.veldevo.deathland.skill.SkillCastConditionChecker;
import com.veldevo.deathland.skill.SkillUtil;
import com.veldevo.deathland.ui.goldtree.component.UICursorBoard;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.touchtarget.AreaObjectSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.AutoTargetter;
import com.veldevo.deathland.ui.touchtarget.CharacterSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTargetDisplayer;
import com.veldevo.deathland.util.WeaponUtil;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.character.action.CharacterAction;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Vector3F;

import java.util.List;

public class BattleManager {

	/**
	 * Created eagerly when the class loads; get() returns this one instance, so every caller
	 * shares the flags and the auto-attack skill below.
	 */
	private static BattleManager self = new BattleManager();

	/**
	 * One Skill object that createAutoAttackSkill refills on each call and hands out. Callers that
	 * widen its max range (+2 in update, +1 in useContinuousAttackSkill) change this shared object
	 * only until the next createAutoAttackSkill call writes the weapon values back.
	 */
	private Skill autoattack = new Skill();

	private boolean isCombatSituation = false;
	private boolean isAutoAttack = false;
	/**
	 * Set by setTargetEnemyGroupId when a boss group is targeted; cleared together with
	 * bossGroupId by setBossBattle(false).
	 */
	private boolean isBossBattle = false;
	/**
	 * Zero means no boss group is stored. setTargetEnemyGroupId writes it, and
	 * setBossBattle(false) or leaving combat outside a combat map resets it.
	 */
	private int bossGroupId = 0;

	/**
	 * Only stored and read through its accessors in this class; none of the battle logic here
	 * consults it.
	 */
	private boolean disableAutoAttack = false;

	static final public BattleManager get() {
		return self;
	}

	/**
	 * Does nothing unless the player is in combat or the battle slots allow the weapon in the
	 * lobby, and nothing if the in-game UI is not loaded. The order matters: the target search
	 * runs first, so the auto-attack and range-loss stages in the same frame see the touch target
	 * it may have just set.
	 */
	public void update() {
		if (isCombatSituation() || isShowWeaponInLobby()) {
			final InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager
					.get().getUI("inGameUI");
			if (inGameUI != null) {

				final UICursorBoard cursorBoard = (UICursorBoard) inGameUI
						.getChildByName("cursorBoard");

				// 選択中ターゲットがない場合は敵を探索
				if (!GameUIManager.get().isTouchedTargetLock()) {
					// The search uses the weapon's auto-attack range plus 2. For example, a weapon
					// suitable distance of 3 lets searchCloseTarget's range check accept an enemy
					// up to 5 away, so a target is picked slightly before it can be hit.
					Skill skill = get().createAutoAttackSkill();
					if (skill != null) {
						skill.setMax_range(skill.getMax_range() + 2);
						get().searchCloseTarget(skill);
					}
				}

				// 自動攻撃もしくはレイ攻撃(遠距離武器)
				if (cursorBoard != null
						&& cursorBoard.getCurrentDistance() < 0.8f
						&& get().isAutoAttack()) {

					// The reserve counts queued chain attacks. When it allows a next attack, the
					// chain continues; otherwise a fresh auto-attack is fired only when the player
					// has no current action, so a running move or skill is not interrupted.
					AutoAttackReserve autoAttackReserve = inGameUI
							.getTouchTargetDisplayer().getAutoAttackReserve();

					if (autoAttackReserve.canNextAttack()) {
						boolean result = get().useContinuousAttackSkill();
						// useContinuousAttackSkill also returns false when it has only started
						// walking toward the target. The reserve is therefore reset in that case
						// too, not just when no target or weapon exists.
						if (!result) {
							autoAttackReserve.reset();
						}
					} else if (User.getLocalUser().getPlayingCharacter()
							.getCurrentAction() == null) {
						get().activateSkill(get().createAutoAttackSkill(), 0);
					}
				}

				TouchTarget target = inGameUI.getTouchTargetDisplayer()
						.getTarget();

				// 選択しているターゲットが敵の場合のみ
				if (target != null
						&& target.getTargetType() == TouchTarget.TouchTargetType.TARGET_ENEMY) {
					DLPlayerCharacter player = (DLPlayerCharacter) User
							.getLocalUser().getPlayingCharacter();

					// Assumes a touch target of type TARGET_ENEMY is a CharacterSphereTouchTarget
					// whose skill target is a DLEnemyCharacter.
					DLEnemyCharacter enemy = (DLEnemyCharacter) ((CharacterSphereTouchTarget) inGameUI
							.getTouchTargetDisplayer().getTarget())
							.castToSkillTarget();

					if (player != null && enemy != null) {
						// Horizontal distance only; height differences are ignored.
						float puredistance = player.getContentView()
								.getPosition()
								.distanceXZ(target.getPosition());

						Skill skill = get().createAutoAttackSkill();
						if (skill == null) {
							// Without a weapon or battle slot there is no range to compare
							// against, so the frame ends here with the target kept.
							return;
						}

						// Worked case: centres 10 apart, radii 0.5 and 1.5, gives realDistance 8.
						// With maxRange 4 the limit is 3 + 4 = 7, so 8 > 7 and the target is
						// dropped if no attacks are reserved and the player is not walking toward
						// it via TargetMoveAction.
						double maxRange = skill.getMax_range();
						// ターゲットとの距離が離れすぎた場合はターゲット選択をロスト
						float realDistance = puredistance
								- (player.getSizeRadius() + enemy
										.getSizeRadius());
						// Overlapping bodies would give a negative gap, so it is clamped to 0.
						if (realDistance < 0.0f) {
							realDistance = 0.0f;
						}
						if (realDistance > 3 + maxRange
								&& inGameUI.getTouchTargetDisplayer()
										.getAutoAttackReserve().getCount() == 0
								&& ((player.getCurrentAction() != null && !(player
										.getCurrentAction() instanceof TargetMoveAction)) || player
										.getCurrentAction() == null)) {

							// Clearing the lock as well lets the next frame's search pick a new
							// nearest enemy automatically.
							inGameUI.getTouchTargetDisplayer().unsetTarget();
							GameUIManager.get().setTouchedTargetLock(false);

						}
					}
				}
			}
		}
	}

	/**
	 * 指定されたスキルを発動しようとする
	 * 
	 * [戻り値] ●０：スキル発動に成功した。 ●１：ターゲットなしまたは射程距離外のため発動せず。 ●２：スキルが取得できなかった、またはリキャスト中のため発動せず。
	 * 
	 * @param requestSkill
	 * @param skillRank
	 * @return
	 */
	public int activateSkillFromSkillMenu(Skill requestSkill, int skillRank,
			int skillNumber) {

		// Starts at 2, so a null skill and a skill still in recast both fall through to the "not
		// cast" code without further assignment.
		int result = 2;

		if (requestSkill == null) {
			if (LogUtil.isEnable()) {
				LogUtil.logw(this.getClass().getSimpleName(),
						"Trying to activate an unexisting skill... aborting cast");
			}
		} else {
			if (LogUtil.isEnable()
					&& !SkillUtil.isPlayerAutoAttack(requestSkill.getId())) {
				LogUtil.logd(this.getClass().getSimpleName(),
						"Trying to activate skill: " + requestSkill.getId());
			}

			if (!isCanRecast(requestSkill)) {
				if (LogUtil.isEnable()) {
					LogUtil.logv(this.getClass().getSimpleName(),
							"Cannot cast Skill, it's recast time now!");
				}
			} else {

				// prepareTargetFor may itself set the nearest enemy as the touch target when none
				// is selected, so a menu press can change the visible target even if the cast then
				// fails.
				Unit tgt = prepareTargetFor(requestSkill);

				if (tgt == null) {
					if (LogUtil.isEnable()) {
						if (!SkillUtil.isPlayerAutoAttack(requestSkill.getId())) {
							LogUtil.logw(this.getClass().getSimpleName(),
									"No suitable target found for skill "
											+ requestSkill
											+ "... aborting cast");
						}
					}

					result = 1;
				} else {
					final DLPlayerCharacter userChar = (DLPlayerCharacter) User
							.getLocalUser().getPlayingCharacter();
					// タッチしたターゲットへ有効かどうか
					if (SkillCastConditionChecker.checkRangeCondition(
							requestSkill, userChar, tgt) == 0) {
						// useSkill repeats the range check and also clears the auto-attack flag
						// and re-enables spirit AIs after the request.
						useSkill(requestSkill, skillRank, tgt, skillNumber);
						result = 0;
					} else {
						result = 1;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 指定されたスキルを発動しようとする
	 * 
	 * @param requestSkill
	 * @param skillRank
	 */
	public void activateSkill(Skill requestSkill, int skillRank) {
		// Differs from activateSkillFromSkillMenu: it refuses while the character view is not in a
		// movable motion, skips the range check here (useSkill handles out-of-range by resetting
		// the reserve and timers), always passes skill number 0, and reports nothing to the
		// caller.
		if (requestSkill == null) {
			if (LogUtil.isEnable()) {
				LogUtil.logw(this.getClass().getSimpleName(),
						"Trying to activate an unexisting skill... aborting cast");
			}
		} else {
			if (LogUtil.isEnable()
					&& !SkillUtil.isPlayerAutoAttack(requestSkill.getId())) {
				LogUtil.logd(this.getClass().getSimpleName(),
						"Trying to activate skill: " + requestSkill.getId());
			}

			if (!isCanRecast(requestSkill)) {
				if (LogUtil.isEnable()) {
					LogUtil.logv(this.getClass().getSimpleName(),
							"Cannot cast Skill, it's recast time now!");
				}
			} else {

				final PlayerCharacter chara = User.getLocalUser()
						.getPlayingCharacter();

				// モーション終了状態か？
				final DLCharacterView charaView = (DLCharacterView) chara
						.getContentView();
				if (!charaView.isMovableMotion()) {
					if (LogUtil.isEnable()) {
						LogUtil.logv(this.getClass().getSimpleName(),
								"Cannot cast Skill, playing not movable motion!");
					}
				} else {
					Unit tgt = prepareTargetFor(requestSkill);

					if (tgt == null) {
						if (LogUtil.isEnable()) {
							if (!SkillUtil.isPlayerAutoAttack(requestSkill
									.getId())) {
								LogUtil.logw(this.getClass().getSimpleName(),
										"No suitable target found for skill "
												+ requestSkill
												+ "... aborting cast");
							}
						}
					} else {
						useSkill(requestSkill, skillRank, tgt, 0);

					}
				}
			}
		}
	}

	/**
	 * リキャスト可能か
	 * 
	 * @param requestSkill
	 * @return
	 */
	public boolean isCanRecast(Skill requestSkill) {
		// Recast is tracked per skill id by the character's recastor. The generated auto-attack
		// skill uses id 0 for melee and 1 for long range, so its cooldown is keyed on those ids.
		final DLPlayerCharacter userChar = (DLPlayerCharacter) User
				.getLocalUser().getPlayingCharacter();
		if (!userChar.getSkillRecastor().canRecast(requestSkill.getId())) {
			if (LogUtil.isEnable()) {
				LogUtil.logv(this.getClass().getSimpleName(),
						"Cannot cast Skill, it's recast time now!");
			}
			return false;
		}
		return true;
	}

	/**
	 * 指定したターゲットに対して指定したスキルを発動
	 * 
	 * @param requestSkill
	 * @param skillRank
	 * @param tgt
	 */
	private void useSkill(Skill requestSkill, int skillRank, Unit tgt,
			int skillNumber) {

		// A range check result of 0 means castable. -1 additionally starts the in-game UI's
		// can-not-attack timer, and any non-zero result cancels the auto-attack reserve for
		// auto-attack skills. The trailing steps run whatever the range result: clearing the
		// auto-attack flag and re-enabling AIs.
		final DLPlayerCharacter userChar = (DLPlayerCharacter) User
				.getLocalUser().getPlayingCharacter();

		// タッチしたターゲットへ有効かどうか
		if (SkillCastConditionChecker.checkRangeCondition(requestSkill,
				userChar, tgt) == 0) {

			if (LogUtil.isEnable()) {
				LogUtil.logi(this.getClass().getSimpleName(),
						"requesting skill use: " + requestSkill.getId());
			}

			// Direction 0 is also the default for non-enemy targets such as the player, allies or
			// area objects.
			int attackDirection = 0;
			if(tgt instanceof DLEnemyCharacter){
				attackDirection = getAttackDirection(userChar.getPosition(), (DLEnemyCharacter)tgt);
			}
			// The fifth argument is false here and true in the chained path of
			// useContinuousAttackSkill, which separates single casts from chain attacks.
			userChar.requestSkillUse(requestSkill, skillRank, tgt, skillNumber, false, attackDirection);

		} else {

			// 入力キャンセル
			if (SkillUtil.isPlayerAutoAttack(requestSkill.getId())) {
				final InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager
						.get().getUI("inGameUI");

				if (inGameUI != null) {
					final AutoAttackReserve autoAttackReserve = inGameUI
							.getTouchTargetDisplayer().getAutoAttackReserve();
					if (autoAttackReserve != null) {
						autoAttackReserve.reset();
					}
				}
			}

			if (SkillCastConditionChecker.checkRangeCondition(requestSkill,
					userChar, tgt) == -1) {

				final InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager
						.get().getUI("inGameUI");

				if (inGameUI != null) {
					inGameUI.setCanNotAttackTimer();
				}
			}
		}

		// 自動攻撃キャンセル
		if (SkillUtil.isPlayerAutoAttack(requestSkill.getId())) {
			setAutoAttack(false);
		}

		// 通常戦闘２挙動(自動攻撃も含む戦闘行動)が終了し、戦闘待機状態となるため、AIを復活させる
		SpiritUtil.toggleAIs(true);

	}

	/**
	 * 連続攻撃
	 * 
	 * @return
	 */
	private boolean useContinuousAttackSkill() {

		// Returns true only when a chained attack was actually requested. When the target is out
		// of range but a path exists, it starts a TargetMoveAction and still returns false.
		Skill skill = get().createAutoAttackSkill();

		Unit tgt = skill != null ? prepareTargetFor(skill) : null;

		if (skill != null && tgt != null) {
			// Adds 1 to the shared skill before the range test, so a chain continues against a
			// target up to one unit beyond the weapon's suitable distance.
			skill.setMax_range(skill.getMax_range() + 1);

			final DLPlayerCharacter userChar = (DLPlayerCharacter) User
					.getLocalUser().getPlayingCharacter();

			// isSkillRangeArea resolves the target again with this widened skill object, so the +1
			// applies to that check.
			if (isSkillRangeArea(skill)) {
				DLCharacterView charaView = userChar
						.getContentView();
				// A running attack motion is cancelled so the chained attack starts immediately
				// instead of waiting for the previous swing to finish.
				if (charaView.isAttackMotion()) {
					charaView.getCharacterAnimator().cancelAllMotions();
				}

				int attackDirection = 0;
				if(tgt instanceof DLEnemyCharacter){
					attackDirection = getAttackDirection(userChar.getPosition(), (DLEnemyCharacter)tgt);
				}
				userChar.requestSkillUse(skill, 0, tgt, 0, true, attackDirection);

				// 自動攻撃キャンセル
				setAutoAttack(false);

				// 通常戦闘２挙動(自動攻撃も含む戦闘行動)が終了し、戦闘待機状態となるため、AIを復活させる
				SpiritUtil.toggleAIs(true);

				return true;
			}

			final DLCharacterView charaView = userChar
					.getContentView();

			// Built from the current view position to the target position. The move only starts if
			// A* pathing is enabled for it; otherwise the chain silently does nothing this frame.
			final TargetMoveAction targetMoveAction = new TargetMoveAction(
					charaView.getPosition(), tgt.getPosition());
			if (targetMoveAction.isAStarEnable()) {
				if (charaView.isAttackMotion()) {
					charaView.getCharacterAnimator().cancelAllMotions();
				}
				if (userChar.getCurrentAction() != null) {
					// getClass().isAssignableFrom(SkillAction.class) is true when the action's
					// runtime class is SkillAction or one of its supertypes, so an action of a
					// SkillAction subclass is not cancelled here.
					if (userChar.getCurrentAction()
							.getClass()
							.isAssignableFrom(SkillAction.class)) {
						userChar.cancelAction(CharacterAction.INTERRUPT_TYPE.INTERR_SKILLUSE);
					}
				}

				// Turns the auto-attack flag on because update's auto-attack stage only runs while
				// it is set.
				BattleManager.get().setAutoAttack(true);
				userChar.setAction(targetMoveAction);
			}
		}
		return false;
	}

	/**
	 * ターゲットを選択
	 * 
	 * @param requestSkill
	 */
	public void searchCloseTarget(Skill requestSkill) {
		// Finds the nearest hostile unit inside the view fan and makes it the touch target when
		// the given skill could reach it. The reference comparison against the current touch
		// target keeps the same enemy from being re-marked and its UI rebuilt every frame.
		if (requestSkill == null) {
			if (LogUtil.isEnable()) {
				LogUtil.logw(this.getClass().getSimpleName(),
						"Trying to activate an unexisting skill... aborting cast");
			}
		} else {
			if (LogUtil.isEnable()
					&& !SkillUtil.isPlayerAutoAttack(requestSkill.getId())) {
				LogUtil.logd(this.getClass().getSimpleName(),
						"Trying to activate skill: " + requestSkill.getId());
			}

			final CharacterView userChara = User.getLocalUser()
					.getPlayingCharacter().getContentView();

			// ターゲットをチェック
			Unit tgt = null;
			tgt = get().getNearestEnemyFan(userChara);

			if (tgt != null) {
				final DLCharacterView view = (DLCharacterView) ((com.veldevo.mmoframework.character.Character) tgt)
						.getContentView();

				// タッチしたターゲットへ有効かどうか
				if (SkillCastConditionChecker.checkRangeCondition(
						requestSkill,
						(DLPlayerCharacter) User.getLocalUser()
								.getPlayingCharacter(), tgt) == 0) {

					if (view.getTouchTarget() != GameUIManager.get()
							.getTouchTarget()) {
						GameUIManager
								.get()
								.setTouchTarget(
										view.getTouchTarget(),
										TouchTargetDisplayer.MARKER_TYPE.MARKER_MOB);

						// Assumes any hostile unit returned by getNearestEnemyFan is a
						// DLEnemyCharacter.
						final DLEnemyCharacter enemy = (DLEnemyCharacter) tgt;
						enemy.setTargetInfoUI();

						// Passing the enemy's group id may start boss music and mark a boss
						// battle, so simply auto-selecting a group 9 enemy is enough to switch the
						// BGM.
						enemy.getVisualInterface().setVisible(true);

						get().setTargetEnemyGroupId(enemy.getGroupId());

						// ターゲットがロックされるのを防ぐ
						GameUIManager.get().setTouchedTargetLock(false);

						// オートターゲットを無効にする
						AutoTargetter.get().disableAutotarget();
					}
				}
			}
		}
	}

	/**
	 * ターゲットがHealまたはSupportの場合で、選択されたターゲットが自身または自身の所属冒険者で場合にセルフとする
	 * 
	 * @param touchTarget
	 * @param requestSkill
	 * @return
	 */
	private Unit checkSkillSelfAndBeneficial(TouchTarget touchTarget,
			Skill requestSkill) {
		// Only applies to SELFANDBENEFICIAL skills. No touch target, or an enemy touch target,
		// resolves to the player's own character; a user touch target is used only when that
		// unit's target type is BENEFICIAL. Object targets, hostile users and every other skill
		// type give null.
		Unit tgt = null;
		if (SkillTargetType.SELFANDBENEFICIAL.matchTo(requestSkill.getTarget())) {
			if (touchTarget == null) {
				final CharacterView charaView = User.getLocalUser()
						.getPlayingCharacter().getContentView();
				tgt = (Unit) charaView.getParentCharacter();

			} else if (touchTarget.getTargetType() == TouchTarget.TouchTargetType.TARGET_ENEMY) {
				final CharacterView charaView = User.getLocalUser()
						.getPlayingCharacter().getContentView();
				tgt = (Unit) charaView.getParentCharacter();

			} else if (touchTarget.getTargetType() == TouchTarget.TouchTargetType.TARGET_USER) {
				Unit targetUnit = ((CharacterSphereTouchTarget) touchTarget)
						.castToSkillTarget();
				if (targetUnit.getTargetType() == SkillTargetType.BENEFICIAL) {
					tgt = targetUnit;
				}
			}
		}
		return tgt;
	}

	/**
	 * Resolves the unit a skill should hit, checking in this order: self-targeted skills, no touch
	 * target (nearest enemy in the view fan), area objects, then hostile or beneficial characters
	 * matched against the skill's target type. Unmatched combinations log an error and return
	 * null. It assumes any touch target that is not an object is a CharacterSphereTouchTarget.
	 */
	public Unit prepareTargetFor(Skill skill) {
		final TouchTarget touchTarget = GameUIManager.get().getTouchTarget();

		final CharacterView userChara = User.getLocalUser()
				.getPlayingCharacter().getContentView();

		Unit tgt;
		if (SkillTargetType.SELF.matchTo(skill.getTarget())) {
			tgt = (Unit) userChara.getParentCharacter();
		} else if (touchTarget == null) {
			// This has side effects: the found enemy becomes the touch target with a mob marker
			// and auto-targeting is switched off, even when the caller's cast later fails.
			tgt = getNearestEnemyFan(userChara);
			if (tgt != null) {
				DLCharacterView view = (DLCharacterView) ((com.veldevo.mmoframework.character.Character) tgt)
						.getContentView();
				GameUIManager.get().setTouchTarget(view.getTouchTarget(),
						TouchTargetDisplayer.MARKER_TYPE.MARKER_MOB);
				AutoTargetter.get().disableAutotarget();
			}
		} else if (touchTarget.getTargetType() == TouchTarget.TouchTargetType.TARGET_OBJECT) {
			tgt = ((AreaObjectSphereTouchTarget) touchTarget).getAreaObject();

		} else if (((CharacterSphereTouchTarget) touchTarget)
				.castToSkillTarget().getTargetType() == SkillTargetType.HOSTILE) {
			if (SkillTargetType.SELF.matchTo(skill.getTarget())) {
				tgt = ((CharacterSphereTouchTarget) ((DLCharacterView) userChara)
						.getTouchTarget()).castToSkillTarget();
			} else if (skill.getTarget() == SkillTargetType.HOSTILE) {
				tgt = ((CharacterSphereTouchTarget) touchTarget)
						.castToSkillTarget();
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.loge("BaseUI.prepareTargetFor",
							"Unpredicted skill type or bad alrorythm flow: "
									+ skill.getTarget());
				}
				tgt = null;
			}
		} else if (((CharacterSphereTouchTarget) touchTarget)
				.castToSkillTarget().getTargetType() == SkillTargetType.BENEFICIAL) {
			if (skill.getTarget() == SkillTargetType.HOSTILE) {
				// A hostile skill on a friendly target returns immediately without logging, unlike
				// the other unmatched cases.
				return null;
			} else if (skill.getTarget() == SkillTargetType.BENEFICIAL) {
				tgt = ((CharacterSphereTouchTarget) touchTarget)
						.castToSkillTarget();
			} else if (skill.getTarget() == SkillTargetType.SELF) {
				tgt = ((CharacterSphereTouchTarget) ((DLCharacterView) userChara)
						.getTouchTarget()).castToSkillTarget();
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.loge("BaseUI.prepareTargetFor",
							"Unpredicted skill type or bad alrorythm flow: "
									+ skill.getTarget());
				}
				tgt = null;
			}
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.loge("BaseUI.prepareTargetFor",
						"Unpredicted skill type or bad alrorythm flow: "
								+ skill.getTarget());
			}
			tgt = null;
		}
		return tgt;
	}

	/**
	 * Makes the same target decisions as prepareTargetFor but with no side effects. It never sets
	 * the touch target or disables auto-targeting, it returns null for area objects instead of the
	 * object, and it returns null without logging when the skill type does not fit.
	 */
	public Unit checkTargetFor(Skill skill) {
		final TouchTarget touchTarget = GameUIManager.get().getTouchTarget();

		final CharacterView userChara = User.getLocalUser()
				.getPlayingCharacter().getContentView();

		Unit tgt = null;
		if (SkillTargetType.SELF.matchTo(skill.getTarget())) {
			tgt = (Unit) userChara.getParentCharacter();
		} else if (touchTarget == null) {
			tgt = getNearestEnemyFan(userChara);
		} else if (touchTarget.getTargetType() == TouchTarget.TouchTargetType.TARGET_OBJECT) {
			// オブジェクトはターゲットにしない
		} else if (((CharacterSphereTouchTarget) touchTarget)
				.castToSkillTarget().getTargetType() == SkillTargetType.HOSTILE) {
			if (SkillTargetType.SELF.matchTo(skill.getTarget())) {
				tgt = ((CharacterSphereTouchTarget) ((DLCharacterView) userChara)
						.getTouchTarget()).castToSkillTarget();
			} else if (skill.getTarget() == SkillTargetType.HOSTILE) {
				tgt = ((CharacterSphereTouchTarget) touchTarget)
						.castToSkillTarget();
			}
		} else if (((CharacterSphereTouchTarget) touchTarget)
				.castToSkillTarget().getTargetType() == SkillTargetType.BENEFICIAL) {
			if (skill.getTarget() == SkillTargetType.HOSTILE) {
				return null;
			} else if (skill.getTarget() == SkillTargetType.BENEFICIAL) {
				tgt = ((CharacterSphereTouchTarget) touchTarget)
						.castToSkillTarget();
			} else if (skill.getTarget() == SkillTargetType.SELF) {
				tgt = ((CharacterSphereTouchTarget) ((DLCharacterView) userChara)
						.getTouchTarget()).castToSkillTarget();
			}
		}
		return tgt;
	}

	/**
	 * 視線の中の敵を取得
	 * 
	 * @param charaView
	 * @return
	 */
	public Unit getNearestEnemyFan(CharacterView charaView) {
		// Asks the current area for the nearest enemy in front of the view, using its facing angle
		// from rotation X and the fan values 120.0f and 15.0f.
		Unit tgt = (Unit) WorldManager.get().getCurrentWorld()
				.getCurrentArea().getNearestEnemyFanTargetTo(
						charaView.getPosition(),
						charaView.getRotation().getX(), 120.0f, 15.0f, false, false);
		// Any non-hostile result, such as a friendly unit, is treated as no target.
		if (tgt == null || tgt.getTargetType() != SkillTargetType.HOSTILE) {
			tgt = null;
		}
		return tgt;
	}

	/**
	 * 指定された攻撃対象者との距離が一番近い敵キャラを返す(プレイヤーの場合も含む)
	 * 
	 * @param attackerPos
	 * @return
	 */
	public Unit getNearestEnemy(final Vector3F attackerPos) {

		// Tries the area's nearest enemy within 15 first. If that is missing or not hostile, it
		// scans the area's users for the closest living hostile player character instead.
		Unit tgt = null;
		tgt = (Unit) WorldManager.get().getCurrentWorld().getCurrentArea()
				.getNearestEnemyTargetTo(attackerPos, 15.0f, false, false);

		if (tgt == null || tgt.getTargetType() != SkillTargetType.HOSTILE) {
			// Starting at Float.MAX_VALUE guarantees the first living hostile player becomes the
			// candidate. An empty user list leaves nearestPlayer null.
			float _tempDistance = Float.MAX_VALUE;
			DLStandardCharacter nearestPlayer = null;
			List<User> users = WorldManager.get().getCurrentWorld()
					.getCurrentArea().getUsers();
			int len = users.size();
			for (int i = 0; i < len; i++) {
				DLStandardCharacter tmp = (DLStandardCharacter) users.get(i)
						.getPlayingCharacter();
				if (tmp.getTargetType() == SkillTargetType.HOSTILE) {
					if (!tmp.getTheater().isDead()) {
						// Squared XZ distance avoids a square root; it is compared against 15 * 15
						// = 225. For example, 200 (about 14.1 units) is accepted and 230 (about
						// 15.2) is rejected.
						float tmpDistance = tmp.getContentView().getPosition()
								.distanceXZSq(
										attackerPos);

						if (tmpDistance < _tempDistance) {
							nearestPlayer = tmp;
							_tempDistance = tmpDistance;
						}
					}
				}
			}
			// 距離。Mobの視認距離と同じにしておく
			if (nearestPlayer == null
					|| _tempDistance > (15 * 15)) {
				tgt = null;
			} else {
				tgt = nearestPlayer;
			}
		}
		return tgt;
	}

	/**
	 * Builds the auto-attack from the current battle slot's weapon. It returns null when there is
	 * no slot or no weapon entity, and every caller treats null as "cannot attack".
	 */
	public Skill createAutoAttackSkill() {

		final BattleSlot currentSlot = ((DLCharacterView) User.getLocalUser()
				.getPlayingCharacter().getContentView()).getBattleSlots()
				.getCurrentSlot();

		if (currentSlot == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(BattleManager.class.getSimpleName(), "currentSlot="
						+ currentSlot);
			}
			return null;
		}

		final ItemWeapon wpMst = currentSlot.getWeaponEntity();

		if (wpMst == null) {
			return null;
		}

		// id and skill type are both 1 for long-range weapons and 0 otherwise, so recast and
		// SkillUtil checks see one of these two ids.
		final int i = wpMst.isLongRange() ? 1 : 0;
		autoattack.setCast_time(0);
		autoattack.setInterupt(0);
		// WeaponUtil gives recast in seconds and the skill stores milliseconds; for example, 1.5
		// becomes 1500.
		autoattack
				.setRecast_time((int) (WeaponUtil.get()
						.getRecastTime(wpMst.getItem_master_id(), false) * 1000f));
		autoattack.setId(i);
		autoattack.setSkill_type(i);
		autoattack.setMin_range(WeaponUtil.get().getMinRange(
				wpMst.getItem_master_id()));
		autoattack.setMax_range(WeaponUtil.get().getWeaponSuitableDistance(
				wpMst.getItem_master_id()));
		autoattack.setTarget(SkillTargetType.HOSTILE.ordinal());
		// Returns the shared field, not a copy. Holding it across another createAutoAttackSkill
		// call sees the values overwritten.
		return autoattack;
	}

	/**
	 * 指定したスキルのターゲットが射程内にいる場合は有効
	 * 
	 * @param skill
	 * @return
	 */
	public boolean isSkillRangeArea(Skill skill) {
		// True only when a target resolves and the range check returns exactly 0. Because it calls
		// prepareTargetFor, it can also set the touch target as a side effect.
		if (skill == null) {
			return false;
		} else {

			final Unit tgt = prepareTargetFor(skill);

			if (tgt != null) {
				final DLPlayerCharacter userChar = (DLPlayerCharacter) User
						.getLocalUser().getPlayingCharacter();

				// タッチしたターゲットへ有効かどうか
				if (SkillCastConditionChecker.checkRangeCondition(skill,
						userChar, tgt) == 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * 戦闘状態であるかどうかを取得
	 * 
	 * @return
	 */
	public boolean isCombatSituation() {
		return isCombatSituation;
	}

	/**
	 * 戦闘状態フラグを設定
	 * 
	 * @param combatFlag
	 *            true ... Combat state / false ... Safty state
	 */
	public void setCombatSituation(final boolean combatFlag) {
		// Leaving combat keeps the stored boss group if the current area is a combat map, so
		// replayBossBgm can still restart boss music there. The cast assumes the current world is
		// a WorldOne.
		isCombatSituation = combatFlag;

		if (!combatFlag) {
			if (!((WorldOne) WorldManager.get().getCurrentWorld())
					.isCurrentAreaCombatMap()) {
				bossGroupId = 0;
			}
		}
	}

	public boolean isAutoAttack() {
		return isAutoAttack;
	}

	public void setAutoAttack(boolean isAutoAttack) {
		this.isAutoAttack = isAutoAttack;

	}

	/**
	 * Clears the auto-attack flag and the attack reserve together. The reserve is reset only if
	 * the in-game UI and its touch target displayer exist.
	 */
	public void setAutoAttackAndRestReserve() {
		setAutoAttack(false);
		if (!isAutoAttack) {
			final InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager.get()
					.getUI("inGameUI");
			if (inGameUI != null) {
				final TouchTargetDisplayer touch = inGameUI
						.getTouchTargetDisplayer();
				if (touch != null) {
					touch.getAutoAttackReserve().reset();
				}
			}
		}
	}

	/**
	 * Re-applies the stored boss group through setTargetEnemyGroupId. If bossGroupId is 0, that
	 * switch matches nothing and the music is left unchanged.
	 */
	public void replayBossBgm() {
		if (isBossBattle()) {
			setTargetEnemyGroupId(bossGroupId);
		}
	}

	public void playDefaultBgm() {

		// Plays the music of the current map or sub-map. A default sound id of 0 means silence
		// rather than a lookup.
		DLArea dlarea = (DLArea) WorldManager.get().getCurrentWorld()
				.getCurrentArea();
		Map currentMap = MapFacade.get().findById(
				dlarea.getMapOrSubmapMasterId());

		if (currentMap.getDefault_sound_id() == 0) {
			PlatformFactory.get().getBGMManager().setSilence();
		} else {
			Sound areaBgm = SoundFacade.get().findById(
					currentMap.getDefault_sound_id());
			PlatformFactory.get().getBGMManager().setNPlayBGM(areaBgm);
		}
	}

	public boolean isBossBattle() {
		return isBossBattle;
	}

	/**
	 * Clearing the flag also drops bossGroupId, so a later replayBossBgm cannot restart stale boss
	 * music.
	 */
	public void setBossBattle(boolean isBossBattle) {
		if (!isBossBattle) {
			bossGroupId = 0;
		}
		this.isBossBattle = isBossBattle;
	}

	/**
	 * Only group 9 has an effect: it starts the boss BGM, remembers the group and sets the
	 * boss-battle flag. Every other group id is ignored, so calling this for each new target is
	 * harmless.
	 */
	public void setTargetEnemyGroupId(final int groupId) {
		switch (groupId) {
		// ボス
		case 9:
			PlatformFactory.get().getBGMManager()
					.setNPlayBGM(SoundEffects.BGM_BOSS_02.getName());
			bossGroupId = groupId;
			setBossBattle(true);
			break;
		}
	}

	public boolean isDisableAutoAttack() {
		return disableAutoAttack;
	}

	public void setDisableAutoAttack(boolean disableAutoAttack) {
		this.disableAutoAttack = disableAutoAttack;
	}

	/**
	 * Returns 0 when the in-game UI or its displayer is not available.
	 */
	public int getContinuousAttackCount() {
		final InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager.get()
				.getUI("inGameUI");
		if (inGameUI != null) {
			final TouchTargetDisplayer touch = inGameUI
					.getTouchTargetDisplayer();
			if (touch != null) {
				return touch.getAutoAttackReserve().getAttackCount();
			}
		}
		return 0;
	}

	/**
	 * Does nothing when the in-game UI or its displayer is not available, so a count added before
	 * the UI loads is lost.
	 */
	public void addContinuousAttackCount() {
		final InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager.get()
				.getUI("inGameUI");
		if (inGameUI != null) {
			final TouchTargetDisplayer touch = inGameUI
					.getTouchTargetDisplayer();
			if (touch != null) {
				touch.getAutoAttackReserve().addCount();
			}
		}
	}

	/**
	 * ロビーで武器を表示していいか
	 * 
	 * @return
	 */
	public boolean isShowWeaponInLobby() {
		return ((DLCharacterView) User.getLocalUser().getPlayingCharacter()
				.getContentView()).getBattleSlots().isShowWeaponInLobby();
	}

	/**
	 * 攻撃エフェクトの方向
	 * @param attackerPos
	 * @param target
	 * @return
	 */
	public int getAttackDirection(Vector3F attackerPos, DLEnemyCharacter target){
		// Compares the enemy's facing with the direction from attacker to enemy and buckets the
		// difference into front, side or rear. Example: attacker at origin, enemy at z=5 gives
		// atan2 of 90°, mapped to 180; with enemy rotation 180, enemyRotation becomes 360-180=180,
		// so calc is 0 and direction is 0.
		int enemyRotation = (int)target.getRotation().getX();
		// Rotations in [0,180) are negated and others become 360 minus the value; for example, 90
		// gives -90 and 270 gives 90, putting the enemy's facing on the same scale as deg below.
		if(0 <= enemyRotation && enemyRotation <180){
			enemyRotation = enemyRotation * -1;
		}else{
			enemyRotation = 360 - enemyRotation;
		}
		
		double deg = Math.toDegrees(Math.atan2(target.getPosition().getZ() - attackerPos.getZ(), target.getPosition().getX()- attackerPos.getX()));
		// atan2 yields degrees in (-180,180]. The three branches map [0,90] to 90..180, (90,180]
		// to -180..-90, and negative angles to -90..90, for example -45 becomes 45.
		if(0 <= deg && deg <= 90){
			deg = (int)deg + 90;
		}else if(90 < deg && deg <= 180){
			deg = (int)deg - 270;
		}else{
			deg = 90 - (Math.abs((int)deg));
		}
		// The cast to int truncates before bucketing, so calc is a whole number and the 45/46 and
		// 135/136 boundaries leave no gaps.
		int calc = (int)Math.abs(deg - enemyRotation);
		
		// For example, a raw difference of 300 becomes 60, which lands in the side bucket.
		if(calc > 180){
			//180を超えるということは180度から逆に戻って来る差を影響範囲にしたい
			calc = 360 - calc;
		}

		int direction;
		if(0 <= calc && calc <= 45){
			//前方
			direction = 0; 
		}else if(46 <= calc && calc <= 135){
			//側面
			direction = 1;

		}else{
			//後方
			direction = 2;
		}
		// Values are 0, 1 or 2 and are passed as the last argument of requestSkillUse.
		return direction;

	}
}
