/*
 * Creates a SysMsgNotify per "SYSMSG" message, with the first comma field as its text and an
 * optional second field as showType, which defaults to 0; aid and uid are passed through.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.SysMsgNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

public class SYSMSGBuilder extends MultiNotifyBuilder {

	public SYSMSGBuilder() {
	}

	@Override
	public String getCommand() {
		return "SYSMSG";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {
		StringScanner scaner = new StringScanner(message, 0, ',');

		String txt = scaner.next();
		int showType = 0;

		if (scaner.hasNext()) {
			showType = scaner.nextInt();
		}

		return new SysMsgNotify(aid, uid, txt, showType);
	}

}
