/*
 * Singleton holding the current list of effective spirit ids and their adjust rates. Both lists
 * are replaced together by setIds. The remaining methods are linear lookups plus a conversion from
 * a point value to a UI number.
 */
package com.veldevo.deathland.userdata;

import com.veldevo.deathland.online.notify.builder.EELGETBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 有効な精霊のIDと補正率を管理するクラス
 *
 */
public class EffectiveSpiritManager {

	private static final EffectiveSpiritManager self = new EffectiveSpiritManager();

	List<Long> ids = new ArrayList<>();
	List<EELGETBuilder.SpiritAdjustRate> adjustRates = new ArrayList<>();

	public static EffectiveSpiritManager get() {
		return self;
	}

	/**
	 * Copies the contents into this instance's own lists, so later changes to the caller's lists
	 * do not affect lookups.
	 */
	public void setIds(final List<Long> list, final List<EELGETBuilder.SpiritAdjustRate> adjustRates) {
		// リストをコピーする
		this.ids.clear();
		this.ids.addAll(list);

		this.adjustRates.clear();
		this.adjustRates.addAll(adjustRates);
	}

	public boolean isEnableEffectiveId(final long id) {
		for (final long tmpId : ids) {
			if (tmpId == id) { return true; }
		}
		return false;
	}

	public int getAdjustRate(final long id) {
		for (final EELGETBuilder.SpiritAdjustRate rate : adjustRates) {
			if (rate.getSpId() == id) {
				// Turns a multiplier into a bonus percentage: a rate of 1 gives 0 and a rate of 3
				// gives 200. An unknown id also gives 0.
				return (rate.getRate() * 100) - 100;
			}
		}
		return 0;
	}

	public float getUiEffectivePoint(final long point) {
		// Divides by 100 in float, so a point of 150 becomes 1.5.
		BigDecimal bigDecimal = new BigDecimal((float) point / 100.0f);
		bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
		return bigDecimal.floatValue();
	}
}
