/*
 * Emits a StarNotify for "STAR" when the mmo id in the first line matches the local user, building
 * it from the first three comma fields of the second line parsed as ints. Both lines are logged
 * whenever LogUtil is enabled, with no standard-log check.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.StarNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class STARBuilder extends NotifyBuilder {
	@Override
	public String getCommand() {
		return "STAR";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommands, String[] messages) {

		if (LogUtil.isEnable()) {
			LogUtil.logi("STARBuilder", "STAR# " + messages[0]);
		}

		if (LogUtil.isEnable()) {
			LogUtil.logi("STARBuilder", "STAR# " + messages[1]);
		}

		// 1行目 0=mmoid
		String[] charaInfo = messages[0].split(",");

		int myMmoId = User.getLocalUser().getMmoPlayerID();
		int mmoId = Integer.parseInt(charaInfo[0]);

		// For any other player the second line is not parsed and no event is added.
		if (myMmoId == mmoId) {
			String[] values = messages[1].split(",");

			events.add(new StarNotify(Integer.parseInt(values[0]), Integer
					.parseInt(values[1]), Integer.parseInt(values[2])));
		}
	}
}
