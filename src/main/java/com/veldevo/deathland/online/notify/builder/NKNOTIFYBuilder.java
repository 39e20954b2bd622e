/*
 * Builds one NKNotify from messages[0] alone, scanned as comma-separated charaID,areasID,message.
 * subCommands and any later messages are ignored, and one event is added on every call that
 * returns normally.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.NKNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

import java.util.List;

public class NKNOTIFYBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "NKNOTIFY";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int aid, int uid, String[] subCommands, String[] messages) {
		StringScanner scan = new StringScanner(messages[0], 0, ',');
		long charaID = scan.nextLong();
		int areasID = scan.nextInt();
		String message = scan.next();
		NotifyEvent evt = new NKNotify(charaID, areasID, message);
		events.add(evt);
	}

}
