/*
 * Registers the "SQC" command with an addEvents that does nothing, so such notifications are
 * accepted but produce no events.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.List;

public class SQCBuilder extends NotifyBuilder {
	@Override
	public String getCommand() {
		return "SQC";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommands, String[] messages) {
	}


}
