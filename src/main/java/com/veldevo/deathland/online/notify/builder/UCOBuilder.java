/*
 * Parses the first comma-separated field of a "UCO" message as a long coin count and wraps it in a
 * NotifyUserCoin.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.NotifyUserCoin;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

public class UCOBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "UCO";
	}

	@Override
	NotifyEvent createNotify(String str, int aid, int uid) {
		NotifyEvent event = null;
		// Only splited[0] is read, so any later fields are ignored. A non-numeric first field
		// makes parseLong throw NumberFormatException.
		String[] splited = str.split(",");
		long coin = Long.parseLong(splited[0]);
		event = new NotifyUserCoin(coin);
		return event;
	}
}
