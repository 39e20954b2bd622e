/*
 * Builds a DeathNotify from a message that must be a single integer character ID.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.DeathNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

public class DEBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "DE";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {
		int charaMMoID = Integer.parseInt(message);
		return new DeathNotify(charaMMoID);
	}

}
