package com.veldevo.deathland.character;

import com.veldevo.deathland.character.ai.TargetType;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.enemy.EnemyView;
import com.veldevo.deathland.character.player.CharacterAnimator;
import com.veldevo.deathland.character.player.StackableMotion;
import com.veldevo.deathland.character.player.StandardCharacterView;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.effect.EffectTarget;
import com.veldevo.deathland.effect.meshfx.VFXMeshViewContinuous;
import com.veldevo.deathland.effect.statuseffects.StatusFxManager;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.entity.facade.sound.MonsterVoiceFacade;
import com.veldevo.deathland.online.notify.event.Damage;
import com.veldevo.deathland.online.notify.event.DamageEffect;
import com.veldevo.deathland.online.notify.event.DamageNotify;
import com.veldevo.deathland.resource.icon.StatusBuffIconManager;
import com.veldevo.deathland.skill.SkillUtil;
import com.veldevo.deathland.skill.reflect.Reflect;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.effect.VsEffectManager;
import com.veldevo.mmoframework.effect.instance.IVsEffectInstance;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ユニットの演出を受け持つシアター
 *
 * キャラクター・エネミーが受けた通知(行動、キャスト、ダメージ、死亡)を、モーションとエフェクトに変える。
 * 死亡・ダウン・窒息・埋葬・ゾンビの状態もここで持つ。
 */
public class UnitTheater {

	private final Unit unit;

	private boolean dead = false;
	private boolean down = false;
	private boolean asphyxiated = false;
	private boolean buried = false;
	private boolean zombie = false;

	/**
	 * Bullets still flying toward this unit, keyed by the hash code of the unit that shot them.
	 */
	private final Map<Integer, Integer> pendingBullets = new HashMap<Integer, Integer>();

	/**
	 * Continuous status effects playing on this unit, keyed by status id.
	 */
	private final Map<Integer, List<IVsEffectInstance>> statusEffects = new HashMap<Integer, List<IVsEffectInstance>>();

	/**
	 * Reflects set from the network thread and played on the next update.
	 */
	private final List<PendingReflect> pendingReflects = new ArrayList<PendingReflect>();

	private static class PendingReflect {
		final UnitTheater target;
		final DamageNotify notify;
		final Reflect kind;

		PendingReflect(UnitTheater target, DamageNotify notify, Reflect kind) {
			this.target = target;
			this.notify = notify;
			this.kind = kind;
		}
	}

	public UnitTheater(Unit unit) {
		this.unit = unit;
	}

	/**
	 * 被攻撃者のバフに応じたエフェクトを再生する
	 *
	 * The victim's buffs (its status buff icon manager) may carry effects that replace the normal
	 * hit effects.
	 *
	 * @return true when buff effects were performed, so the caller skips the HIT effects
	 */
	public static boolean checkAndPerformBuffEffects(Unit caster, Unit target) {
		StatusBuffIconManager manager = null;
		PreparableView view = target.getContentView();
		if (view instanceof StandardCharacterView) {
			manager = ((StandardCharacterView) view).getStatusBuffIconMgr();
		} else if (view instanceof EnemyView) {
			manager = ((EnemyView) view).getStatusBuffIconMgr();
		}
		return manager != null && manager.checkAndPerformEffects(caster, target);
	}

	/**
	 * 毎フレームの更新
	 */
	public void update() {
		playPendingReflects();

		// The unit is buried once its death motion has finished.
		if (dead && !buried && isMotionFinished()) {
			buried = true;
			unit.onBuried();
		}
		// A unit that is down (all its spirits have fallen) asphyxiates once its motion has finished.
		if (down && !asphyxiated && isMotionFinished()) {
			asphyxiated = true;
			unit.onAsphyxia();
		}
	}

