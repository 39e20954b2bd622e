/*
 * Reads a numbered run of getters on an entity by reflection and packs their values into a long
 * array, so callers can gather columns such as skill IDs together.
 */
package com.veldevo.deathland.entity.entity;

import java.lang.reflect.InvocationTargetException;

/**
 * Entity の番号付きの列をまとめて読む
 */
public class EntityUtil {

	/**
	 * getterPrefix + start .. getterPrefix + (end - 1) のゲッターを順に呼んだ値。
	 * 例: ("getActive_skill_id_0", 0, 5) は getActive_skill_id_00 .. 04。
	 * 呼べないゲッターの値は 0
	 */
	public static long[] getIDs(Entity entity, String getterPrefix, int start, int end) {
		long[] ids = new long[end - start];
		for (int i = start; i < end; i++) {
			try {
				Object value = entity.getClass().getMethod(getterPrefix + i).invoke(entity);
				// Casting to Number and widening lets int and long getters both fill the array; a
				// failed call leaves its slot at 0 and the loop moves on.
				ids[i - start] = ((Number) value).longValue();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return ids;
	}
}
