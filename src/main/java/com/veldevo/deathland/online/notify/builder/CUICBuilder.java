/*
 * Produces a CheckUICountNotify from the first message element after passing it through
 * DLNetUtil.urlDecode. Any further elements are ignored.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.notify.event.CheckUICountNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.List;

public class CUICBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "CUIC";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommand, String[] message) {
		final String mes = DLNetUtil.urlDecode(message[0]);
		events.add(new CheckUICountNotify(mes));
	}

}
