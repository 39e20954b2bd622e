package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.AreaRestorationDataNotify;
import com.veldevo.deathland.online.notify.event.RewardNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

/**
 * Routes a restoration-data response by its first subcommand: "QRI" adds an
 * AreaRestorationDataNotify and "RW" adds a RewardNotify, each built from the first message.
 * Unknown or missing subcommands are only logged.
 */
public class ARDBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "ARD";
	}

	@Override
public void addEvents(List<NotifyEvent> events, int aid, int uid, String[] subCommands, String[] messages) {

		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "subCommands = " + (subCommands.length > 0 ? subCommands[0] : null));
		}

		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "messages = " + (messages.length > 0 ? messages[0] : null));
		}


		if(subCommands.length >= 1) {
			String type = subCommands[0];
			// Both known types read messages[0] unchecked, so they require at least one message.
			// compareTo returning 0 means exact string equality.
			if(type.compareTo("QRI") == 0) {
				events.add(new AreaRestorationDataNotify(messages[0]));
			}
			else if(type.compareTo("RW") == 0) {
				events.add(new RewardNotify(messages[0]));
			}
			else {
				if (LogUtil.isEnable()) {
					LogUtil.loge("UNBELIEVABLE ERROR", "ARD# UNKOWN TYPE");
				}
			}
		}
		else {
			if (LogUtil.isEnable()) {
				LogUtil.loge("UNBELIEVABLE ERROR", "ARD# WITH NO SUBCOMMAND");
			}
		}
	}

}
