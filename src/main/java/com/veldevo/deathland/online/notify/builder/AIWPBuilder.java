/*
 * Decodes a unit equipment record "unitID=weapon,spirit$six spirit ids$six dead flags$two belt
 * items" into a UnitWeaponInfo. The event is queued until the area loads instead of being
 * returned. The first two segments are required, and the dead flags and belt items stay zero when
 * their segments are absent.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.UnitWeaponInfo;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.online.notify.MultiFrameNotifyEvent;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.Arrays;

public class AIWPBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "AIWP";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {
		AreaTransitionManager.get().addNotifyAfterAreaLoaded(uparamParteAIWPSingleInfo(message));
		return null;
	}

	private MultiFrameNotifyEvent uparamParteAIWPSingleInfo(String string) {
		MultiFrameNotifyEvent returnEvent = null;
		String[] s0 = string.split("=");
		// An empty id, as from "" or "=...", yields null, and that null is still passed to the
		// queue by createNotify.
		if(s0[0].equals("")) {
			return null;
		}

		int unitID = Integer.parseInt(s0[0]);

		long currentWeapon = 0;
		long [] spiritData = new long[6];
		int [] spiritDead = new int[6];
		int currentSpirit = 0;
		long[] beltItems = new long[2];

		Arrays.fill(spiritData, 0L);

		String[] d0 = s0[1].split("\\$");
		{
			String[] e0 = d0[0].split(",");
			currentWeapon = Long.parseLong(e0[0]);
			currentSpirit = Integer.parseInt(e0[1]);

			e0 = d0[1].split(",");
			// The spirit segment must hold at least six comma fields.
			for(int i=0;i<6;i++) {
				spiritData[i] = Long.parseLong(e0[i]);
			}

			if(d0.length > 2) {
				e0 = d0[2].split(",");
				for(int i=0;i<6;i++) {
					spiritDead[i] = Integer.parseInt(e0[i]);
				}
			}

			if (d0.length > 3) {
				e0 = d0[3].split(",");
				for(int i = 0; i < 2; i++) {
					beltItems[i] = Long.parseLong(e0[i]);
				}
			}
		}

		//イベントを発行する
		returnEvent = new UnitWeaponInfo(unitID, currentWeapon, spiritData, currentSpirit, spiritDead, beltItems);

		return returnEvent;
	}
}
