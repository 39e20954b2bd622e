/*
 * Builds a RewardItemNotify for the "RWI" command from three message lines: an mmo id, a character
 * id and a comma list of item ids. The event is added only when the mmo id matches the local user.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.RewardItemNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

import java.util.List;

public class RWIBuilder extends NotifyBuilder {
	@Override
	public String getCommand() {
		return "RWI";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommands, String[] messages) {

		int mmoId = Integer.parseInt(messages[0]);

		int charaId = Integer.parseInt(messages[1]);

		String[] itemIdStrings = messages[2].split(",");

		if (itemIdStrings != null && itemIdStrings.length > 0) {
			long[] itemIds = new long[itemIdStrings.length];

			// Every id is parsed before the owner check, so one non-numeric id drops the whole
			// event and prints the stack trace instead of propagating; "5,6" gives {5L, 6L}.
			try {
				for (int i = 0; i < itemIds.length; i++) {
					itemIds[i] = Long.parseLong(itemIdStrings[i]);
				}

				if (User.getLocalUser().getMmoPlayerID() == mmoId) {

					events.add(new RewardItemNotify(mmoId, charaId, itemIds));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
}
