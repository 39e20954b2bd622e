/*
 * Handles "UPMM" notifications without producing events: the START, STOP and unknown subcommands
 * are only logged with the first body segment, so eventList is never modified.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class UPMMBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "UPMM";
	}

	@Override
	public void addEvents(List<NotifyEvent> eventList, int frameType,
			int frameOption, String[] command, String[] body) {

		if (LogUtil.isEnable()) {
			LogUtil.logi(this.getClass().getSimpleName(), "Parsing UPMM");
		}

		if (command.length >= 1) {
			String type = command[0];

			// body[0] is read only inside the logging guard, so an empty body matters only when
			// logging is enabled.
			if (type.equals("START")) {
				if (LogUtil.isEnable()) {
					LogUtil.logi(this.getClass().getSimpleName(),
							"Parsed UPMM command START with message: " + body[0]);
				}
			} else if (type.equals("STOP")) {
				if (LogUtil.isEnable()) {
					LogUtil.logi(this.getClass().getSimpleName(),
							"Parsed UPMM command STOP with message: " + body[0]);
				}
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.loge(this.getClass().getSimpleName(),
							"could not parse UPMM with command: " + type
									+ " and message: " + body[0]);
				}
			}

		} else {
			if (LogUtil.isEnable()) {
				LogUtil.loge(this.getClass().getSimpleName(), "no subcommand found");
			}
		}
	}
}
