/*
 * Parses each "SPEXP" message into an ExperienceSpiritNotify from an mmo id, a spirit slot, an
 * experience value and a level-up value, plus an optional level and max HP.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.ExperienceSpiritNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

public class SPEXPBuilder extends MultiNotifyBuilder {

	public SPEXPBuilder() {
	}

	@Override
	public String getCommand() {
		return "SPEXP";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {
		StringScanner scaner = new StringScanner(message, 0, ',');

		int mmoid = scaner.nextInt();

		int spiritSlot = scaner.nextInt();
		// The value is read as an int and then widened to long.
		long xp = scaner.nextInt();

		int levelUp = scaner.nextInt();
		int nowLevel = 0;
		int maxHP = 0;

		// One hasNext check gates both reads, so the two trailing fields are taken as a pair; when
		// neither is present, both stay 0.
		if (scaner.hasNext()) { // 現在レベルと最大HPは省略されることがある
			nowLevel = scaner.nextInt();
			maxHP = scaner.nextInt();
		}

		return new ExperienceSpiritNotify(mmoid, spiritSlot, xp, levelUp,
				nowLevel, maxHP);
	}

}
