/*
 * Turns an "SPHP" notification into one NotifyEquipSpiritHp event from three lines. Line one holds
 * two comma-separated ints, line two a single int, and line three a '$'-separated list of
 * "slotId,hp,maxHp" records. Each record becomes an SPHPData in an array that is stored on the
 * builder and then handed to the event.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.NotifyEquipSpiritHp;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class SPHPBuilder extends NotifyBuilder {
	@Override
	public String getCommand() {
		return "SPHP";
	}

	/**
	 * Holds one record, with fields set only by the constructor and exposed through getters.
	 */
	public class SPHPData {
		private int slotId = 0;
		private int hp = 0;
		private int maxHp = 0;

		public SPHPData(int slotId, int hp, int maxHp) {
			this.slotId = slotId;
			this.hp = hp;
			this.maxHp = maxHp;
		}

		public int getSlotId() {
			return this.slotId;
		}

		public int getHp() {
			return this.hp;
		}

		public int getMaxHp() {
			return this.maxHp;
		}
	}

	private SPHPData[] spList = null;

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommands, String[] messages) {

		String[] userInfo = messages[0].split(","); // uroolOwner,orderMode
		// The '$' is escaped because split takes a regular expression; "1,50,100$2,80,80" yields
		// two records.
		String[] list = messages[2].split("\\$"); // NotifyEquipSpiritHpList

		if (list.length != 0) {
			spList = new SPHPData[list.length];
		}

		for (int i = 0; i < list.length; i++) {

			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(),
						"SPHP# NotifyEquipSpiritHp list=" + list[i]);

			}

			// Each record needs at least three integer fields, or parsing throws.
			String[] hp = list[i].split(","); // slotid, hp, maxHp
			spList[i] = new SPHPData(Integer.parseInt(hp[0]),
					Integer.parseInt(hp[1]), Integer.parseInt(hp[2]));

		}

		// The arguments are passed in the order userInfo[0], userInfo[1], messages[1], then the
		// record array.
		events.add(new NotifyEquipSpiritHp(
				Integer.parseInt(userInfo[0]), Integer.parseInt(userInfo[1]),
				Integer.parseInt(messages[1]), spList)); // users, usroolOwner,
														// orderMode,
														// NotifyEquipSpiritHpList
	}

}
