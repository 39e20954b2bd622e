/*
 * Emits a RewardYenNotify for "RWY" when the first message line, read as an mmo id, matches the
 * local user. Line two is the character id as an int and line three the amount as a long, and all
 * three are parsed before the check.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.RewardYenNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

import java.util.List;

public class RWYBuilder extends NotifyBuilder {
	@Override
	public String getCommand() {
		return "RWY";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommands, String[] messages) {

		int mmoId = Integer.parseInt(messages[0]);
		int charaId = Integer.parseInt(messages[1]);
		long yen = Long.parseLong(messages[2]);

		if (User.getLocalUser().getMmoPlayerID() == mmoId) {
			events.add(new RewardYenNotify(mmoId, charaId, yen));
		}
	}
}
