/*
 * Fullscreen effect kinds keyed by the four-digit detail code that
 * CodeMagician.getFullScreenFXType takes from an effect code.
 */
package com.veldevo.deathland.code;

import com.veldevo.mmoframework.utils.LogUtil;

public enum MagicFullScreenFXType {
	RADIAL_BLUR(8501),
	XY_BLUR(8502),
	;
	
	//////////////////////////////////////////////////////////////////  constructor

	int detailCode;

	private MagicFullScreenFXType(int detailCode){
		this.detailCode = detailCode;
	}
	//////////////////////////////////////////////////////////////////

	/* package-local */
	static MagicFullScreenFXType parse(int detailCode){
		MagicFullScreenFXType ret = null;
		for(MagicFullScreenFXType type : values()){
			if(type.detailCode == detailCode){
				ret = type;
				break;
			}
		}
		// An unmatched detail code is logged and returns null.
		if(ret == null){
			if(LogUtil.isEnable())LogUtil.loge("MagicFullScreenFXType.parse", "invalid detail code: " + detailCode);
		}
		return ret;
	}

}
