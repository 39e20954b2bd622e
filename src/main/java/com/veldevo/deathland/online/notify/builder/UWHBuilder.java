/*
 * For each "UWH" message, parses the first comma field as an integer account id and returns it in
 * a UserWarehouseNotify. The other fields are ignored.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.UserWarehouseNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

public class UWHBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "UWH";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {

		final String[] args = message.split(",");
		final String accountId = args[0];

		// A non-numeric first field throws NumberFormatException.
		return new UserWarehouseNotify(Integer.parseInt(accountId));
	}
}
