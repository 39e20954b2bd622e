/*
 * Animation actions keyed by a numeric action code, each with the playback mode used for it.
 * CodeMagician indexes these codes for lookup and matches them against digits 7–9 of motion IDs.
 */
package com.veldevo.deathland.code;

import com.veldevo.mmoframework.character.animation.Animation.ANIM_TYPE;

public enum MagicActionType {
	/**
	 * The only entry with a null animation type, and the fallback for unknown codes in
	 * CodeMagician.getActionType.
	 */
	ERROR(-1, null),
	DEFAULT(999, ANIM_TYPE.NONE),
	OBJECT_ACTION(0, ANIM_TYPE.KEEPEND),
	IDLE(100, ANIM_TYPE.LOOPON),
	WALK_FWLEFT(117, ANIM_TYPE.LOOPON),
	WALK(118, ANIM_TYPE.LOOPON),
	WALK_FWRIGHT(119, ANIM_TYPE.LOOPON),
	WALK_BKLEFT(111, ANIM_TYPE.LOOPON),
	WALK_BACK(112, ANIM_TYPE.LOOPON),
	WALK_BKRIGHT(113, ANIM_TYPE.LOOPON),
	RUN(128, ANIM_TYPE.LOOPON),
	SPRINT(158, ANIM_TYPE.LOOPOFF),
	SKILL_CAST_TIME(231, ANIM_TYPE.KEEPEND),
	SPIRIT_SKILL(241, ANIM_TYPE.KEEPEND),
	SPIRIT_CAST(242, ANIM_TYPE.KEEPEND),
	ATTACK(201, ANIM_TYPE.LOOPOFF),
	W_ATTACK(202, ANIM_TYPE.LOOPOFF),
	C_ATTACK(203, ANIM_TYPE.LOOPOFF),
	DEFENSE(211, ANIM_TYPE.LOOPOFF),
	USE_ITEM(222, ANIM_TYPE.LOOPOFF),
	USE_SKILL(232, ANIM_TYPE.LOOPOFF),
	TALK(287, ANIM_TYPE.LOOPOFF),
	DAMAGE(301, ANIM_TYPE.LOOPOFF),
	DEATH(312, ANIM_TYPE.KEEPEND),
	WIN(313, ANIM_TYPE.KEEPEND),
	PREDAMAGE(303, ANIM_TYPE.KEEPEND),
	OBJECT_OPEN(283, ANIM_TYPE.KEEPEND),
	OBJECT_CLOSE(284, ANIM_TYPE.KEEPEND),
	OBJECT_SIZEUP(285, ANIM_TYPE.KEEPEND),
	OBJECT_SCATTER(289, ANIM_TYPE.KEEPEND),
	;
	
	
	private int actionCode;
	private ANIM_TYPE animType;
	private MagicActionType(int actionCode, ANIM_TYPE animType){
		this.actionCode = actionCode;
		this.animType = animType;
	}
	
	public int getActionCode(){
		return actionCode;
	}
	
	public ANIM_TYPE getAnimType(){
		return animType;
	}
	
	public int getAnimKey(int subCode){
		// E.g. WALK (118) with subCode 3 gives 11803. Sub codes must stay within 0–99 to keep keys
		// distinct, since 118*100+100 = 11900 equals 119*100+0.
		return getActionCode() * 100 + subCode;
	}
}
