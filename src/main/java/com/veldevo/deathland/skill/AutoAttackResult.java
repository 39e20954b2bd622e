/*
 * Holds the outcome of a normal attack, its critical and how many hits it adds, through plain
 * setters and getters.
 */
package com.veldevo.deathland.skill;

/**
 * 通常攻撃の結果をまとめたクラス
 */
public class AutoAttackResult {
	
	SkillCritical critical;
	/** 何ヒット上昇か */
	int hit = 0;

	public AutoAttackResult() {
	}
	
	public void setCritical(SkillCritical critical) {
		this.critical = critical;
	}
	public SkillCritical getCritical() {
			return critical;
	}
	public void setHit(int hit) {
		this.hit = hit;
	}
	public int getHit() {
		return this.hit;
	}
}
