package com.veldevo.deathland.code;

/**
 * The magic number is the second digit of an EFFECT code. parse returns null, without logging,
 * when nothing matches.
 */
public enum MagicEffectType {

	MASTER_CODE(1),	// エフェクトマスタ制御ｺｰﾄﾞ  
	MODEL(2),		// its model id
	MOTION(3),		// its motion id
	SOUND(4),		// sound id
	SCRIPT(5),		// its script id
	FULLSCREEN_MODEL(6),
	;

	private int magicNumber;

	private MagicEffectType(int magicNumber){
		this.magicNumber = magicNumber;
	}

	public int getMagicNumber(){
		return magicNumber;
	}

	public static MagicEffectType parse(int magicNumber){
		MagicEffectType ret = null;
		for(MagicEffectType type : values()){
			if(type.getMagicNumber() == magicNumber){
				ret = type;
				break;
			}
		}
		return  ret;
	}
}
