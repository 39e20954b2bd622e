/*
 * Builds a SupportRequestNotify for "SRQ" from the first message line: three long ids, a
 * url-decoded text field and an optional fifth field holding a guild id.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.notify.event.SupportRequestNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.List;

public class SRQBuilder extends NotifyBuilder {

	public SRQBuilder() {

	}

	@Override
	public String getCommand() {
		return "SRQ";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid,
			String[] subCommands, String[] messages) {
		String[] values = messages[0].split(",");

		long guildId = 0;
		// With exactly four fields guildId stays 0; with fewer than four, the indexing below
		// throws.
		if (values.length > 4) {
			guildId = Long.parseLong(values[4]);
		}

		events.add(new SupportRequestNotify(Long.parseLong(values[0]), Long
				.parseLong(values[1]), Long.parseLong(values[2]), DLNetUtil
				.urlDecode(values[3]), guildId));
	}

}
