/*
 * Turns a "UPPI" message into one UpdatePartyInfoNotify. The first comma field of messages[0]
 * becomes the active character id, and every comma field of messages[1] becomes a member id. If
 * fewer than two messages arrive, or any field is not a number, no event is added and an error is
 * logged instead.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.UpdatePartyInfoNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UPPIBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "UPPI";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommands, String[] messages) {

		List<Long> charaIds = new ArrayList<Long>();

		if (messages.length >= 2) {
			try {
				String acitveCharaIdStr = messages[0].split(",")[0];
				long activeCharaId = Long.parseLong(acitveCharaIdStr);
				// Example: messages[1] "12,34" gives charaIds [12, 34]. If a later field fails to
				// parse, the partly filled list is dropped and no event is added.
				for (String charaIdStr : messages[1].split(",")) {
					charaIds.add(Long.parseLong(charaIdStr));
				}
				// create notify.
				events.add(new UpdatePartyInfoNotify(activeCharaId, charaIds));
				// Returning here skips the error log below, so that log runs only on the
				// short-input or parse-failure paths.
				return;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		if (LogUtil.isEnable()) {
			LogUtil.loge("UNBELIEVABLE ERROR", "UPPI# WITH INVALID PARAM");
		}
	}

}
