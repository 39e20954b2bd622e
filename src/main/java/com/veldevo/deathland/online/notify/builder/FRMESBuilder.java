/*
 * URL-decodes the first message of an FRMES notification through DLNetUtil and appends the text as
 * a single FreeRaidMessageNotify; subcommands and source ids are not read.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.notify.event.FreeRaidMessageNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.List;

public class FRMESBuilder extends NotifyBuilder {
    @Override
    public String getCommand() {
        return "FRMES";
    }

    @Override
    public void addEvents(List<NotifyEvent> events, int source, int userId, String[] subCmd, String[] str) {
        // Only str[0] is used, so further elements are ignored and an empty array throws.
        final String message = DLNetUtil.urlDecode(str[0]);
        final NotifyEvent event = new FreeRaidMessageNotify(message);

        events.add(event);
    }
}
