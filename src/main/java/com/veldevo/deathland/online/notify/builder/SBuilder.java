/*
 * Builds one SpiritMoveNotify per "S" message from a comma line of monster id, x, y, angle and
 * speed, passing aid and uid through.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.SpiritMoveNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

public class SBuilder extends MultiNotifyBuilder {

	public SBuilder() {
	}

	@Override
	public String getCommand() {
		return "S";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {
		StringScanner scaner = new StringScanner(message, 0, ',');

		int monsterID = scaner.nextInt();

		// Coordinates arrive as integers in hundredths, so 1234 becomes 12.34f; angle is an
		// integer widened to float without scaling, and speed is read directly as a float.
		float x = scaner.nextInt() / 100.0f;
		float y = scaner.nextInt() / 100.0f;
		float angle = scaner.nextInt();
		float speed = scaner.nextFloat();

		return new SpiritMoveNotify(monsterID, aid, uid, x, y, angle, speed);
	}

}
