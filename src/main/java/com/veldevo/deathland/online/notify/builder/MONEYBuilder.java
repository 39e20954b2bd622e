/*
 * Turns each MONEY message, scanned from offset 0 as comma-separated mmoid,nowMoney, into one
 * MoneyNotify; the fields are read by position.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.MoneyNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

public class MONEYBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "MONEY";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {
		StringScanner scanner = new StringScanner(message, 0, ',');
		int mmoid = scanner.nextInt();
		long nowMoney = scanner.nextLong();
		return new MoneyNotify(mmoid, nowMoney);
	}
}
