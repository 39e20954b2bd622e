/*
 * Contract for recast bookkeeping: set a skill's recast, update each tick, pause and resume, and
 * ask per skill id whether it can be used or reserved and how much time remains. FIRST_CHARGE and
 * AUTO_CHARGE_SKILL share 0, and FIRST_EMPTY and ATTACK_CHARGE_SKILL share 1.
 */
package com.veldevo.deathland.skill;

import com.veldevo.deathland.entity.entity.skill.Skill;

/**
 *  スキルリキャスト計算機能。
 */
public interface SkillRecastor
{
	//リキャストタイプ
	public final int FIRST_CHARGE = 0;	//初期満
	public final int FIRST_EMPTY = 1;	//初期0
	public final int OLD_AUTO_CHARGE_AND_FIRST_EMPTY = 2;
	public final int AUTO_CHARGE_SKILL = 0;
	public final int ATTACK_CHARGE_SKILL = 1;

	/**
	 * リキャスト情報をセットします。
	 *
	 * @param skill
	 */
	public void setRecast(Skill skill);

	/**
	 * リキャスト計算を行います。
	 */
	public void update();

	public void onPause();

	public void onResume();

	/**
	 * スキルが使用可能かチェックします。
	 */
	public boolean canRecast(long skillId);
	
	
	/**
	 * スキルが予約可能攻撃かチェックします
	 */
	public boolean canReserveAttack(long skillId);

	/**
	 * スキルの残りリキャスト時間を返します(クールタイム)。
	 */
	public int getRecastTimeLeft(long skillId);

	public float getRecastTimeLeftPercent(long skillId);

}
