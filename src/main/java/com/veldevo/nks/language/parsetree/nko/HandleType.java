package com.veldevo.nks.language.parsetree.nko;

import java.io.Serializable;
import java.util.Locale;

/**
 * Handler types.
 */
public enum HandleType implements Serializable {
	ONENTER, ONEXIT, ONTALK, ONTALK_NEW, ONQUEST, ONGUILD, ONTEMPLE, ONREQUEST, ONZONE, 
	ONENEMYDEATH,ONUIACTION,ONNOTIFY,ONROOKIE,ONHOSPITAL,ONSEARCH,ONSPIRITDELETE,ONBUY,
	ONWEAPONREPAIR,ONARMORREPAIR,ONWEAPONPOWERUP,ONARMORPOWERUP,ONPRESENT,
	ONGUILDBATTLE,ONMAKESPIRIT,ONPLAYERDEATH,
	ONTRIGGERDELAYHANDLE,
	ONFINISHTUTORIAL,
	ONATTACK;
	
	/**
	 * Accepts any letter case, e.g. "onTalk_New" gives ONTALK_NEW; an unknown name throws
	 * IllegalArgumentException and null throws NullPointerException.
	 */
	public static HandleType parse(String handleTypeStr) {
		return valueOf(handleTypeStr.toUpperCase(Locale.ROOT));
	}
	
	/**
	 * Tells whether handles of the given type can be invoked by touching the object.
	 *
	 * @param type Handle type to be checked.
	 * @return True if and only if the type can be invoked by touching.
	 */
	public static boolean isTouchTargetable(HandleType type){
		// A new constant is not touch-targetable until it is added here; ONENTER, ONEXIT and
		// ONZONE, for example, are excluded.
		return type == ONTALK || type == ONTALK_NEW || type == ONQUEST
			|| type == ONGUILD || type == ONTEMPLE
			|| type == ONROOKIE || type == ONREQUEST
			|| type == ONSEARCH || type == ONSPIRITDELETE
			|| type == ONHOSPITAL || type == ONBUY
			|| type == ONWEAPONREPAIR || type == ONARMORREPAIR
			|| type == ONWEAPONPOWERUP || type == ONARMORPOWERUP || type == ONPRESENT
			||  type == ONGUILDBATTLE || type == ONMAKESPIRIT
			|| type == ONATTACK;
	}
}
