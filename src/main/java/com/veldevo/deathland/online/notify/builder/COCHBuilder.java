/*
 * Wraps the raw message array, unparsed, in one ConnectChildNotify; the other arguments are
 * ignored.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.ConnectChildNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.List;

public class COCHBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "COCH";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommand, String[] message) {
		events.add(new ConnectChildNotify(message));
	}
}
