/*
 * Reads two comma-separated integers, a character MMO ID and a spirit user ID, and wraps them in a
 * SpiritDeathNotify.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.SpiritDeathNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

public class DESBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "DES";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {
		StringScanner scanner = new StringScanner(message, 0, ',');
		int charaMMoID = scanner.nextInt();
		int spiritUserID = scanner.nextInt();
		return new SpiritDeathNotify(charaMMoID, spiritUserID);
	}

}
