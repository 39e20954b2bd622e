/*
 * For each "SPI" message, fills a six-slot EquipSpiritInfo array from '$'-separated records. The
 * array is queued as a NotifyEquipSpiritInfo with AreaTransitionManager, to be delivered after the
 * area loads, and the method returns null instead of an event.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.character.player.EquipSpiritInfo;
import com.veldevo.deathland.online.notify.event.NotifyEquipSpiritInfo;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

public class SPIBuilder extends MultiNotifyBuilder {

	public SPIBuilder() {

	}

	@Override
	public String getCommand() {
		return "SPI";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {

		// Every slot starts as a default EquipSpiritInfo, so a slot with no record, or whose
		// record lacks a '!' part, still holds an object.
		EquipSpiritInfo[] equipSpirits = new EquipSpiritInfo[6];

		for (int i = 0; i < 6; i++) {
			equipSpirits[i] = new EquipSpiritInfo();
		}

		String[] spirits = message.split("\\$");
		int loopMax = spirits.length;
		for (int i = 0; i < loopMax; i++) {
			// A record reads "a,b!s1,s2,s3,s4", and record index i maps directly to slot i; as the
			// first record, "10,20!1,2,3,4" sets slot 0 from 10 and 20 with skills {1,2,3,4}.
			String[] values = spirits[i].split("!");
			if (values.length >= 2) {
				String[] hpData = values[0].split(",");
				String[] skillData = values[1].split(",");

				final int SKILL_SLOT_COUNT = 4;
				int[] skills = new int[SKILL_SLOT_COUNT];

				for (int k = 0; k < SKILL_SLOT_COUNT; k++) {
					skills[k] = Integer.parseInt(skillData[k]);
				}
				equipSpirits[i] = new EquipSpiritInfo(
						Integer.parseInt(hpData[0]),
						Integer.parseInt(hpData[1]), skills);
			}
		}

		AreaTransitionManager.get().addNotifyAfterAreaLoaded(
				new NotifyEquipSpiritInfo(equipSpirits));

		return null;
	}
}
