/*
 * Builds a BillingCheckNotify from a message that must be a plain decimal integer, or
 * Integer.parseInt throws NumberFormatException.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.BillingCheckNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

public class BLCBuilder extends MultiNotifyBuilder{

	@Override
	public String getCommand() {
		return "BLC";
	}

	@Override
	NotifyEvent createNotify(String message, int requestaid, int requestuid) {
		return new BillingCheckNotify(Integer.parseInt(message));
	}

}
