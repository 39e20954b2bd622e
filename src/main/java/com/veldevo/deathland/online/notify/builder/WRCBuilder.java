/*
 * Converts each "WRC" message into a WaitRoomCheckNotify. AreaMoveResult.parse maps the first
 * comma field to a result type, and that type decides how the rest of the message is read.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.WaitRoomCheckNotify;
import com.veldevo.mmoframework.online.notify.AreaMoveResult;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

public class WRCBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "WRC";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {

		StringScanner scanner = new StringScanner(message, 0, ',');

		final AreaMoveResult type = AreaMoveResult.parse(scanner.nextInt());
		final int errorCode;
		final long mapID;
		switch (type) {
		case ERROR:
			// ERROR may carry an optional error code; if it is absent, 0 is used.
			errorCode = scanner.hasNext() ? scanner.nextInt() : 0;
			mapID = 0;
			break;
		case TO_DUNGEON:
			errorCode = 0;
			// TO_DUNGEON must be followed by the map id as a long. Every other type reads nothing
			// more and reports code 0 and map 0.
			mapID = scanner.nextLong();
			break;
		default:
			errorCode = 0;
			mapID = 0;
			break;
		}

		return new WaitRoomCheckNotify(type, errorCode, mapID);
	}
}
