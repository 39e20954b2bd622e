/*
 * Wraps the whole raw message array, unparsed, in one CallChatNotify for each call; the aid, uid
 * and subCommand arguments are ignored.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.CallChatNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.List;

public class CALLBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "CALL";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommand, String[] message) {
		events.add(new CallChatNotify(message));
	}

}
