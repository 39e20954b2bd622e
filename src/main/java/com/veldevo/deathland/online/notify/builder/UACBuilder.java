/*
 * Accepts "UAC" messages without reading their content and returns null for each one instead of an
 * event; the scanner check has no effect.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

public class UACBuilder extends MultiNotifyBuilder {
	@Override
	public String getCommand() {
		return "UAC";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {
		// 内容は使わずに無視する
		StringScanner scaner = new StringScanner(message, 0, ',');
		if (scaner.hasNext()) {
		}

		return null;
	}
}
