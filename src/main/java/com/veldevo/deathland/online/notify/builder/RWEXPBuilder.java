/*
 * Turns "RWEXP" notifications into a RewardExpNotify for the local player only. The mmo id in the
 * first field of line one is compared with the local user's id. On a match, the first three fields
 * of the second line become the event, and other players' rewards are dropped without logging.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.online.notify.event.RewardExpNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class RWEXPBuilder extends NotifyBuilder {
	@Override
	public String getCommand() {
		return "RWEXP";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommands, String[] messages) {

		// The raw lines are logged only when the build's standard log flag and LogUtil are both
		// enabled.
		if (BuildManager.get().isStandard_log()) {

			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "RWEXP# "
						+ messages[0]);
			}

			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "RWEXP# "
						+ messages[1]);
			}

		}

		// 1行目　charaId,status,coordinate,directions,aid,uid 0=mmoid 1=charaid
		// 2行目 bss.getObjectId(),exp,inc,reactn,reforceid 0 直接関係ない連番ID 1 経験値
		// 2 現在レベル 3 レベルアップ時の最大HP 全員に送った時最後の要素
		String[] charaInfo = messages[0].split(",");

		int myMmoId = User.getLocalUser().getMmoPlayerID();
		int mmoId = Integer.parseInt(charaInfo[0]);

		if (myMmoId == mmoId) {
			String[] values = messages[1].split(",");
			// Field 0 is parsed as a long, and fields 1 and 2 as ints.
			events.add(new RewardExpNotify(Long.parseLong(values[0]), Integer
					.parseInt(values[1]), Integer.parseInt(values[2])));
		}
	}
}
