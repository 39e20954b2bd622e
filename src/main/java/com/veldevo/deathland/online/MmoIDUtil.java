/*
 * Classifies numeric MMO IDs by range: players 1–9999, Utsusemi 10000–19999, NPCs 20000–29999 and
 * mannequins 19000–19099. Mannequin IDs lie inside the Utsusemi range, so both checks hold for
 * them. A spirit ID is its owner's ID plus 400000, so 400005 passes isPlayerSpirit and
 * isMySpirit(400005, 5) is true.
 */
package com.veldevo.deathland.online;

public class MmoIDUtil {
	public static final int MMOID_PLAYER_MAX		= 10000,
							MMOID_MONSTER_ADD 		= MMOID_PLAYER_MAX,
							MMOID_DUMMY_PLAYER_MAX	= 20000,
							MMOID_SPRIT_ADD			= 400000,
							MMOID_NPC_MAX 			= 30000,
							MMOID_MANNEQUIN_ID		= 19000,
							MMOID_MANNEQUIN_MAX		= 19100;
	public static boolean isPlayer(long mmoId) {
		return 1 <= mmoId && mmoId < MMOID_PLAYER_MAX;
	}
	
	public static boolean isUtsusemi(long mmoId) {
		return MMOID_MONSTER_ADD <= mmoId && mmoId < MMOID_DUMMY_PLAYER_MAX;
	}
	
	public static boolean isNPC(long mmoId) {
		return MMOID_DUMMY_PLAYER_MAX <= mmoId && mmoId < MMOID_NPC_MAX;
	}
	
	public static boolean isMannequin(long mmoId) {
		return MMOID_MANNEQUIN_ID <= mmoId && mmoId < MMOID_MANNEQUIN_MAX;
	}

	public static boolean isPlayerSpirit(long mmoId) {
		// IDs below the offset are never spirits, so the subtraction never yields a negative ID.
		return mmoId < MMOID_SPRIT_ADD ? false : isPlayer(mmoId - MMOID_SPRIT_ADD);
	}
	
	public static boolean isUtsusemiSpirit(long mmoId) {
		return mmoId < MMOID_SPRIT_ADD ? false : isUtsusemi(mmoId - MMOID_SPRIT_ADD);
	}
	
	public static boolean isNPCSpirit(long mmoId) {
		return mmoId < MMOID_SPRIT_ADD ? false : isNPC(mmoId - MMOID_SPRIT_ADD);
	}

	public static boolean isMySpirit(long checkMmoId, long mmoId) {
		return checkMmoId < MMOID_SPRIT_ADD ? false : (checkMmoId - MMOID_SPRIT_ADD) == mmoId;
	}
}
