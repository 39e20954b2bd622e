/*
 * Handles "UPLI" notifications: only subcommand GET yields an event, an UpdateLoginBonus built
 * from the whole body, while other or missing subcommands are only logged.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.UpdateLoginBonus;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class UPLIBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "UPLI";
	}

	@Override
	public void addEvents(List<NotifyEvent> eventList, int frameType,
			int frameOption, String[] command, String[] body) {
		
		if (command.length>=1) {
			String s = command[0];
			
			if (s.equals("GET")) {
				// The body segments are handed over unparsed.
				NotifyEvent NE = new UpdateLoginBonus(body);
				if (null != NE) {
					eventList.add(NE);
				}
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.loge("UNBELIEVABLE ERROR", "UPLI# UNKOWN TYPE = "+s);
				}
			}
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.loge("UNBELIEVABLE ERROR", "UPLI# WITH NO SUBCOMMAND");
			}
		}		
	}

}
