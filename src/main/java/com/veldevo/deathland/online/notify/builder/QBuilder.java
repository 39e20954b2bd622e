/*
 * Handles "Q" notifications, where only the TIME sub-command produces an event: a QuestTimeNotify
 * built from the first comma field of the first message line parsed as an int, so "90,x" gives 90.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.QuestTimeNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.List;

public class QBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "Q";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommands, String[] messages) {
		if(subCommands[0].equals("TIME")) {
			String[] data = messages[0].split(",");
			events.add(new QuestTimeNotify(Integer.parseInt(data[0])));
		}
	}


}
