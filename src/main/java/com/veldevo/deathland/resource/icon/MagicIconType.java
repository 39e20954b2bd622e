/*
 * Maps icon categories to integer codes and back, with lookup by code done in parse.
 */
package com.veldevo.deathland.resource.icon;

public enum MagicIconType {
	
	WEAPONICON(1),
	ARMORICON(2),
	SOTAIICON(3),
	CONSUMEICON(4),
	PREMIUMICON(5),
	QUESTICON(6),
	AKASHIICON(7),
	SKILLICON(8),
	MAGATAMAICON(9),
	EVENTITEMICON(0),
	SETBUYICON(11),
	AVATARICON(12),
	
	SPIRITICON(40),
	UITEXTURE(50),
	
	;
	
	private int magicNumber;

	private MagicIconType(int magicNumber) {
		this.magicNumber = magicNumber;
	}
	
	public int getMagicNumber() {
		return magicNumber;
	}
	
	/**
	 * A linear scan over values(). A code that no constant carries, such as 10, returns null.
	 */
	public static MagicIconType parse(int magicNumber) {
		for (MagicIconType t : values()) {
			if (t.getMagicNumber() == magicNumber) return t;
		}
		return null;
	}
	
}
