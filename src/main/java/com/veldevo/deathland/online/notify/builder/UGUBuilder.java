/*
 * Builds a UserGuild from a "UGU" message and wraps it in a NotifyUserGuildInfo. The message
 * carries, in order, the id, the guild user id and the leader flag. An empty message yields a
 * record whose three values are all zero.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.entity.entity.UserGuild;
import com.veldevo.deathland.online.notify.event.NotifyUserGuildInfo;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

public class UGUBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "UGU";
	}

	@Override
	NotifyEvent createNotify(String str, int aid, int uid) {
		NotifyEvent event = null;
		StringScanner scanner = new StringScanner(str, 0, ',');
		UserGuild userGuild = new UserGuild();
		// A non-empty message is expected to hold all three fields, because hasNext is checked
		// only once.
		if (scanner.hasNext()) {
			userGuild.setId(scanner.nextLong());
	        userGuild.setGuild_user_id(scanner.nextLong());
	        userGuild.setLeader_flag(scanner.nextInt());
        } else {
        	// With no fields, the three values are set explicitly to zero, so the event always
        	// carries a filled-in UserGuild.
        	userGuild.setId(0L);
        	userGuild.setGuild_user_id(0L);
        	userGuild.setLeader_flag(0);
        }

		event = new NotifyUserGuildInfo(userGuild);
		return event;
	}

}
