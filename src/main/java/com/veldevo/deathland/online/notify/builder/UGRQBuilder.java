/*
 * Reads the first integer of the first message entry of a "UGRQ" notify and adds one
 * UserGuildRequestsNumberNotify carrying that number.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.UserGuildRequestsNumberNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

import java.util.List;

public class UGRQBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "UGRQ";
	}

	@Override
	public void addEvents(List<NotifyEvent> notifies,
			int action_id, int requester, String[] sub, String[] msg) {

		// Only msg[0] is parsed. The other entries, the sub array, action_id and requester do not
		// affect the result.
		StringScanner scanner = new StringScanner(msg[0], 0, ',');
		notifies.add(new UserGuildRequestsNumberNotify(
				scanner.nextInt()));
	}
}
