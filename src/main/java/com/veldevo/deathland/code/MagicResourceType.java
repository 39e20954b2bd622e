/*
 * Resource type digits 1–9 that sit at the RESOURCE_TYPE position of resource IDs.
 */
package com.veldevo.deathland.code;

public enum MagicResourceType {
	
	BO2MODEL(1),
	TEXTURE(2),
	ALPHATEXTURE(3),
	SHADER(4),
	SETTINGTXT(5),
	ANIMATION(6),
	SOUND(7),
	NKSSCRIPT(8),
	OTHER(9),
	;
	
	private int magicNumber;

	private MagicResourceType(int magicNumber){
		this.magicNumber = magicNumber;
	}

	public int getMagicNumber(){
		return magicNumber;
	}
	
	public static MagicResourceType parse(int magicNumber){
		MagicResourceType ret = null;
		for(MagicResourceType type : values()){
			if(type.getMagicNumber() == magicNumber){
				ret = type;
				break;
			}
		}
		// Returns null for any number outside 1–9.
		return  ret;
	}
}
