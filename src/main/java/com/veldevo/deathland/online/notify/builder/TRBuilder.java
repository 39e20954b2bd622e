/*
 * Converts each "TR" message into a CamouflageNotify using only the first '$' segment, whose comma
 * fields are read as monster id, a distortion value and a duration value.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.CamouflageNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;

public class TRBuilder extends MultiNotifyBuilder {
	@Override
	public String getCommand() {
		return "TR";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {
		//$区切りでの処理になっている
		String[] dollarSplit = message.split("\\$");
		CamouflageNotify notify = null;
		if(dollarSplit != null && dollarSplit.length >= 1) {
			String[] commaSplit = dollarSplit[0].split(",");
			int monsterID = Integer.parseInt(commaSplit[0]);
			// The value is scaled by 0.001 and by screen height over 480: with 500 and a screen
			// height of 960, this gives 0.5 * 960 / 480 = 1.0.
			float distortFactor = (float)0.001  * Integer.parseInt(commaSplit[1]) * VirtualManager.get().getScreenHeight() / 480;
			// Integer math multiplies by 30 before dividing by 1000 and truncates: 2000 gives 60,
			// 50 gives 1 and 20 gives 0.
			int duration = Integer.parseInt(commaSplit[2])*30/1000;
			notify = new CamouflageNotify(monsterID, distortFactor, duration);
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "dollar split failed at TRBuilder with message: " + message);
			}
		}

		return notify;
	}
}