	/**
	 * スキル・通常攻撃の使用通知
	 *
	 * Plays the caster's motion and effects, and tells every target that it was attacked.
	 */
	public void notifyAction(long skillID, int skillRank, Unit target, List<Unit> additionalTargets, int skillNumber, int hit, int continuousAttackCount) {
		// The local player plays its own actions when it casts them.
		if (isLocalPlayer(unit)) {
			return;
		}
		final Skill skill = SkillFacade.get().findById(skillID);
		if (skill == null || target == null) {
			if (LogUtil.isEnable()) {
				LogUtil.logw(UnitTheater.class.getSimpleName(), "notifyAction/skill=" + skill + "/skillID=" + skillID + "/target=" + target);
			}
			return;
		}

		CharacterAnimator animator = getAnimator();
		if (animator != null) {
			if (skill.isAutoAttackSkill()) {
				int pattern = continuousAttackCount > 0 ? continuousAttackCount : 1;
				animator.stackMotion(new StackableMotion(StackableMotion.MotionType.ATTACK, pattern, 0, Animation.ANIM_TYPE.LOOPOFF));
			} else {
				animator.cancelAllMotions();
				animator.stackMotion(new StackableMotion(StackableMotion.MotionType.USE_SKILL, skill.getMotion_type(), 0, Animation.ANIM_TYPE.KEEPEND));
			}
		}

		List<Unit> targets = new ArrayList<Unit>();
		targets.add(target);
		if (additionalTargets != null) {
			targets.addAll(additionalTargets);
		}

		// Continuous attacks use the slot's continuous effect sets, index 1 to MAX.
		final int effectIndex = (continuousAttackCount >= 0 && continuousAttackCount <= BattleSlot.MAX_CONTINUOUS_ATTACK_NUM) ? continuousAttackCount : 0;
		final BattleSlot slot = getCurrentSlot(unit);
		final boolean showEffects = slot != null && VsEffectManager.get().isCanAddEffect() && isEffectVisible(target);
		final SkillUtil.SKillArea skillArea = SkillUtil.SKillArea.fromValue(skill.getRank_target(skillRank));

		for (int i = 0, len = targets.size(); i < len; i++) {
			Unit hitTarget = targets.get(i);
			int bulletNum = 0;
			if (showEffects) {
				slot.performEffectsFor(skillID, EffectSet.EffectTiming.ZAN, unit, hitTarget, effectIndex);
				List<IVsEffectInstance> bullets = slot.performEffectsFor(skillID, EffectSet.EffectTiming.BULLET, unit, hitTarget, effectIndex);
				bulletNum = bullets.size();
				if (hit == 1 && !checkAndPerformBuffEffects(unit, hitTarget)) {
					// HIT2 plays once, on the main target, for area skills.
					if (i == 0 && (skillArea == SkillUtil.SKillArea.AROUND_CASTER || skillArea == SkillUtil.SKillArea.AROUND_TARGET)) {
						slot.performEffectsFor(skillID, EffectSet.EffectTiming.HIT2, unit, hitTarget, effectIndex);
					}
					slot.performEffectsFor(skillID, EffectSet.EffectTiming.HIT, unit, hitTarget, effectIndex);
					slot.performEffectsFor(skillID, EffectSet.EffectTiming.HIT_FS, unit, hitTarget, effectIndex);
				}
			}
			hitTarget.onAttackedBySomeone(skillID, bulletNum, unit, EffectSet.EffectTiming.ZAN, continuousAttackCount);
		}
	}

	/**
	 * キャスト開始通知
	 */
	public void notifyCast(long skillID, Unit target) {
		final BattleSlot slot = getCurrentSlot(unit);
		if (slot != null && slot.hasAnyEffectFor(skillID, EffectSet.EffectTiming.CAST)) {
			slot.performEffectsFor(skillID, EffectSet.EffectTiming.CAST, unit, target);
		}
		CharacterAnimator animator = getAnimator();
		if (animator != null) {
			animator.stackMotion(new StackableMotion(StackableMotion.MotionType.SKILL_CASTTIME, 1, 0, Animation.ANIM_TYPE.KEEPEND));
		}
	}

