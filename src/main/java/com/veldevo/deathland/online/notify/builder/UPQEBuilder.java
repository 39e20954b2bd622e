/*
 * Adds a QuestFailedNotify when the first sub-command of a "UPQE" message is "FAILED". Any other
 * sub-command, or none at all, adds nothing.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.QuestFailedNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class UPQEBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "UPQE";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommands, String[] messages) {
		
		if (subCommands.length >= 1) {
			// With logging on, this line reads messages[0], so at least one message is expected
			// along with the sub-command.
			if (LogUtil.isEnable()) { LogUtil.logi(this.getClass().getSimpleName(),"UPQEBuilder aid="+aid+", uid="+uid+", subCommands[0]="+subCommands[0]+", messages[0]="+messages[0]); }
			
			String subCommand = subCommands[0];
			if (subCommand.equals("FAILED")) {
				events.add(new QuestFailedNotify());
			}
		}
	}
}
