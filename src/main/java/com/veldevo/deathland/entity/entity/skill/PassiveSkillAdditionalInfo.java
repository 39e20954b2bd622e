/*
 * Holds one extra effect row for a passive skill. Its type, coefficient and effect fields mirror
 * the same-named fields on PassiveSkill, and PassiveSkill.getPassiveSkillAdditionalInfo fetches
 * these rows using the owning skill's id.
 */
package com.veldevo.deathland.entity.entity.skill;

import com.veldevo.deathland.entity.entity.Entity;

public class PassiveSkillAdditionalInfo implements Entity {

	private static final long serialVersionUID = -7972107902598645026L;
	private long id;
	public long getId() { return id; }
	/**
	 * The id of the owning PassiveSkill; one skill can have several of these rows.
	 */
	private long passive_skill_id;
	private int passive_skill_type;
	private int passive_skill_coefficient;
	private long passive_skill_effect;

	public void setId(long id) { this.id = id;}
	public void setPassive_skill_id(long passive_skill_id) {this.passive_skill_id = passive_skill_id; }
	public void setPassive_skill_type(int passive_skill_type) {this.passive_skill_type = passive_skill_type; }
	public void setPassive_skill_coefficient(int passive_skill_coefficient) {this.passive_skill_coefficient = passive_skill_coefficient; }
	public void setPassive_skill_effect(long passive_skill_effect) {this.passive_skill_effect = passive_skill_effect; }

	public long getPassive_skill_id() {return passive_skill_id; }
	public int getPassive_skill_type() {return passive_skill_type; }
	public int getPassive_skill_coefficient() {return passive_skill_coefficient; }
	public long getPassive_skill_effect() {return passive_skill_effect; }
	public long getSerialVersionUID() { return serialVersionUID; };


}
