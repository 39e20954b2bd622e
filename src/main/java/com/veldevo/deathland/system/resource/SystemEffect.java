/*
 * Keys for the effects the manager prepares; each effect master ID goes to EffectResourceFetcher
 * to queue downloads and to EffectBuilder to build the effect set.
 */
package com.veldevo.deathland.system.resource;

public enum SystemEffect implements SystemEffectKey {
	
	TREASURE_CHEST_OPEN(619900000601L),
	DEATH_SPIRIT(613131240100L),
	DEATH_ENEMY(613131250500L),
	DEATH_BOSS(613131250600L),
	KNOCK_BACK(613130450100L),
	ENEMY_APPEAR(619900000701L),
	CHANGE_SPIRIT(613131240200L),
	ENEMY_STUN(610224021400L),
	QUEST_COMPLETE_BLUR(619900000101L);
	;
	
	private final long effectMasterID;
	
	private SystemEffect(long effectMasterID) {
		this.effectMasterID = effectMasterID;
	}
	
	long getEffectMasterID() {
		return effectMasterID;
	}

}
