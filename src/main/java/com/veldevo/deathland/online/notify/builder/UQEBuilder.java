/*
 * createNotify turns one "TYPE=content" message into a notify. "MQ" and "MQR" contents both become
 * a MainQuestStateNotify through createStateNotify, with the replay flag false for "MQ" and true
 * for "MQR". "RF" becomes a ReplayFlagNotify. An empty message, a message without '=' or an
 * unknown type returns null.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.MainQuestStateNotify;
import com.veldevo.deathland.online.notify.event.ReplayFlagNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.StringScanner;

public class UQEBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "UQE";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {
		NotifyEvent event = null;

		if (!message.equals("")) {
			if (LogUtil.isEnable()) {
				LogUtil.logi(this.getClass().getSimpleName(), "Parsing UQE--- " + message);
			}
			final int index = message.indexOf('=');
			// indexOf never returns more than the length, so in effect this check rejects only
			// messages without '='. Example: "RF=1" gives index 2, type "RF" and content "1".
			if (!(index < 0 || index > message.length())) {
				final String type = message.substring(0, index);
				if (type.equals("MQ")) {
					final String mqNotifyContent = message.substring(index + 1);
					if (LogUtil.isEnable()) {
						LogUtil.logi("Notify Factory", "Parsing MQ: " + mqNotifyContent);
					}
					event = createStateNotify(mqNotifyContent, false);
				} else if (type.equals("MQR")) {
					final String mqNotifyContent = message.substring(index + 1);
					if (LogUtil.isEnable()) {
						LogUtil.logi("Notify Factory", "Parsing MQR: " + mqNotifyContent);
					}
					event = createStateNotify(mqNotifyContent, true);
				}  else if (type.equals("RF")) {
					final String rfNotifyContent = message.substring(index+1);
					if (LogUtil.isEnable()) {
						LogUtil.logi("Notify Factory", "Parsing RF: " + rfNotifyContent);
					}
					boolean state;
					// Empty content after '=' counts as false. Any non-zero integer counts as
					// true, and non-numeric content throws NumberFormatException.
					if (rfNotifyContent != null && rfNotifyContent.length() > 0) {
						state = Integer.parseInt(rfNotifyContent) != 0;
					} else {
						state = false;
					}
					event = new ReplayFlagNotify(state);
				}
			}
		}

		return event;
	}

	/**
	 * 実際にQuest追従情報を作ることろ
	 */
	private NotifyEvent createStateNotify(String str, boolean isReplay) {
		// Reads a fixed layout of comma fields: the quest id, then 50 step values, then 10 target
		// values, 61 integers in all.
		StringScanner scanner = new StringScanner(str, 0, ',');

		final int questID = scanner.nextInt();

		// These array sizes set how many fields are consumed, so they must match the layout the
		// sender uses.
		int[] stepList = new int[50];
		int[] targetList = new int[10];

		for (int i = 0; i < stepList.length; i++) {
			stepList[i] = scanner.nextInt();
		}

		for (int i = 0; i < targetList.length; i++) {
			targetList[i] = scanner.nextInt();
		}

		return new MainQuestStateNotify(questID, stepList, targetList, isReplay);
	}

}
