/*
 * Turns a numeric attribute code into a display label, an element icon and a target-ring element
 * through one shared instance. The three methods switch on the same codes, 16 to 27 without 19.
 * Each treats unlisted codes its own way: getName returns NO_ATTRIBUTE, getIcon falls back to the
 * normal icon, and getComboRingElement returns null.
 */
package com.veldevo.deathland.entity.entity.skill;

import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.touchtarget.TargetRingElement;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;

public class SkillAttributeManager {

	/**
	 * Created eagerly when the class loads; get() always returns this same instance.
	 */
	private static SkillAttributeManager self = new SkillAttributeManager();
	public static SkillAttributeManager get(){
		return self;
	}


	/**
	 * The labels are fixed strings and never consult the current language; for example, 27 gives
	 * 疾風 and 19 gives NO_ATTRIBUTE.
	 */
	public String getName( int attr ){
		String str = "NO_ATTRIBUTE";

		switch( attr ){
		case 17 : str = "打撃"; break;
		case 16 : str = "斬撃"; break;
		case 18 : str = "刺突"; break;
		case 20 : str = "物理"; break;
		case 24 : str = "精神"; break;
		case 21 : str = "炎熱"; break;
		case 22 : str = "水流"; break;
		case 23 : str = "電撃"; break;
		case 27 : str = "疾風"; break;
		case 25 : str = "毒"; break;
		case 26 : str = "治癒"; break;
		}

		return str;
	}


	public TextureUsageInf getIcon( int attr ){

	    TextureUsageInf tex = null;

		// Codes 16, 17, 18 and 20 fall through to the normal icon, which the default also uses, so
		// an unknown code draws like a physical one; code 22 uses the ICE image.
		switch( attr ){
		case 17 :
		case 16 :
		case 18 :
		case 20 : tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ELEMENTS_NORMAL); break;
		case 21 : tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ELEMENTS_FIRE); break;
		case 25 : tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ELEMENTS_POISON); break;
		case 27 : tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ELEMENTS_WIND); break;
		case 23 : tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ELEMENTS_LIGHTNING); break;
		case 26 : tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ELEMENTS_CURE); break;
		case 24 : tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ELEMENTS_MIND); break;
		case 22 : tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ELEMENTS_ICE); break;
		default : tex = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ELEMENTS_NORMAL); break;
		}

		return tex;
	}


	public TargetRingElement getComboRingElement( int attr ){

		TargetRingElement elem = null;

		// Only the four physical codes and four elements have a ring element; codes 24, 25, 26 and
		// any unknown code leave elem null, and null is returned.
		switch( attr ){
		case 17 :
		case 16 :
		case 18 :
		case 20 : elem = TargetRingElement.NONE; break;
		case 21 : elem = TargetRingElement.FIRE; break;
		case 27 : elem = TargetRingElement.WIND; break;
		case 23 : elem = TargetRingElement.LIGHTNING; break;
		case 22 : elem = TargetRingElement.WATER; break;
		}

		return elem;
	}

}