	/**
	 * ダメージ通知
	 *
	 * Starts and ends the continuous status effects, and plays the hit reaction for HP damage.
	 *
	 * @param damageNotify ダメージ通知
	 * @param withoutMotion true to apply the statuses without a hit reaction
	 */
	public void notifyDamage(DamageNotify damageNotify, boolean withoutMotion) {
		List<Damage> damages = damageNotify.getDamageList();
		if (damages == null) {
			return;
		}
		for (int i = 0, len = damages.size(); i < len; i++) {
			Damage damage = damages.get(i);
			Damage.DamageType type = damage.getDamageType();
			if (type == Damage.DamageType.STATUS_BUFF || type == Damage.DamageType.ABILITY_BUFF) {
				updateStatusEffect(damage);
			} else if (type == Damage.DamageType.HP_DAMAGE && !withoutMotion && !dead
					&& DamageEffect.HIT_HP.testFlag(damageNotify.getEffectBits()) && damage.getDamageValue() > 0) {
				if (unit instanceof DLEnemyCharacter) {
					((DLEnemyCharacter) unit).addHitValue(damageNotify, damage);
				} else {
					CharacterAnimator animator = getAnimator();
					if (animator != null) {
						animator.stackMotion(new StackableMotion(StackableMotion.MotionType.DAMAGE, 1, 0, Animation.ANIM_TYPE.LOOPOFF));
					}
				}
			}
		}
	}

	/**
	 * 攻撃を受けた通知
	 *
	 * With bullets on the way the reaction waits for the last one; otherwise it plays at once.
	 */
	public void attackedBySomeone(long skillID, int bulletEffectNum, Unit attacker, EffectSet.EffectTiming timing, int continuousAttackCount) {
		if (dead) {
			return;
		}
		if (bulletEffectNum > 0 && attacker != null) {
			synchronized (pendingBullets) {
				Integer key = Integer.valueOf(attacker.hashCode());
				Integer pending = pendingBullets.get(key);
				pendingBullets.put(key, Integer.valueOf((pending == null ? 0 : pending.intValue()) + bulletEffectNum));
			}
		} else {
			reactToAttack();
		}
	}

