/*
 * Runs one skill use as a character action, moving through SkillCastState with a plain HotTimer.
 * onBeginAction checks the cast condition and casts at once. For a player auto attack it also
 * stacks an attack motion, sets the cancel time from the weapon's WeaponAdjust, arms the touch
 * target's auto-attack reserve and turns toward the target. It then arms the timer with
 * ONE_ANIM_TIME and enters SK_CAST. updateAction runs the timer each frame and advances the state:
 * SK_CASTTIME rechecks and casts, SK_CAST moves to SK_POSTCAST when the timer finishes, and
 * SK_POSTCAST ends the action once the spirit-cast animation is missing or stopped.
 * isInterruptable and canMove answer from the current state.
 */
package com.veldevo.deathland.skill;

import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.animation.SkillCastState;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.player.DLCharacterAnimator;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.StackableMotion;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.deathland.entity.entity.item.WeaponAdjust;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.facade.item.WeaponAdjustFacade;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.touchtarget.TouchTargetDisplayer;
import com.veldevo.mmoframework.character.Character;
import com.veldevo.mmoframework.character.action.CharacterAction;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.HotTimer;

/**
 *  スキルアクション。
 *  スキル使用と同時に追加され、スキルのアニメーション、ステートの遷移を行う。
 */

public class SkillAction implements CharacterAction {

	/**
	 * Null until onBeginAction sets it; while null, updateAction only runs the timer.
	 * onBeginAction never enters SK_CASTTIME itself.
	 */
	SkillCastState state;

	HotTimer timer = new HotTimer();

	Skill skill;
	Unit skillTarget;
	int skillRank;
	int skillNumber;
	/**
	 * Passed to onCastSkill in onBeginAction; the cast made from SK_CASTTIME passes 0 instead.
	 */
	int direction;

	final boolean showCutin;

	/**
	 * Serves both as the timer length for SK_CAST and as the key argument for the spirit-cast
	 * animation looked up in SK_POSTCAST.
	 */
	private static final int ONE_ANIM_TIME = 1;

	/**
	 * スキルアクション初期化。
	 *
	 * @param skill
	 *            使用するスキルの種類。
	 * @param skillTarget
	 *            使用スキルのターゲットとなるUnit。（メインターゲット）
	 */
	public SkillAction(Skill skill, int skillRank, Unit skillTarget, int skillNumber, int direction, boolean showCutin) {
		this.skill = skill;
		this.skillTarget = skillTarget;
		this.skillRank = skillRank;
		this.skillNumber = skillNumber;
		this.direction = direction;
		this.showCutin = showCutin;
	}

	@Override
	public void updateAction(Character character) {
		DLCharacterView characterView = (DLCharacterView) character
				.getContentView();
		DLPlayerCharacter characterPC = (DLPlayerCharacter)character;

		// Running the timer before the switch lets isFinished reflect this frame.
		timer.run();

		if (state != null) {
			switch (state) {
			case SK_CASTTIME:
				if (timer.isFinished()) {
					// チェック遅延
					if (LogUtil.isEnable()) {
						LogUtil.logi("Skill Action", "cast time finished");
					}

					// condition check
					SpiritView spirit = characterPC.getContentView().getBattleSlots().getCurrentSpirit();
					
					// The cast goes ahead only if the condition still holds and the current spirit
					// is not casting. The timer is then rearmed with the cast time in seconds
					// times 1000, so 1.5 gives 1500. Otherwise the action ends.
					if (SkillCastConditionChecker.checkCastCondition(skill, characterPC, skillTarget) && !spirit.isCasting()) {
						timer.set((int) (skill.getCast_time() * 1000));
						state = SkillCastState.SK_CAST;
						characterPC.onCastSkill(skill, skillRank, skillTarget, skillNumber,
								0, showCutin);
					} else {
						character.endAction();
					}
				}
				break;
			case SK_CAST:
				if (timer.isFinished()) {
					state = SkillCastState.SK_POSTCAST;
				}
				break;
			case SK_POSTCAST:
				// Reached after SK_CAST finishes; the action ends as soon as the current slot has
				// no such animation or it has stopped playing, and the case then falls into
				// default's break.
				Animation skillScene = characterView.getBattleSlots()
						.getCurrentSlot().getPlayerAnimationSet()
						.getAnimation(MagicActionType.SPIRIT_CAST.getAnimKey(ONE_ANIM_TIME));

				if (skillScene == null) {
					character.endAction();
				} else {
					if (!skillScene.isScenePlaying()) {
						character.endAction();
					}
				}
			default:
				break;
			}
		}
	}

