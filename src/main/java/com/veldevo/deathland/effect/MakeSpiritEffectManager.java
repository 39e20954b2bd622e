/*
 * Holds the master ids of five pray/make-spirit effects and maps enum slots to those ids; fetchAll
 * asks EffectResourceFetcher for each one.
 */
package com.veldevo.deathland.effect;

import com.veldevo.mmoframework.utils.LogUtil;

import java.util.Set;

public class MakeSpiritEffectManager {
	private static MakeSpiritEffectManager self = new MakeSpiritEffectManager();
	public static MakeSpiritEffectManager get () {return self;}
	
	/**
	 * The order must match effectIds, because each constant's ordinal is used as its index into
	 * the array.
	 */
	public static enum IndexPrayEffect {
		RARITY_NORMAL,	//鍛錬（レア度＝一般）
		RARITY_RARE,		//鍛錬（レア度＝レア）
		RARITY_VERYRARE,//鍛錬（レア度＝激レア）
		
		MANIROTATION,
		SHRINEEFFECT,
	};
	
	public static final long[] effectIds = new long[] {
		610600100100L, //鍛錬（レア度＝一般）
		610600100200L, //鍛錬（レア度＝レア）
		610600100300L, //鍛錬（レア度＝激レア）
		610600100400L,
		610600100500L,
};
	
	public void fetchAll (Set<Long> updatingResourceIds) {
		for (int i = 0; i < effectIds.length; i++) {
			EffectResourceFetcher.get().fetchEffectsFor(effectIds[i], updatingResourceIds, false);
		}
	}

	public long getEffectMasterId(IndexPrayEffect index) {
		// An ordinal is never negative, so this check only catches constants that have no matching
		// array entry; those return 0L.
		if (index.ordinal() < 0 || !(index.ordinal() < effectIds.length)) {
			if (LogUtil.isEnable()) LogUtil.loge(MakeSpiritEffectManager.class.getSimpleName(), "error: getEffectMasterId/not found effect master id/index=" + index);
			
			return 0L;
		}
		return effectIds[index.ordinal()];	
	}
}
