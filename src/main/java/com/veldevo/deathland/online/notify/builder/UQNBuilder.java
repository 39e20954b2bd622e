/*
 * Adds one QuestPlayCountNotify whose count is messages[0] parsed as an int; sub-commands are
 * ignored, and a non-numeric value throws NumberFormatException.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.QuestPlayCountNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.List;

public class UQNBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "UQN";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommands, String[] messages) {

		events.add(new QuestPlayCountNotify(Integer.parseInt(messages[0])));
	}
}
