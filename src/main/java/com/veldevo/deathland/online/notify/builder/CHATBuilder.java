/*
 * Builds a ChatNotify from one comma-separated entry: the text, then the sender's database ID,
 * then an optional mark and an optional user name. The requesting aid and uid are passed through
 * to the event unchanged.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.ChatNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

public class CHATBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "CHAT";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {
		StringScanner scanner = new StringScanner(message, 0, ',');
		String txt = scanner.next();
		// The second field must be numeric, or Long.parseLong throws NumberFormatException.
		long dbId = Long.parseLong(scanner.next());
		// Both trailing fields are optional; when they are absent, mark stays empty and userName
		// stays "NO_NAME".
		String mark = "";
		String userName = "NO_NAME";
		if (scanner.hasNext()) {
			mark = scanner.next();
		}
		if (scanner.hasNext()) {
			userName = scanner.next();
		}
		return new ChatNotify(aid, uid, txt, dbId, mark, userName);
	}

}
