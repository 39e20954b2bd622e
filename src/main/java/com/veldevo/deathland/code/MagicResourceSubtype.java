/*
 * Resource subtypes, each tied to its parent MagicResourceType and a one-digit number that is
 * unique only within that parent. Together they form the type and subtype digits of resource IDs
 * and the prefixes used to search for downloaded resources.
 */
package com.veldevo.deathland.code;

import com.veldevo.mmoframework.utils.LogUtil;

public enum MagicResourceSubtype {
	BO2MODEL_DISPLAY(MagicResourceType.BO2MODEL, 0),
	BO2MODEL_SHADOW(MagicResourceType.BO2MODEL, 1),
	BO2MODEL_COLLISION(MagicResourceType.BO2MODEL, 2),
	TEXTURE_BMP(MagicResourceType.TEXTURE, 0),
	TEXTURE_PKM(MagicResourceType.TEXTURE, 1),
	TEXTURE_CTES(MagicResourceType.TEXTURE, 2), 
	TEXTURE_PVR(MagicResourceType.TEXTURE, 3),
	TEXTURE_DDS(MagicResourceType.TEXTURE, 4),
	ALPHATEXTURE_BMP(MagicResourceType.ALPHATEXTURE, 0),
	ALPHATEXTURE_PKM(MagicResourceType.ALPHATEXTURE, 1),
	ALPHATEXTURE_CTES(MagicResourceType.ALPHATEXTURE, 2), 
	ALPHATEXTURE_PVR(MagicResourceType.ALPHATEXTURE, 3),
	ALPHATEXTURE_DDS(MagicResourceType.ALPHATEXTURE, 4),
	ALPHATEXTURE_ICON(MagicResourceType.ALPHATEXTURE, 5),
	SHADER_VERTEX(MagicResourceType.SHADER, 0),
	SHADER_FRAGMENT(MagicResourceType.SHADER, 1),
	SETTINGTXT_MODELSETTING(MagicResourceType.SETTINGTXT, 0),
	SETTINGTXT_MRF(MagicResourceType.SETTINGTXT, 1),
	ANIMATION_BS(MagicResourceType.ANIMATION, 0),
	ANIMATION_BIN(MagicResourceType.ANIMATION, 1),
	SOUND_OGG(MagicResourceType.SOUND, 0),
	SOUND_MP3(MagicResourceType.SOUND, 1),
	SOUND_WAV(MagicResourceType.SOUND, 2),
	SOUND_MP4(MagicResourceType.SOUND, 5),
	SOUND_AVI(MagicResourceType.SOUND, 6),
	NKSSCRIPT_NKO(MagicResourceType.NKSSCRIPT, 0),
	NKSSCRIPT_NKE(MagicResourceType.NKSSCRIPT, 1),
	NKSSCRIPT_NKT(MagicResourceType.NKSSCRIPT, 2),
	NKSSCRIPT_NKA(MagicResourceType.NKSSCRIPT, 3),
	NKSSCRIPT_NKQ(MagicResourceType.NKSSCRIPT, 4),
	OTHER_SQUAREBOARD(MagicResourceType.OTHER, 0),
	OTHER_OTHER(MagicResourceType.OTHER, 9),
	;
	private MagicResourceType superType;
	/**
	 * The same number repeats across parents, e.g. 0 is the BMP subtype under both TEXTURE and
	 * ALPHATEXTURE.
	 */
	private int magicNumber;
	private MagicResourceSubtype(MagicResourceType superType, int subtype){
		this.superType = superType;
		this.magicNumber = subtype;
	}
	
	public MagicResourceType getSuperType(){
		return superType;
	}
	public int getMagicNumber() {
		return magicNumber;
	}
	
	public int getResourceSubcode(int offset){
		if(offset < 0 || offset >= 100){
			if(LogUtil.isEnable())LogUtil.loge(this.getClass().getSimpleName(), "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			if(LogUtil.isEnable())LogUtil.loge(this.getClass().getSimpleName(), "resource sequence offset has to be a 2-digit number! this is invalid: " + offset);
			if(LogUtil.isEnable())LogUtil.loge(this.getClass().getSimpleName(), "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
		// Gives parent digit, subtype digit and two-digit offset, e.g. TEXTURE_PKM with offset 5
		// gives 2*1000 + 1*100 + 5 = 2105. Out-of-range offsets are only logged, and 150 would
		// give 2250, the same as TEXTURE_CTES with offset 50.
		return superType.getMagicNumber() * 1000 + magicNumber * 100 + offset;
	}
	
	public static MagicResourceSubtype parse(MagicResourceType superType, int magicNumber){
		MagicResourceSubtype ret = null;
		for(MagicResourceSubtype subtype : values()){
			// Both the parent and the number must match, because numbers alone are ambiguous. No
			// match returns null.
			if(subtype.getSuperType() == superType && subtype.getMagicNumber() == magicNumber){
				ret = subtype;
				break;
			}
		}
		return ret;
	}
	
}
