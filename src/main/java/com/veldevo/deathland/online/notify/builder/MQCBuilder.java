/*
 * Turns each MQC message, scanned from offset 0 as comma-separated questid,count, into one
 * SpecialQuestClearCountNotify. Because scanning is by position, the field order must match the
 * order of the message.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.SpecialQuestClearCountNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

public class MQCBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "MQC";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {
		StringScanner scanner = new StringScanner(message, 0, ',');
		int questid = scanner.nextInt();
		int count = scanner.nextInt();
		return new SpecialQuestClearCountNotify(questid, count);
	}


}
