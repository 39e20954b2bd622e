/*
 * Turns messages[0] of a "UWD" message into one BalloonCommentNotify. The text is URL-decoded
 * through DLNetUtil unless it is empty, in which case it becomes "" without decoding.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.notify.event.BalloonCommentNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.List;

public class UWDBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "UWD";
	}



	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,String[] subCommands, String[] messages) {
		String balloonString;
		if (messages[0].length() == 0) {
			balloonString = "";
		} else {
			balloonString = DLNetUtil.urlDecode(messages[0]);
		}
		events.add(new BalloonCommentNotify(balloonString));
	}
}
