/*
 * Builds one QuestClearCountNotify per "RQC" message, reading questId as a long and count as an
 * int, then up to two optional ints.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.QuestClearCountNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

public class RQCBuilder extends MultiNotifyBuilder {

	public RQCBuilder() {
	}

	@Override
	public String getCommand() {
		return "RQC";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {

		StringScanner scaner = new StringScanner(message, 0, ',');
		long questId = scaner.nextLong();
		int count = scaner.nextInt();
		// star and newCount stay 0 when the line ends early: "7,3" gives star 0 and newCount 0,
		// and "7,3,2" gives star 2 and newCount 0.
		int star = 0;
		int newCount = 0;
		if (scaner.hasNext()) {
			star = scaner.nextInt();
		}
		if (scaner.hasNext()) {
			newCount = scaner.nextInt();
		}

		return new QuestClearCountNotify(questId, count, star, newCount);
	}

}
