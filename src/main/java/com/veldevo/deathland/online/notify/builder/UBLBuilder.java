/*
 * Adds one NotifyBlackList per "UBL" sub-command, each given its own sub-command and the same full
 * messages array. Two sub-commands therefore yield two events that share the lines, and an empty
 * sub-command array adds nothing.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.NotifyBlackList;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class UBLBuilder extends NotifyBuilder {

	public UBLBuilder() {
	}

	@Override
	public String getCommand() {
		return "UBL";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommands, String[] messages) {
		for (String command : subCommands) {
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "command=" + command);
			}
			events.add(new NotifyBlackList(command, messages));
		}
	}
}
