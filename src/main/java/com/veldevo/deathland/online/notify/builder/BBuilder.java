/*
 * Parses a bot movement record "monsterID,x,y,angle,speed" into a BotMoveNotify carrying the
 * caller's aid and uid.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.BotMoveNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

public class BBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "B";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {
		StringScanner scanner = new StringScanner(message, 0, ',');

		int monsterID = scanner.nextInt();
		// X and Y arrive as integer hundredths. For example, "7,1250,-300,90,1.5" gives x 12.5, y
		// -3.0, angle 90 and speed 1.5.
		float moveX = scanner.nextInt() / 100f;
		float moveY = scanner.nextInt() / 100f;
		float angle = scanner.nextInt();
		float speed = scanner.nextFloat();
		return new BotMoveNotify(monsterID, aid, uid, moveX, moveY, angle, speed);
	}

}