	/**
	 * 自分が撃った弾がターゲットに届いた
	 */
	public void bulletReachedTarget(long skillID, EffectTarget target, EffectSet.EffectTiming timing) {
		final BattleSlot slot = getCurrentSlot(unit);
		if (slot == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(UnitTheater.class.getSimpleName(), "bulletReachedTarget/error: battleSlot is null");
			}
			return;
		}
		if (timing == EffectSet.EffectTiming.C_BULLET) {
			List<IVsEffectInstance> list = slot.performEffectsFor(skillID, EffectSet.EffectTiming.C_HIT_BULLET, unit, target);
			if (list == null || list.size() <= 0) {
				slot.performEffectsFor(skillID, EffectSet.EffectTiming.HIT_BULLET, unit, target);
			}
		} else {
			slot.performEffectsFor(skillID, EffectSet.EffectTiming.HIT_BULLET, unit, target);
		}
		target.reachedByBullet(skillID, unit.hashCode());
	}

	/**
	 * 弾が自分に届いた
	 *
	 * @param unitHashCode hash code of the unit that shot the bullet
	 */
	public void reachedByBullet(long skillID, int unitHashCode) {
		boolean last = false;
		synchronized (pendingBullets) {
			Integer key = Integer.valueOf(unitHashCode);
			Integer pending = pendingBullets.get(key);
			if (pending != null) {
				if (pending.intValue() <= 1) {
					pendingBullets.remove(key);
					last = true;
				} else {
					pendingBullets.put(key, Integer.valueOf(pending.intValue() - 1));
				}
			}
		}
		if (last && !dead) {
			reactToAttack();
		}
	}

	/**
	 * 攻撃モーションをキャンセルする
	 */
	public void cancelAttackMotion() {
		CharacterAnimator animator = getAnimator();
		if (animator != null) {
			animator.cancelAllMotionsOf(StackableMotion.MotionType.ATTACK);
			animator.cancelAllMotionsOf(StackableMotion.MotionType.USE_SKILL);
			animator.cancelAllMotionsOf(StackableMotion.MotionType.SKILL_CASTTIME);
		}
	}

	/**
	 * 被弾モーション(エネミー用)
	 *
	 * @param priority -1 keeps the motion type's own priority
	 */
	public void hitMotion(long monsterMasterId, MonsterVoiceFacade.VoiceType voiceType, int priority) {
		hitMotion(monsterMasterId, voiceType, priority, false);
	}

	/**
	 * 被弾モーション(エネミー用)
	 *
	 * The DEAD voice plays the death motion, every other voice the damage motion.
	 */
	public void hitMotion(long monsterMasterId, MonsterVoiceFacade.VoiceType voiceType, int priority, boolean enableKeepEnd) {
		CharacterAnimator animator = getAnimator();
		if (animator == null) {
			return;
		}
		StackableMotion.MotionType motionType = voiceType == MonsterVoiceFacade.VoiceType.DEAD
				? StackableMotion.MotionType.DEATH : StackableMotion.MotionType.DAMAGE;
		animator.stackMotion(new StackableMotion(motionType, 1, 0, motionType.getActionType().getAnimType(),
				priority, monsterMasterId, voiceType, enableKeepEnd));
	}

	/**
	 * 死亡モーションを積む
	 *
	 * The death pose is kept after the motion ends, until reset.
	 */
	public void registDeathMotion() {
		CharacterAnimator animator = getAnimator();
		if (animator != null) {
			animator.cancelAllMotions();
			animator.stackMotion(new StackableMotion(StackableMotion.MotionType.DEATH, 1, 0, Animation.ANIM_TYPE.KEEPEND,
					-1, 0, MonsterVoiceFacade.VoiceType.NONE, true));
		}
	}

	/**
	 * 死亡通知
	 */
	public void notifyDeath() {
		dead = true;
		synchronized (pendingBullets) {
			pendingBullets.clear();
		}
	}

	/**
	 * 全スピリットが倒れた(プレイヤーのダウン)
	 */
	public void notifyPlayerDown() {
		down = true;
	}

	public boolean isDead() {
		return dead;
	}

	public boolean isDown() {
		return down;
	}

	public boolean isBuried() {
		return buried;
	}

	public boolean isZombie() {
		return zombie;
	}

	public void setZombie(boolean zombie) {
		this.zombie = zombie;
	}

	/**
	 * 蘇生・エリア移動時に状態を初期化する
	 */
	public void reset() {
		dead = false;
		down = false;
		asphyxiated = false;
		buried = false;
		zombie = false;
		synchronized (pendingBullets) {
			pendingBullets.clear();
		}
		synchronized (pendingReflects) {
			pendingReflects.clear();
		}
	}

	/**
	 * 再生中の状態異常エフェクトをすべて止める
	 */
	public void unsetStatusEffects() {
		synchronized (statusEffects) {
			for (List<IVsEffectInstance> effects : statusEffects.values()) {
				for (IVsEffectInstance effect : effects) {
					if (effect instanceof VFXMeshViewContinuous) {
						((VFXMeshViewContinuous) effect).finish();
					}
				}
			}
			statusEffects.clear();
		}
	}

	/**
	 * 反射先を設定する(このユニットが反射した側)
	 */
	public void setReflectTarget(UnitTheater target, DamageNotify damageNotify) {
		addPendingReflect(target, damageNotify, Reflect.GotReflected);
	}

	/**
	 * 回復反射先を設定する(このユニットが反射した側)
	 */
	public void setRecoverReflectTarget(UnitTheater target, DamageNotify damageNotify) {
		addPendingReflect(target, damageNotify, Reflect.RecoverReflect);
	}

	private void addPendingReflect(UnitTheater target, DamageNotify damageNotify, Reflect kind) {
		synchronized (pendingReflects) {
			pendingReflects.add(new PendingReflect(target, damageNotify, kind));
		}
	}

	/**
	 * The reflect effects belong to the reflected skill, so they come from the slot of the unit the
	 * damage goes back to.
	 */
	private void playPendingReflects() {
		List<PendingReflect> reflects;
		synchronized (pendingReflects) {
			if (pendingReflects.isEmpty()) {
				return;
			}
			reflects = new ArrayList<PendingReflect>(pendingReflects);
			pendingReflects.clear();
		}
		for (PendingReflect reflect : reflects) {
			Unit target = reflect.target.unit;
			BattleSlot slot = getCurrentSlot(target);
			List<Damage> damages = reflect.notify.getDamageList();
			if (slot == null || damages == null) {
				continue;
			}
			for (Damage damage : damages) {
				if (damage.getReflect() == reflect.kind) {
					slot.performEffectsFor(damage.getSkillId(), EffectSet.EffectTiming.REFLECT, unit, target);
					slot.performEffectsFor(damage.getSkillId(), EffectSet.EffectTiming.HIT_REFLECT, unit, target);
				}
			}
		}
	}

	/**
	 * A buff end time above 0 starts the status effect; 0 (ran out) or -1 (removed) ends it.
	 */
	private void updateStatusEffect(Damage damage) {
		final int statusID = damage.getStatusID();
		if (statusID == 0) {
			return;
		}
		Integer key = Integer.valueOf(statusID);
		synchronized (statusEffects) {
			List<IVsEffectInstance> playing = statusEffects.remove(key);
			if (playing != null) {
				for (IVsEffectInstance effect : playing) {
					if (effect instanceof VFXMeshViewContinuous) {
						((VFXMeshViewContinuous) effect).willFinish();
					}
				}
			}
			if (damage.getBuffEndTime() > 0 && StatusFxManager.get().isLoaded()) {
				statusEffects.put(key, StatusFxManager.get().playEffect(statusID, unit, unit));
			}
		}
	}

	/**
	 * Flinch when an attack lands. Enemies react through their hit value instead.
	 */
	private void reactToAttack() {
		if (unit.getType() == TargetType.ENEMY) {
			return;
		}
		CharacterAnimator animator = getAnimator();
		if (animator != null) {
			animator.stackMotion(new StackableMotion(StackableMotion.MotionType.GAKUTTO, 1, 0, Animation.ANIM_TYPE.LOOPOFF));
		}
	}

	private boolean isMotionFinished() {
		CharacterAnimator animator = getAnimator();
		if (animator == null) {
			return false;
		}
		if (animator.getMotionStackSize() > 0) {
			return false;
		}
		StackableMotion motion = animator.getCurrentStackableMotion();
		if (motion == null) {
			return true;
		}
		// A motion that keeps its end pose stays current; it is finished once its scene stops.
		BattleSlot slot = getCurrentSlot(unit);
		if (!motion.isEnableKeepEnd() || slot == null || slot.getPlayerAnimationSet() == null) {
			return false;
		}
		Animation animation = slot.getPlayerAnimationSet().getAnimation(motion.getAnimKey());
		return animation == null || !animation.isScenePlaying();
	}

	private boolean isEffectVisible(Unit target) {
		if (unit.getType() == TargetType.ENEMY) {
			return true;
		}
		return OptionsManager.get().getOptions().getDisplayOtherCharaEffect()
				|| isLocalPlayer(target);
	}

	private static boolean isLocalPlayer(Unit u) {
		User local = User.getLocalUser();
		return local != null && u != null && local.getPlayingCharacter() == u;
	}

	private CharacterAnimator getAnimator() {
		if (unit.getContentView() == null) {
			return null;
		}
		return unit.getCharacterAnimator();
	}

	private static BattleSlot getCurrentSlot(Unit u) {
		if (u == null || u.getContentView() == null) {
			return null;
		}
		BattleSlots slots = u.getBattleSlots();
		return slots == null ? null : slots.getCurrentSlot();
	}
}
