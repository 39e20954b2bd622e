/*
 * Wraps the whole "UMS" message string, unparsed, in a NotifyProfileMessage.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.NotifyProfileMessage;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

public class UMSBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "UMS";
	}

    @Override
    NotifyEvent createNotify(String str, int aid, int uid) {
        // The string is passed through as is, with no splitting or decoding.
        return new NotifyProfileMessage(str);
    }
	
}
