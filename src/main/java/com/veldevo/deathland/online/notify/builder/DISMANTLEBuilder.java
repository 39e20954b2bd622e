/*
 * Handles only messages whose first sub-command is "PT", and ignores all others. The first message
 * element is split on commas: two or more fields give a DismantleNotify with two long IDs, while
 * fewer give one built with no arguments.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.DismantleNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.List;

public class DISMANTLEBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "DISMANTLE";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int requestaid,
			int requestuid, String[] subCommand, String[] message) {

		// PT以外は対応してない
		if (subCommand[0].equals("PT") == true) {
			String[] param = message[0].split(",");

			// For example, "12,34" yields IDs 12 and 34, and any fields after the second are
			// ignored.
			if (param.length >= 2) {
				events.add(new DismantleNotify(
						Long.parseLong(param[0]),
						Long.parseLong(param[1])));
			} else {
				events.add(new DismantleNotify());
			}
		}
	}
}
