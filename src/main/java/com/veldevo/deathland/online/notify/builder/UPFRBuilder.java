/*
 * Turns an "UPFR" notification with the AGREE sub-command into a FriendAgreeNotify. Any other
 * sub-command adds no event.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.FriendAgreeNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.List;

/**
 * <h1><PRE>
 * UPFR 接受好友邀请通知
 *
 * 案例: [UPFR]AGREE#$1#$2
 *
 * $2 传给好友同意通知的数据
 *
 * </PRE></h1>
 *
 */
public class UPFRBuilder extends NotifyBuilder {

    @Override
    public String getCommand() {
        return "UPFR";
    }

    @Override
    public void addEvents(List<NotifyEvent> list, int id, int uid, String[] subCmds, String[] messages) {
        if(subCmds.length >= 1 && subCmds[0].equals("AGREE")) {
            // The second message segment, not the first, is handed to the event as the
            // friend-agree data.
            FriendAgreeNotify event = new FriendAgreeNotify(messages[1]);
            list.add(event);
        }
    }
}
