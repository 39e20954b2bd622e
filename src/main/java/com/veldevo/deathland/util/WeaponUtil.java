/*
 * Reads weapon stats from master data by item code, choosing between a weapon's base values and
 * its per-motion adjustment values. Each numeric getter looks the weapon up and returns 0 if it is
 * unknown. It uses the base value unless the third new-battle-calculation flag equals 1; in that
 * case it uses the adjustment record for the weapon's motion id, falling back to the base value
 * when that record is missing. A single shared instance is exposed through get().
 */
package com.veldevo.deathland.util;

import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.item.WeaponAdjust;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.entity.facade.item.WeaponAdjustFacade;
import com.veldevo.deathland.system.BattleSystemProperties;

/**
 * 武器のパラメータ取得クラス
 * 武器のパラメータをFacadeを介して取得して返す
 * 武器の調整パラメータを使うときに、もし無い場合旧パラメータを使ってくれる
 */
public class WeaponUtil {
	
	private static final WeaponUtil self = new WeaponUtil();

	public static WeaponUtil get() {
		return self;
	}

	private WeaponUtil() {
	}
	
	/**
	 * 最大射程距離
	 */
	public float getMaxRange(long code) {
		final ItemWeapon weapon = ItemWeaponFacade.get().findByItemMaster(code);
		float result = 0;
		if (weapon != null) {
			// 新計算が有効なら調整パラメータを使う
			if (BattleSystemProperties.get().getNewBattleCalculateEnableThird() != 1) {
				result = (float) weapon.getWeapon_max_range();
			} else {
				final WeaponAdjust adjust = WeaponAdjustFacade.get().findMotion(
						weapon.getCode_motion_weapon_id());
				if (adjust != null) {
					result = adjust.getMax_range_to_float();
				} else {
					result = (float) weapon.getWeapon_max_range();
				}
			}
		}
		return result;
	}

	/**
	 * 最小射程距離
	 */
	public float getMinRange(long code) {
		final ItemWeapon weapon = ItemWeaponFacade.get().findByItemMaster(code);
		float result = 0;
		if (weapon != null) {
			// 新計算が有効なら調整パラメータを使う
			if (BattleSystemProperties.get().getNewBattleCalculateEnableThird() != 1) {
				result = (float) weapon.getWeapon_min_range();
			} else {
				final WeaponAdjust adjust = WeaponAdjustFacade.get().findMotion(
						weapon.getCode_motion_weapon_id());
				if (adjust != null) {
					result = adjust.getMin_range_to_float();
				} else {
					result = (float) weapon.getWeapon_min_range();
				}
			}
		}
		return result;
	}

	/**
	 * 再攻撃時間
	 * 
	 * @param showAttackSpeed trueなら攻撃速度、falseなら最短のキャンセル時間を返す
	 * @return 再攻撃時間(s単位)
	 */
	public float getRecastTime(long code, boolean showAttackSpeed) {
		final ItemWeapon weapon = ItemWeaponFacade.get().findByItemMaster(code);
		float result = 0;
		if (weapon != null) {
			// 新計算が有効なら調整パラメータを使う
			if (BattleSystemProperties.get().getNewBattleCalculateEnableThird() != 1) {
				result = weapon.getBasal_recast();
			} else {
				final WeaponAdjust adjust = WeaponAdjustFacade.get().findMotion(
						weapon.getCode_motion_weapon_id());
				if (adjust != null) {
					if (!showAttackSpeed) {
						// With adjustment data and showAttackSpeed false, the result is the
						// smallest positive cancel time among up to five slots, and scanning stops
						// at the first empty slot; e.g. slots 800, 600, 0 give 600 ms, which is
						// 0.6 s, while an empty first slot gives 0.
						long cancelTime = 0;
						for (int i = 0; i < 5; i++) {
							final long slotCancelTime = adjust.getCancelTime(i);
							if (slotCancelTime <= 0) {// 値がないなら使わないしbreak
								break;
							}
							// A cancelTime of 0 means nothing has been chosen yet, so the first
							// positive slot is always taken.
							if (cancelTime > slotCancelTime || cancelTime == 0) {
								cancelTime = slotCancelTime;
							}
						}
						// Adjustment times are in milliseconds and are converted to seconds here,
						// whereas the base recast value is returned as stored.
						result = ((float)cancelTime) / 1000;
					} else {
						result = ((float)adjust.getAttack_speed()) / 1000;
					}
				} else {
					result = weapon.getBasal_recast();
				}
			}
		}
		return result;
	}

	/**
	 * 致命傷率
	 */
	public int getCritical(long code) {
		final ItemWeapon weapon = ItemWeaponFacade.get().findByItemMaster(code);
		int result = 0;
		if (weapon != null) {
			// 新計算が有効なら調整パラメータを使う
			if (BattleSystemProperties.get().getNewBattleCalculateEnableThird() != 1) {
				result = weapon.getBasal_critical();
			} else {
				final WeaponAdjust adjust = WeaponAdjustFacade.get().findMotion(
						weapon.getCode_motion_weapon_id());
				if (adjust != null) {
					result = adjust.getCritical_probability();
				} else {
					result = weapon.getBasal_critical();
				}
			}
		}
		return result;
	}

	/**
	 * 武器適正距離
	 */
	public double getWeaponSuitableDistance(long code) {
		final ItemWeapon weapon = ItemWeaponFacade.get().findByItemMaster(code);
		double result = 0;
		if (weapon != null) {
			// 新計算が有効なら調整パラメータを使う
			if (BattleSystemProperties.get().getNewBattleCalculateEnableThird() != 1) {
				// The base data has no separate suitable distance, so the maximum range is used
				// instead.
				result = weapon.getWeapon_max_range();
			} else {
				final WeaponAdjust adjust = WeaponAdjustFacade.get().findMotion(
						weapon.getCode_motion_weapon_id());
				if (adjust != null) {
					// Suitable distance is stored in hundredths, e.g. 350 becomes 3.5.
					result = adjust.getSuitable_distance() / (float)100;
				} else {
					result = weapon.getWeapon_max_range();
				}
			}
		}
		return result;
	}

	public String getWeaponRangeText(long code) {
		// Classifies the base maximum range regardless of the battle flag: up to 2.0 is short,
		// above 2.0 up to 4.0 is middle, and above 4.0 is long; e.g. 3.0 gives 中距離, and an unknown
		// weapon also gives 近距離.
		final ItemWeapon weapon = ItemWeaponFacade.get().findByItemMaster(code);
		if (weapon != null) {
			final double range = weapon.getWeapon_max_range();
			if (range <= 2.0) {
				return "近距離";
			} else if ((2.0 < range) && (range <= 4.0)) {
				return "中距離";
			} else if (4.0 < range) {
				return "遠距離";
			}
		}
		return "近距離";
	}

}
