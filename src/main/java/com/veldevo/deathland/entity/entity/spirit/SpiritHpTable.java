package com.veldevo.deathland.entity.entity.spirit;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * Base HP and durability keyed by rare, power and addition, the same fields as AttackDefense.
 * Nothing here ties the two tables together or keeps a combination unique.
 */
public class SpiritHpTable implements Entity {

	private static final long serialVersionUID = -4772019226038965838L;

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
	 * 基本HP
	 */
	private int std_hp;
	
	/**
	 * 基本耐久値
	 */
	private int std_durability;

	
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
		// Changing power does not recompute std_hp or std_durability. Each is stored as given.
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
	 * @return the std_hp
	 */
	public int getStd_hp() {
		return std_hp;
	}

	/**
	 * @param std_hp the std_hp to set
	 */
	public void setStd_hp(int std_hp) {
		this.std_hp = std_hp;
	}

	/**
	 * @return the std_durability
	 */
	public int getStd_durability() {
		return std_durability;
	}

	/**
	 * @param std_durability the std_durability to set
	 */
	public void setStd_durability(int std_durability) {
		// Any int is accepted, including zero.
		this.std_durability = std_durability;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
