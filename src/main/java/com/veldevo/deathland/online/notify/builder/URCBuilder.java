package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.UserRescueCostNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

/**
 * "URC" entries carry the four rescue costs in the order of UPCH#RESCUE#'s tail:
 * "odOne,odAll,spiritOne,spiritAll".
 */
public class URCBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "URC";
	}

	@Override
	NotifyEvent createNotify(String str, int aid, int uid) {
		String[] splited = str.split(",");
		return new UserRescueCostNotify(Integer.parseInt(splited[0]), Integer.parseInt(splited[1]),
				Integer.parseInt(splited[2]), Integer.parseInt(splited[3]));
	}
}
