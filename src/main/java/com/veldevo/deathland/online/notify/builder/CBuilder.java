/*
 * Reads four comma-separated numeric fields from one message entry (caster ID, target ID, casting
 * ID, then rank ID) and returns them as a CastNotify.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.CastNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

public class CBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "C";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {
		StringScanner scanner = new StringScanner(message, 0, ',');
		long casterID = scanner.nextLong();
		// Fields are read strictly in order, so the server's field order must match caster,
		// target, casting, rank.
		long targetID =scanner.nextLong();
		long castingID = scanner.nextLong();
        int rankId = scanner.nextInt();
		return new CastNotify(casterID, targetID, castingID, rankId);
	}

}
