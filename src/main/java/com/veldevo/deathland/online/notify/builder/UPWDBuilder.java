/*
 * Builds an UpdateUserCommentNotify from a "UPWD" "SET" message. messages[0] carries the mmo id
 * and character id, and messages[1] carries a URL-encoded comment. getResult returns either a
 * one-element list or null, and addEvents appends only a non-null result. Messages whose mmo id is
 * 1 are skipped, and so are sub-commands other than "SET".
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.notify.event.UpdateUserCommentNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UPWDBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "UPWD";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommands, String[] messages) {


		// subCommands[0] is read without a length check, so at least one sub-command must be
		// present.
		List<NotifyEvent> addit = getResult(subCommands[0], messages, aid, uid);
		if (addit != null) {
			events.addAll(addit);
		}
	}

	private List<NotifyEvent> getResult(String command, String[] messages, int aid, int uid) {
		List<NotifyEvent> result = new ArrayList<>();

		if (command.equals("SET")) {
			String userInfo[] = messages[0].split(",");
			int mmoId = Integer.parseInt(userInfo[0]);
			long charaId = Long.parseLong(userInfo[1]);

			// server always send SERVER message to UPWD# even though it is local user
			if (mmoId != 1) {
				String comment;
				// An empty comment skips decoding and becomes "".
				if (messages[1].length() == 0) {
					comment = "";
				} else {
					comment = DLNetUtil.urlDecode(messages[1]);
				}

				if (LogUtil.isEnable()) {
					LogUtil.logi(this.getClass().getSimpleName(), "UPWD" + " mmoId=" + mmoId + ", charId=" + charaId + ", comment=" + comment);
				}

				// sending notify event to update comment
				result.add(new UpdateUserCommentNotify(mmoId, charaId, comment));

				return result;
			}
		}

		// Null, not an empty list, tells addEvents there is nothing to add.
		return null;
	}
}