	@Override
	public void onBeginAction(Character character) {
		DLCharacterView characterView = (DLCharacterView) character.getContentView();
		DLPlayerCharacter characterPC = (DLPlayerCharacter)character;
		
		SpiritView spirit = characterPC.getContentView().getBattleSlots().getCurrentSpirit();
		
		// With no current spirit the condition check is skipped and the cast proceeds.
		if (spirit != null) {
			if (!SkillCastConditionChecker.checkCastCondition(skill, characterPC,skillTarget) && !spirit.isCasting()) {
				character.endAction();
				return;
			}
		}

		if (LogUtil.isEnable()) {
			LogUtil.logi("SkillUseAction", "Character +"
					+ characterView.getModelName() + " casting "
					+ skill.getId());
		}
		
		// The returned critical flag only selects the motion branch below for auto attacks.
		SkillCritical critical =characterPC.onCastSkill(skill, skillRank, skillTarget, skillNumber, direction, showCutin);

		//通常攻撃の場合のタッチターゲットのブリンク処理時間の調整
		if (SkillUtil.isPlayerAutoAttack(skill.getId())) {
			// Stays 0 when the weapon has no WeaponAdjust entry, and that value is still passed to
			// setCancelAttackMotionTime.
			int gakuttoTime = 0;

			InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI");
			BattleSlot battleslot = characterView.getBattleSlots().getCurrentSlot();

			//クリティカル
			if (critical != null && critical == SkillCritical.CRITICAL) {
				//クリティカル時の動作
				characterView.getCharacterAnimator().stackMotion(new StackableMotion(StackableMotion.MotionType.ATTACK, (BattleManager.get().getContinuousAttackCount()+1+1), 0, Animation.ANIM_TYPE.LOOPOFF));
				//ステータス上のモーションを生成し速度調整
				WeaponAdjust weaponAdjust = WeaponAdjustFacade.get().findMotion(battleslot.getWeaponEntity().getCode_motion_weapon_id());
				if (weaponAdjust != null) {
					gakuttoTime = (int) weaponAdjust.getGakuttoTime(BattleManager.get().getContinuousAttackCount());
				}
			} else {
				characterView.getCharacterAnimator().stackMotion(new StackableMotion(StackableMotion.MotionType.ATTACK, (BattleManager.get().getContinuousAttackCount()+1+1), 0, Animation.ANIM_TYPE.LOOPOFF));
				//ステータス上のモーションを生成し速度調整
				WeaponAdjust weaponAdjust = WeaponAdjustFacade.get().findMotion(battleslot.getWeaponEntity().getCode_motion_weapon_id());
				if (weaponAdjust != null) {
					gakuttoTime = (int) weaponAdjust.getGakuttoTime(BattleManager.get().getContinuousAttackCount());
				}
			}

			((DLCharacterAnimator)characterView.getCharacterAnimator()).setCancelAttackMotionTime( gakuttoTime );

			//決定とともに時間を設定
			if (inGameUI != null) {
				TouchTargetDisplayer touch = inGameUI.getTouchTargetDisplayer();
				if (touch != null) {
					// Only done when the in-game UI and its touch target displayer exist.
					touch.getAutoAttackReserve().setTimerAndCount(battleslot.getWeaponEntity());
				}
			}
		}

		// A one-unit timer makes SK_CAST end almost immediately, handing over to SK_POSTCAST.
		timer.set(ONE_ANIM_TIME);
		state = SkillCastState.SK_CAST;

		//通常攻撃の場合はターゲットの方向を向く
		if (SkillUtil.isPlayerAutoAttack(skill.getId()) && skillTarget != characterPC) {
			float angleToTarget = characterView.getPosition().getXAngleToForGLBase(skillTarget.getPosition());
			characterView.getRemocon().turnTo((float) Math.toDegrees(angleToTarget));
		}
	}

	@Override
	public boolean isInterruptable(INTERRUPT_TYPE type) {
		// Damage interrupts only during SK_CASTTIME and only skills with interupt above 0. Another
		// skill use always interrupts, and movement never does. Unknown types are logged and
		// treated as not interruptable.
		boolean interruptable = false;

		switch (type) {
		case INTERR_DAMAGE:					//キャスト待ち中のみ、中断可能なスキルに限る
			if (state == SkillCastState.SK_CASTTIME) {
				interruptable = skill.getInterupt() > 0;
			}
			break;
		case INTERR_SKILLUSE:
			interruptable = true;
			break;
		case INTERR_MOVE:
			break;
		default:
			if (LogUtil.isEnable()) {
				LogUtil.loge("SkillAction", "Unknown INTERRUPT_TYPE processed : "
						+ type);
			}
			break;
		}

		return interruptable;
	}

	@Override
	public boolean canMove() {
		// Movement is blocked only during SK_CASTTIME, so a null state allows it.
		return !(state == SkillCastState.SK_CASTTIME);
	}

	public SkillCastState getSkillState() {
		return state;
	}
}
