/*
 * Reads the first message of a GB notification as a comma list and emits one GoodByeNotify with a
 * player id, a character id and an area id.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.GoodByeNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

import java.util.List;

public class GBBuilder extends NotifyBuilder {

    @Override
    public String getCommand() {
        return "GB";
    }

    @Override
    public void addEvents(List<NotifyEvent> events, int srcType, int srcId, String[] subcommand, String[] message) {

        final StringScanner scanner = new StringScanner(message[0], 0, ',');
        int mmoId = scanner.nextInt();
        // Character id and area id are optional trailing fields that default to 0, so "7" yields
        // (7, 0, 0) and "7,99" yields (7, 99, 0).
        long characterId = 0L;
        if (scanner.hasNext()) {
            characterId = scanner.nextLong();
        }
        int areaId = 0;
        if (scanner.hasNext()) {
            areaId = scanner.nextInt();
        }
        final NotifyEvent event = new GoodByeNotify(mmoId, characterId, areaId);

        events.add(event);
    }
}
