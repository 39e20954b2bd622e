/*
 * Distinguishes character motions (1) from weapon-stance motions (2), as read from the third digit
 * of a player motion code.
 */
package com.veldevo.deathland.code;

public enum MagicMotionPLType {
	/** PLAYER = 1, //キャラクタ */
	PLAYER(1),
	/** WEAPON = 2, //武器の構えアクション*/
	WEAPON(2),
	;
	private int magicNumber;
	private MagicMotionPLType(int magicNumber){
		this.magicNumber = magicNumber;
	}
	
	public int getMagicNumber(){
		return magicNumber;
	}
	
	public static MagicMotionPLType parse(int magicNumber){

		// Any digit other than 1 or 2 returns null without logging.
		MagicMotionPLType ret = null;
		for(MagicMotionPLType type : values()){
			if(type.getMagicNumber() == magicNumber){
				ret = type;
				break;
			}
		}
		return ret;

	}
}
