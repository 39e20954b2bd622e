/*
 * Wraps the first numeric field of a "ULO" message as a last-login value in a NotifyLastLogin. An
 * empty message produces 0.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.NotifyLastLogin;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

public class ULOBuilder extends MultiNotifyBuilder {

    @Override
    public String getCommand() {
        return "ULO";
    }

    @Override
    NotifyEvent createNotify(String str, int aid, int uid) {
        NotifyEvent event = null;
        StringScanner scanner = new StringScanner(str, 0, ',');
        if (scanner.hasNext()) {
            long last_login = scanner.nextLong();
            event = new NotifyLastLogin(last_login);
        } else {
            // Substituting 0L keeps an event coming for an empty message, rather than returning
            // null.
            event = new NotifyLastLogin(0L);
        }
        return event;
    }

}
