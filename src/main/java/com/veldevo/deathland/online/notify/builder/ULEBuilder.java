/*
 * Turns each message entry of a "ULE" notify into a LobbyEventStateNotify that carries the entry's
 * index, an event id, a step number and a gauge flag. This happens only when the notify has no
 * subcommands.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.LobbyEventStateNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

import java.util.List;

public class ULEBuilder extends NotifyBuilder {
	public ULEBuilder() {
	}

	@Override
	public String getCommand() {
		return "ULE";
	}

	@Override
	public void addEvents(List<NotifyEvent> notifies, int action_id, int requester, String[] sub, String[] msg) {
		// Any subcommand present means no events are added at all.
		if (sub.length == 0) {
			for (int i=0; i<msg.length; i++) {
				StringScanner scanner = new StringScanner(msg[i], 0, ',');
				// Empty entries are skipped, but i still advances, so indexes follow positions in
				// msg. For example, msg {"", "5,2,1"} yields one notify with index 1, eventID 5,
				// stepNum 2 and showGauge true.
				if (scanner.hasNext()) {
					long eventID = scanner.nextLong();
					int stepNum = scanner.nextInt();
					// showGauge is true only for the value 1.
					boolean showGauge = scanner.nextInt() == 1;
					notifies.add(new LobbyEventStateNotify(i, eventID, stepNum, showGauge));
				}
			}
		}
	}

}
