/*
 * Handles a GO notification through the AreaTransitionManager singleton without touching the event
 * list: it first reports that the area start arrived, then queues an AreaStartNotify for later
 * delivery.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.AreaStartNotify;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.List;

public class GOBuilder extends NotifyBuilder {

    @Override
    public String getCommand() {
        return "GO";
    }

    @Override
    public void addEvents(List<NotifyEvent> events, int srcAreaId, int srcUserId, String[] subcommand, String[] message) {
        // The area start notify is delivered once the area has been loaded
        final AreaTransitionManager atm = AreaTransitionManager.get();
        // The list passed in stays empty of this event; listeners receive it only through the
        // manager's queue.
        atm.onAreaStartReceived();
        atm.addNotifyAfterAreaLoaded(new AreaStartNotify());
    }
}
