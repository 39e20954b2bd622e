/*
 * Maps each character parameter to its store key and decodes stored values onto a PartyMember.
 * makeKey and makeGetKeys build keys from a character id or a prefix, and getFromKey turns a key
 * back into its constant. parseKeyValueToMemberInfo then parses that parameter's value, most of
 * them as comma-separated numbers.
 */
package com.veldevo.deathland.online;

import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.PartyMemberSpirit;
import com.veldevo.mmoframework.user.User;

/**
 * The character's key-value parameters, in the order DLCharacterInfoBuilder writes them. A record
 * of the key-value store is keyed "<characterId>_<key>"; the "charadata" record holds one JSON
 * string per key. Each value is read back into a PartyMember in the format its writer uses.
 */
public enum CharacterParams {
	/**
	 * Declaration order fixes the order of values(), and so the order of the keys from
	 * makeGetKeys.
	 */
	NAME("name"),
	SEX("sex"),
	HP("hp"),
	MP("mp"),
	ARMORS("armors"),
	COSTUME("costume"),
	WEAPON("weapon"),
	SPIRITS("spirits"),
	CHARAINFOS("charainfos"),
	OVERDOSE("overdose"),
	LEVEL("level"),
	GUILD_ID("guild_id"),
	GUILD_USER_ID("guild_user_id"),
	UTSUSEMI_SETTINGS("utsusemi_settings"),
	PROFILE_MESSAGE("profile_message"),
	LAST_LOGIN_TIME("last_login_time"),
	BALLOON_COMMENT("balloon_comment"),
	BELT_ITEMS("belt_items");

	private final String key;

	CharacterParams(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/**
	 * The key of this parameter for the local player's character.
	 */
	public static String makeKey(CharacterParams param) {
		// Takes the id from the local user's playing character, so character 42 with LEVEL gives
		// "42_level".
		return User.getLocalUser().getPlayingCharacter().getCharacterId() + "_" + param.getKey();
	}

	/**
	 * The prefix is prepended as is, so "42_" gives "42_name", "42_sex" and so on, one key per
	 * constant.
	 */
	public static String[] makeGetKeys(String prefix) {
		final CharacterParams[] params = values();
		final String[] keys = new String[params.length];
		for (int i = 0; i < params.length; i++) {
			keys[i] = prefix + params[i].getKey();
		}
		return keys;
	}

	/**
	 * An unknown key gives null, which must be checked before parseKeyValueToMemberInfo is called
	 * on the result.
	 */
	public static CharacterParams getFromKey(String key) {
		for (CharacterParams param : values()) {
			if (param.key.equals(key)) {
				return param;
			}
		}
		return null;
	}

	public void parseKeyValueToMemberInfo(String value, PartyMember member) {
		// Limit -1 keeps trailing empty fields, so "80," gives two fields with the second empty,
		// and that field then fails parsing with NumberFormatException.
		final String[] f = value.split(",", -1);
		switch (this) {
		case NAME:
			// Free text arrives URL-encoded so that commas in it cannot split it; the whole value
			// is decoded and f is not used.
			member.setUserName(DLNetUtil.urlDecode(value));
			break;
		case SEX:
			member.setSex(Integer.parseInt(value));
			break;
		case HP:
			// The value is "cur,max": "80,120" sets 80 and 120, and a value without a comma throws
			// ArrayIndexOutOfBoundsException.
			member.setCurHP(Integer.parseInt(f[0]));
			member.setMaxHP(Integer.parseInt(f[1]));
			break;
		case MP:
			member.setCurMP(Integer.parseInt(f[0]));
			member.setMaxMP(Integer.parseInt(f[1]));
			break;
		case ARMORS:
			member.setEquipIds(toLongs(f));
			break;
		case COSTUME:
			member.setCostumeIds(toLongs(f));
			break;
		case WEAPON:
			member.setSlot30weapon(Long.parseLong(value));
			break;
		case SPIRITS:
			// the equipped index, then six "id,hp,maxHp,level" groups; an empty slot has id 0
			member.setCurrentSpirit(Integer.parseInt(f[0]));
			// The bound keeps to complete groups: with 9 fields, slots 0 and 1 are read and slots
			// 2 to 5 are left untouched.
			for (int i = 0; i < 6 && 4 + i * 4 < f.length; i++) {
				final long spiritId = Long.parseLong(f[1 + i * 4]);
				// An id of 0 skips the slot, leaving whatever the member already holds there.
				if (spiritId != 0) {
					member.setEquippedSpirit(i, new PartyMemberSpirit(spiritId, Integer.parseInt(f[2 + i * 4]),
							Integer.parseInt(f[3 + i * 4]), Integer.parseInt(f[4 + i * 4]), 0, 0, 1, 0));
				}
			}
			break;
		case CHARAINFOS:
			member.setFacePattern(Integer.parseInt(f[0]));
			member.setSkinColor(Integer.parseInt(f[1]));
			member.setBodySize(Integer.parseInt(f[2]));
			member.setHairStyle(Integer.parseInt(f[3]));
			member.setHairColor(Integer.parseInt(f[4]));
			break;
		case OVERDOSE:
			member.setOverdose(Integer.parseInt(value));
			break;
		case LEVEL:
			member.setLevel(Integer.parseInt(value));
			break;
		case GUILD_ID:
			member.setGuildId(Long.parseLong(value));
			break;
		case GUILD_USER_ID:
			member.setGuildUserId(Long.parseLong(value));
			break;
		case UTSUSEMI_SETTINGS:
			member.setUtsusemiSettings(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]),
					Integer.parseInt(f[3]));
			break;
		case PROFILE_MESSAGE:
			member.setMessage(DLNetUtil.urlDecode(value));
			break;
		case LAST_LOGIN_TIME:
			member.setLastLoginTime(Long.parseLong(value));
			break;
		case BALLOON_COMMENT:
			member.setBalloonComment(DLNetUtil.urlDecode(value));
			break;
		case BELT_ITEMS:
			member.setBeltItems(toLongs(f));
			break;
		}
	}

	/**
	 * A single bad or empty field aborts the whole parse with NumberFormatException.
	 */
	private static long[] toLongs(String[] fields) {
		final long[] values = new long[fields.length];
		for (int i = 0; i < fields.length; i++) {
			values[i] = Long.parseLong(fields[i]);
		}
		return values;
	}
}
