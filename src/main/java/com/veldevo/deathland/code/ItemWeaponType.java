/*
 * Weapon kinds keyed by the two-digit number that CodeMagician reads from item code digits 4–5,
 * each with an icon number and a display name.
 */
package com.veldevo.deathland.code;

import com.veldevo.mmoframework.utils.LogUtil;

public enum ItemWeaponType {

	SWORD(11, 1, "剣"), 
	AXE(12, 4, "斧"),
	HANDTOHAND(21, 12, "銃"),
	HAMMER(22, 13, "槌"),
	PIERCING(31, 7, "突剣"),
	LANCE(32, 9, "槍"),
	SHIELD(41, 16, "盾"),
	MAGICTOOL(42, 17, "ベル"),
	GUN(51, 20, "？"),
	BOW(52, 23, "弓");

	private int magicNumber;
	private int iconID;
	private String name;
	
	private ItemWeaponType(int magicNumber, int iconID, String name){
		this.magicNumber = magicNumber;
		this.iconID = iconID;
		this.name = name;
	}
	
	public int getMagicNumber(){
		return magicNumber;
	}
	
	public String getIcon(){
		// Pads to two digits: icon 1 gives "01" and 20 gives "20".
		return iconID < 10 ? "0" + iconID : "" + iconID;
	}

	public String getName(){
		return name;
	}
	
	public static ItemWeaponType parse(int magicNumber){
		ItemWeaponType ret = null;
		for(ItemWeaponType type : values()){
			if(type.getMagicNumber() == magicNumber){
				ret = type;
				break;
			}
		}
		// Unknown numbers are logged and return null, so callers must handle null.
		if(ret == null){
			if(LogUtil.isEnable())LogUtil.loge("ItemWeaponType", "Unknown weapon type: " + magicNumber);
		}
		return ret;
	}

}
