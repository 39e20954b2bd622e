/*
 * Static checks on whether a skill can be cast at a target. checkCastCondition tests the target's
 * validity, then its type, then its range, and stops at the first failure. It logs the reason and
 * returns true only when all three pass. Range uses distance between edges from
 * checkRangeCondition.
 */
package com.veldevo.deathland.skill;

import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * スキルキャスト用ユーティリティ。
 * 正しいターゲット対応が出来るかのチェックを行う。
 */

public class SkillCastConditionChecker {

	// 現状は常にfalse
	private static boolean isSkillSelfAndBeneficial(Unit target, Skill skill) {
		return false;
	}

	public static boolean checkCastCondition(Skill skill, Unit caster, Unit target) {
		boolean result = false;

		if (LogUtil.isEnable())
			LogUtil.logi("SkillCastConditionChecker", "-- Check starting for skill " + skill.getId());

		if (!target.isValidAndAlive()) {
			if (LogUtil.isEnable())
				LogUtil.logi("SkillCastConditionChecker", "FAILED - target not valid/alive");
		}

		else if (!isSkillSelfAndBeneficial(target, skill) &&
					!target.getTargetType().matchTo(skill.getTarget())) {
				if (LogUtil.isEnable())
					LogUtil.logw(SkillCastConditionChecker.class.getSimpleName(), "FAILED - target type mismatch");
		}

		//プレイヤーの通常攻撃は距離チェックを行わない
		else if (checkRangeCondition(skill, caster, target) != 0 && !SkillUtil.isPlayerAutoAttack(skill.getId())) {
			if (LogUtil.isEnable()) LogUtil.logi("SkillCastConditionChecker", "FAILED - target not in range");
		} else {
			if (LogUtil.isEnable()) LogUtil.logi("SkillCastConditionChecker", "SUCCESS - can cast skill");
			result =  true;
		}

		return result;
	}

	/**
	 * 距離判定
	 *
	 * @param skill
	 *            対象スキル。
	 * @param caster
	 *            スキル使用者。
	 * @param target
	 *            対象ターゲット。
	 * @return 0は射程内。-1は射程外（近すぎ）、+1は射程外（遠すぎ）。
	 */
	public static int checkRangeCondition(Skill skill, Unit caster, Unit target) {

		int result = 0;
		// Measures edge-to-edge XZ distance. Example: a pure distance of 5.0 with radii 0.5 and
		// 1.0 gives 3.5; against a range of 1 to 3 the result is +1.
		float puredistance = caster.getPosition().distanceXZ(
				target.getPosition());
		double minRange = skill.getMin_range();
		double maxRange = skill.getMax_range();

		//実際の距離からそで同士の距離を引く
		float realDistance = puredistance - (caster.getSizeRadius() + target.getSizeRadius());
		// Overlapping units count as distance 0.
		if (realDistance < 0.0f) realDistance = 0.0f;
		// A unit targeting itself is always in range.
		if (caster != target) {
			if (realDistance < minRange)
				result = -1;
			else if (realDistance > maxRange)
				result = 1;
		}
		return result;
	}

}
