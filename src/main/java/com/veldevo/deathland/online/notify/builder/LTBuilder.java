/*
 * Parses each LT message into a LostTargetNotify that maps each mmo id to the target ids it lost;
 * MultiNotifyBuilder calls createNotify once per message.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.LostTargetNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LTBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "LT";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid ) {
		final String[] userSplit = message.split("\\$");
		LostTargetNotify notify = null;
        if (userSplit == null || userSplit.length < 1) {
        	if (LogUtil.isEnable()) {
        		LogUtil.loge(getClass().getSimpleName(), "dollar split failed at LTBuilder with message: " + message);
        	}
        }
		else {
			// Records are '$'-separated mmoId,targetMmoId pairs, grouped by mmoId with targets
			// kept in arrival order. For example "1,5$1,6$2,7" gives {1:[5,6], 2:[7]}.
			HashMap<Integer, ArrayList<Integer>> keyTargets = new HashMap<Integer, ArrayList<Integer>>();
			for ( String user : userSplit ) {
				final String[] comSplit = user.split(",");
				final int mmoId = Integer.parseInt(comSplit[0]);
				final int targetMmoId = Integer.parseInt(comSplit[1]);
				if (keyTargets.containsKey(mmoId)) {
					ArrayList<Integer> targets = keyTargets.get(mmoId);
					targets.add(targetMmoId);
				} else {
					ArrayList<Integer> targets = new ArrayList<Integer>();
					targets.add(targetMmoId);
					keyTargets.put(mmoId, targets);
				}
			}
			notify = new LostTargetNotify(keyTargets);
		}
		return notify;
	}
}
