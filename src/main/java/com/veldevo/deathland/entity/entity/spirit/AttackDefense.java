package com.veldevo.deathland.entity.entity.spirit;

import com.veldevo.deathland.entity.entity.Entity;

/**
 *	精霊の攻撃、防御力
 */
public class AttackDefense implements Entity {

	private static final long serialVersionUID = -9213088328422314154L;
	
	/**
	 * ID
	 */
	private long id;
		
	/**
	 * レア度
	 */
	private int rare;
		
	/**
	 * パワー
	 */
	private float power;
	
	/**
	 * 加算値
	 */
	private int addition;
	
	/**
	 * 最終補正後のパワーバランス値
	 */
	private float final_power;
	
	/**
	 * 攻撃の基準値
	 */
	private int std_attack;
	
	/**
	 * 防御の基準値
	 */
	private int std_defense;
	
	/**
	 * power * 攻撃の基準値
	 */
	private int std_power_attack;
	
	/**
	 * power * 防御の基準値
	 */
	private int std_power_defense;

	/**
	 * 補正後のパワーバランス値
	 */
	private float correctional_rank;
	
	/**
	 * 加算スキル値
	 */
	private int skill_bonus;

	/**
	 * @return the id
	 */
	@Override
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	@Override
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the rare
	 */
	public int getRare() {
		return rare;
	}

	/**
	 * @param rare the rare to set
	 */
	public void setRare(int rare) {
		this.rare = rare;
	}

	/**
	 * @return the power
	 */
	public float getPower() {
		return power;
	}

	/**
	 * @param power the power to set
	 */
	public void setPower(float power) {
		// Setting power leaves std_power_attack and std_power_defense unchanged. The class never
		// recomputes them, so callers must set all three together.
		this.power = power;
	}

	/**
	 * @return the addition
	 */
	public int getAddition() {
		return addition;
	}

	/**
	 * @param addition the addition to set
	 */
	public void setAddition(int addition) {
		this.addition = addition;
	}
	
	/**
	 * @return the final_power
	 */
	public float getFinal_power() {
		return final_power;
	}

	/**
	 * @param final_power the final_power to set
	 */
	public void setFinal_power(float final_power) {
		// final_power and correctional_rank are independent floats, and neither setter updates the
		// other.
		this.final_power = final_power;
	}

	/**
	 * @return the std_attack
	 */
	public int getStd_attack() {
		return std_attack;
	}

	/**
	 * @param std_attack the std_attack to set
	 */
	public void setStd_attack(int std_attack) {
		// Changing std_attack or std_defense does not touch the matching std_power_* value. The
		// caller has to reset it.
		this.std_attack = std_attack;
	}

	/**
	 * @return the std_defense
	 */
	public int getStd_defense() {
		return std_defense;
	}

	/**
	 * @param std_defense the std_defense to set
	 */
	public void setStd_defense(int std_defense) {
		this.std_defense = std_defense;
	}

	/**
	 * @return the std_power_attack
	 */
	public int getStd_power_attack() {
		return std_power_attack;
	}

	/**
	 * @param std_power_attack the std_power_attack to set
	 */
	public void setStd_power_attack(int std_power_attack) {
		// Stored as given, not derived. Per the field comment, power 1.5 with std_attack 200 gives
		// 300. The int field cannot hold a fractional product.
		this.std_power_attack = std_power_attack;
	}

	/**
	 * @return the std_power_defense
	 */
	public int getStd_power_defense() {
		return std_power_defense;
	}

	/**
	 * @param std_power_defense the std_power_defense to set
	 */
	public void setStd_power_defense(int std_power_defense) {
		this.std_power_defense = std_power_defense;
	}

	/**
	 * @return the correctional_rank
	 */
	public float getCorrectional_rank() {
		return correctional_rank;
	}

	/**
	 * @param correctional_rank the correctional_rank to set
	 */
	public void setCorrectional_rank(float correctional_rank) {
		this.correctional_rank = correctional_rank;
	}

	/**
	 * @return the skill_bonus
	 */
	public int getSkill_bonus() {
		return skill_bonus;
	}

	/**
	 * @param skill_bonus the skill_bonus to set
	 */
	public void setSkill_bonus(int skill_bonus) {
		// Any int is accepted, including zero or a negative bonus.
		this.skill_bonus = skill_bonus;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
