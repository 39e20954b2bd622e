/*
 * Holds a count-based recast gauge for one skill. setCastConditionsParam sets the maximum and the
 * starting fill. add() raises the target value nextCount, scaled by skill haste and capped at the
 * maximum. update() moves the displayed currentCount toward nextCount across calls.
 * getRemainingPercentage and getRemainingCount are both derived from currentCount.
 */
package com.veldevo.deathland.skill;

import com.veldevo.deathland.character.player.PlayerCharacterView;
import com.veldevo.deathland.effect.statuseffects.Buff;
import com.veldevo.deathland.entity.entity.skill.BuffType;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.resource.icon.StatusBuffIconManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.mmoframework.user.User;

import java.util.Iterator;
import java.util.List;

/**
 * スキルカウンター
 * スキルタイマーは時計とすれば、本クラスは針と言えそうな内部保持はしない
 */

public class SkillCounter {
	int buffType = 0;
	float castConditionsParam = 0.0f;		//スキルステータスのCast_Conditionsで決定
	float currentCount = 0.0f;				//真ん中のゲージ管理
	float nextCount = 0.0f;					//計測用カウンター

	public SkillCounter(int buffType) {
		this.buffType = buffType;
	}

	/**
	 * 最大カウント
	 * @param count
	 * @param firstCharge
	 */
	public void setCastConditionsParam(float count, int firstCharge) {
		castConditionsParam = count;
		// FIRST_EMPTY starts at 0; FIRST_CHARGE and every other value, including
		// OLD_AUTO_CHARGE_AND_FIRST_EMPTY, start full.
		if (firstCharge == SkillRecastor.FIRST_CHARGE) {
			currentCount = count;
			nextCount = count;
		} else if (firstCharge == SkillRecastor.FIRST_EMPTY) {
			currentCount = 0.0f;
			nextCount = 0.0f;
		} else {
			currentCount = count;
			nextCount = count;
		}
	}

	public void resetCurrentCount() {
		currentCount = 0.0f;
		nextCount = 0.0f;
	}

	public void add(float newCount) {
		//nextCountを起点に
		nextCount += (newCount * getHasteNum());

		if (nextCount > castConditionsParam) nextCount = castConditionsParam;
	}

	public float getRemainingPercentage() {
		// Example: maximum 10 and current 4 give 0.6 - 0.001 = 0.599; a full gauge returns exactly
		// 0.
		float unitQuantity = 1.0f/castConditionsParam;
		float result = 1.0f - (currentCount * unitQuantity);

		if (currentCount == castConditionsParam) return 0.0f;

		return result - 0.001f;
	}

	public void update() {
		//次の落下場所に向け、10回に分けて値を変動
		if (nextCount != currentCount)
		{
			// The step is a tenth of nextCount, not of the gap: from 0 toward 10 it rises by 1 per
			// call. A nextCount below currentCount snaps down on the next call.
			currentCount = currentCount + (nextCount / 10.0f);
			if (currentCount >= nextCount) currentCount = nextCount;
		}
	}

	public int getRemainingCount() {
		float remaining = castConditionsParam - currentCount;

		int count = 0;
		Skill autoAttackSkill = BattleManager.get().createAutoAttackSkill();
		if (autoAttackSkill != null) {
			// Counts the auto attacks, each worth recast time times haste, needed to fill the gap.
			// Example: gap 6, recast 2, haste 1 gives 3. It returns 0 when no auto-attack skill
			// exists.
			while (remaining > 0.0f)
			{
				remaining -= (autoAttackSkill.getRecast_time() * getHasteNum());
				count++;
			}
		}

		return count;
	}

	//スキルヘイストによる速度倍率
	private float getHasteNum() {
		float hasteNum = 1.0f;

		if (this.buffType == BuffType.SKILL_HASTE.getValue()) return hasteNum;

		StatusBuffIconManager manager = ((PlayerCharacterView) User.getLocalUser().getPlayingCharacter().getContentView()).getStatusBuffIconMgr();
		if (manager != null) {
			List<Buff> buffs = manager.getPositiveBuff();
			Iterator<Buff> iterator = buffs.iterator();
			while (iterator.hasNext()) {
				Buff buff = iterator.next();
				if (buff.getStatusType() == BuffType.SKILL_HASTE.getValue()) {
					return 1.0f + ((float)buff.getParamNum() / 100.0f);
				}
			}
		}

		return hasteNum;
	}
}
