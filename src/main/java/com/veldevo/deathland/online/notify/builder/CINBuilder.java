/*
 * Handles a two-part reply. The first element is a status code, and the second carries
 * comma-separated data. Status 0 yields an InsertNotify holding a position, a rotation, an object
 * ID, a born type, a born time and an optional object Y rotation. Status 1 only logs the error
 * code as a warning. Any other status, or a message with fewer than two elements, adds nothing.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.InsertNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class CINBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "CIN";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int requestaid,
			int requestuid, String[] subCommand, String[] message) {
		if (message == null || message.length < 2) {
			return;
		}

		// The status is parsed again in each branch, so a non-numeric first element throws
		// NumberFormatException before either branch runs.
		if (Integer.parseInt(message[0]) == 0) {
			String[] param = message[1].split(",");
			// Fewer than nine fields is silently ignored. For example, "1.5,0,2,0,90,0,17,1,30" is
			// accepted, and objectRY stays 0 because there is no tenth field.
			if (param != null && 9 <= param.length) {
				float px = Float.parseFloat(param[0]);
				float py = Float.parseFloat(param[1]);
				float pz = Float.parseFloat(param[2]);
				float rx = Float.parseFloat(param[3]);
				float ry = Float.parseFloat(param[4]);
				float rz = Float.parseFloat(param[5]);
				int objectId = Integer.parseInt(param[6]);
				int bornType = Integer.parseInt(param[7]);
				int bornTime = Integer.parseInt(param[8]);
				float objectRY = 0f;
				// A tenth field, when present, overrides the default object Y rotation of 0.
				if (9 < param.length) {
					objectRY = Float.parseFloat(param[9]);
				}
				events.add(new InsertNotify(px, py, pz, rx, ry, rz, objectId,
						bornType, bornTime, objectRY));
			}
		} else if (Integer.parseInt(message[0]) == 1) {
			String[] param = message[1].split(",");
			if (param != null && 1 <= param.length) {
				int errCode = Integer.parseInt(param[0]);
				if (LogUtil.isEnable()) {
					LogUtil.logw(getClass().getSimpleName(), "CIN# errCode:" + errCode);
				}
			}
		}

	}

}
