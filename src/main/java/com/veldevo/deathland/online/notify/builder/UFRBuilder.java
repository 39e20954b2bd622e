/*
 * Builds a NotifyUserFriendInfo from a "UFR" message that holds a single flag. The flag is true
 * only when the first numeric field equals 1.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.NotifyUserFriendInfo;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

public class UFRBuilder extends MultiNotifyBuilder {

    @Override
    public String getCommand() {
        return "UFR";
    }
    @Override
    NotifyEvent createNotify(String str, int aid, int uid) {
        NotifyEvent event = null;
        StringScanner scanner = new StringScanner(str, 0, ',');
        // An empty message leaves exist false, so the event still gets built. Any value other than
        // 1, such as 0 or 2, also gives false.
        boolean exist = false;
        if (scanner.hasNext()) {
        		exist = scanner.nextInt() == 1;
        }
        event = new NotifyUserFriendInfo(exist);
        return event;
    }

}
