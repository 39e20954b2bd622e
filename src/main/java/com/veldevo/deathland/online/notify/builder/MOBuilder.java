/*
 * Builds a MonsterOccurNotify from each MO message by handing the whole comma-split array to its
 * constructor. A message with fewer than twelve fields is logged when logging is enabled and
 * returns null, so MultiNotifyBuilder adds nothing for it.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.MonsterOccurNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

public class MOBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "MO";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {
		String[] commaSplitParam = message.split(",");
		MonsterOccurNotify notify = null;
		if (commaSplitParam == null || commaSplitParam.length < 12) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(),
						"comma split failed at MOBuilder with message: " + message);
			}
		} else {
			notify = new MonsterOccurNotify(commaSplitParam);
		}
		return notify;
	}
}
