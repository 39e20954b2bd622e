/*
 * Lists skill target scopes indexed from 0 by ordinal, with seven reserve entries padding
 * ALL_ENEMY out to ordinal 11.
 */
package com.veldevo.deathland.entity.enumerations;

public enum SkillEnableTargetType {
	/** 1 **/					SINGLE,
	/** 2 **/					ALL_PLAYER,
	/** 3 **/					PLAYER_IN_CASTER,
	/** 4 **/					PLAYER_IN_TARGET,
							_RESERVE00_,
							_RESERVE01_,
							_RESERVE02_,
							_RESERVE03_,
							_RESERVE04_,
							_RESERVE05_,
							_RESERVE06_,
	/** 12*/					ALL_ENEMY,
	/** 13 **/					ENEMY_IN_CASTER,
	/** 14 **/					ENEMY_IN_TARGET,
	;

	/**
	 * Any value below 0 or above 13 falls back to SINGLE instead of throwing, so valueOf(14)
	 * returns SINGLE while valueOf(11) returns ALL_ENEMY.
	 */
	public static SkillEnableTargetType valueOf(int value) {
		return (value >=0 && value < SkillEnableTargetType.values().length) ? SkillEnableTargetType.values()[value]:SINGLE;
	}
}
