/*
 * Collects every message element into one DungeonPartyInfoNotify. Each element supplies an MMO
 * player ID and a database ID as comma fields, which become a party Member, in message order.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.DungeonPartyInfoNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.party.Member;
import com.veldevo.utils.StringScanner;

import java.util.ArrayList;
import java.util.List;

public class DPIBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "DPI";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int rid,
			String[] subCommand, String[] message) {

		List<Member> members = new ArrayList<Member>();

		for (String mes : message) {
			StringScanner scanner = new StringScanner(mes, 0, ',');
			int mmoPlayerId = scanner.nextInt();
			long dbId = scanner.nextLong();
			members.add(new Member(mmoPlayerId, dbId));
		}

		// An empty message array produces no event rather than one with an empty member list.
		if (members.size() > 0) {
			events.add(new DungeonPartyInfoNotify(members));
		}
	}
}
