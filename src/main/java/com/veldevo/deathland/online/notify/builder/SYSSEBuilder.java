/*
 * Converts an "SYSSE" notification into one PlaySystemSENotify by parsing the whole first message
 * line as a long; non-numeric text throws NumberFormatException.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.PlaySystemSENotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.List;

public class SYSSEBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "SYSSE";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommands, String[] messages) {

		long sound = Long.parseLong(messages[0]);

		events.add(new PlaySystemSENotify(sound));

	}
}
