/*
 * For a "UQCC" message, compares the mmo id in the first comma field of messages[0] with the local
 * user's id. Only on a match does it parse messages[1] as a long and an int into a
 * UserQuestClearCountNotify. Messages about other players are dropped.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.online.notify.event.UserQuestClearCountNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class UQCCBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "UQCC";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommands, String[] messages) {
		
		// 標準ログが有効な時だけ受信内容を出力する
		if ( BuildManager.get().isStandard_log() ) {
			// Logging here needs both the build's standard log flag and LogUtil to be enabled.
			if (LogUtil.isEnable()) { LogUtil.logi(this.getClass().getSimpleName(), "UQCC# " + messages[0]); }
			if (LogUtil.isEnable()) { LogUtil.logi(this.getClass().getSimpleName(), "UQCC# " + messages[1]); }
		}
		
		String[] idString = messages[0].split(",");
		int myMmoId = User.getLocalUser().getMmoPlayerID();
		int mmoId = Integer.parseInt(idString[0]);
		if (myMmoId == mmoId) {
			
			String[] cState = messages[1].split(",");
			// Example: messages[1] "12,3" gives UserQuestClearCountNotify(12L, 3).
			events.add(new UserQuestClearCountNotify(Long.parseLong(cState[0]),Integer.parseInt(cState[1])));
		}
	}

}
