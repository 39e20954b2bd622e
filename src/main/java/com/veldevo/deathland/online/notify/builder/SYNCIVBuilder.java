/*
 * Reuses UIVBuilder's handling under the "SYNCIV" command and, through the onFinished hook,
 * appends a SyncInventoryEndedNotify to the list it is given.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.SyncInventoryEndedNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.List;

public class SYNCIVBuilder extends UIVBuilder {

	@Override
	public String getCommand() {
		return "SYNCIV";
	}

	@Override
	void onFinished(List<NotifyEvent> events) {
		events.add(new SyncInventoryEndedNotify());
	}
}
