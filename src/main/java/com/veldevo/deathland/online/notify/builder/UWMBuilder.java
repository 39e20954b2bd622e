/*
 * Reads the first comma field of messages[0] of a "UWM" message as an integer world info id and
 * adds one WorldInfoIdNotify. Later fields and messages are ignored.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.WorldInfoIdNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

import java.util.List;

public class UWMBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "UWM";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid, String[] subCommands, String[] messages) {
		StringScanner scanner = new StringScanner(messages[0], 0, ',');
		int worldInfoId = scanner.nextInt();
		events.add(new WorldInfoIdNotify(worldInfoId));
	}
}
