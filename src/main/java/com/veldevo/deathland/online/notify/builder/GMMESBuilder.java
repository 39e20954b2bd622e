/*
 * URL-decodes message[0] of a GMMES notification and appends a single GameMasterMessageNotify
 * carrying the text; the subcommand, the source and the user id are ignored, and any further
 * message elements are not read.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.notify.event.GameMasterMessageNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.List;

public class GMMESBuilder extends NotifyBuilder {

    @Override
    public String getCommand() {
        return "GMMES";
    }

    @Override
    public void addEvents(List<NotifyEvent> events, int source, int userId, String[] subcommand, String[] str) {
        String message = DLNetUtil.urlDecode(str[0]);
        NotifyEvent event = new GameMasterMessageNotify(message);
        events.add(event);
    }
}
