/*
 * Turns one comma entry into a DmgLogNotify: the text first, then an optional bold flag. The
 * requesting aid and rid are forwarded unchanged.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.DmgLogNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

public class DMGLOGBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "DMGLOG";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int rid) {
		StringScanner scanner = new StringScanner(message, 0, ',');
		String text = scanner.next();
		// The bold flag defaults to 0 when the entry holds only the text.
		int flgBold = 0 ;
		if( scanner.hasNext() ) {
			flgBold = scanner.nextInt();
		}

		return new DmgLogNotify(aid, rid, text , flgBold);
	}

}
