/*
 * Handles an achievement result: when the first message parses to 0, the comma fields of the
 * second message are handed to UserAchievementManager, and no event is added to the list.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.userdata.UserAchievementManager;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class ACHBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "ACH";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid, String[] subCommands, String[] messages) {
		// Fewer than two messages are only logged. A nonzero result is dropped without logging.
		if(messages.length >= 2) {
			int result = Integer.parseInt(messages[0]);
			if(result == 0) {
				String[] split = messages[1].split(",");
				UserAchievementManager.get().setAchievement(split);
			}
		}
		else {
			if (LogUtil.isEnable()) {
				LogUtil.loge(ACHBuilder.this.getClass().getSimpleName(), "UPTU# WITH NO SUBCOMMAND");
			}
		}

	}

}
