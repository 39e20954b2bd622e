/*
 * Turns an ENTERED notification into at most one waiting-room event. addEvents requires WAITROOM
 * as the first subcommand and hands off to createWAITROOMNotify, which requires PT as the second
 * subcommand and reads a long id from the first comma field of message[0]. Every rejected shape is
 * logged instead of thrown, and only a non-null event reaches the caller's list.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.EnteredWaitRoomMemberNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class ENTEREDBuilder extends NotifyBuilder {

    @Override
    public String getCommand() {
        return "ENTERED";
    }

    @Override
    public void addEvents(List<NotifyEvent> events, int srcType, int srcId, String[] subcommand, String[] message) {
        if (subcommand.length >= 1) {
            final String sub = subcommand[0];
            if (sub.equals("WAITROOM")) {
                final NotifyEvent event = createWAITROOMNotify(subcommand, message);
                if (event != null) {
                    events.add(event);
                }
            } else {
                if (LogUtil.isEnable()) LogUtil.loge("UNBELIEVABLE ERROR", "ENTERED# UNKOWN TYPE = " + sub);
            }
        } else {
            if (LogUtil.isEnable()) LogUtil.loge("UNBELIEVABLE ERROR", "ENTERED# WITH NO SUBCOMMAND");
        }
    }

    private NotifyEvent createWAITROOMNotify(String[] subcommand, String[] message) {
        NotifyEvent result = null;
        if (subcommand.length >= 2) {
            final String sub = subcommand[1];
            if (sub.equals("PT")) {
                // Only the subcommand array is length-checked, so message must already hold at
                // least one element here.
                final String[] params = message[0].split(",");
                if (params.length >= 1) {
                    // A non-numeric id such as "abc" leaves result null, and the log line below
                    // then reports the raw message.
                    try {
                        long rid = Long.parseLong(params[0]);
                        result = new EnteredWaitRoomMemberNotify(rid);
                    } catch (NumberFormatException ne) {}
                }
                if (result == null && LogUtil.isEnable()) LogUtil.loge("UNBELIEVABLE ERROR", "ENTERED#WAITROOM#PT# WITH INVALID PARAM: " + message[0]);
            } else {
                if (LogUtil.isEnable()) LogUtil.loge("UNBELIEVABLE ERROR", "ENTERED#WAITROOM# UNKOWN TYPE = " + sub);
            }
        } else {
            if (LogUtil.isEnable()) LogUtil.loge("UNBELIEVABLE ERROR", "ENTERED#WAITROOM# WITH NO SUBCOMMAND");
        }

        return result;
    }
}
