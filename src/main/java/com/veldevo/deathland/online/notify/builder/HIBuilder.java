/*
 * Turns a HI notification into a HelloNotify for an arriving character, optionally preceded by a
 * party update. message[0] is a comma list of player id, character id and x, y, z position,
 * followed by an optional flag, area id and direction. message[1], when present, carries a from id
 * and a !-separated list of member ids. The party event is added to the list before the hello
 * event.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.HelloNotify;
import com.veldevo.deathland.online.notify.event.UpdatePartyInfoNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.StringScanner;

import java.util.ArrayList;
import java.util.List;

public class HIBuilder extends NotifyBuilder {

    @Override
    public String getCommand() {
        return "HI";
    }

    @Override
    public void addEvents(List<NotifyEvent> events, int serverId, int mmoId, String[] subcommand, String[] message) {
        // Every message element is logged, when logging is on, before any parsing.
        for (String tmp : message) {
            if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), tmp + "");
        }


        final StringScanner scanner = new StringScanner(message[0], 0, ',');
        int mmoid = scanner.nextInt();
        long charaId = scanner.nextLong();
        float x = scanner.nextFloat();
        float y = scanner.nextFloat();
        float z = scanner.nextFloat();
        // Missing trailing fields default to false, 0 and 0f, and any non-zero flag value sets the
        // flag.
        boolean flg = false;
        if (scanner.hasNext()) {
            flg = scanner.nextInt() != 0;
        }
        int areaId = 0;
        if (scanner.hasNext()) {
            areaId = scanner.nextInt();
        }
        float dir = 0f;
        if (scanner.hasNext()) {
            dir = scanner.nextFloat();
        }
        if (message.length >= 2) {
            final String[] split = message[1].split(",");
            boolean success = false;
            if (split.length >= 2) {
                try {
                    // Only the part before the first ! of the first field becomes the from id, so
                    // "12!x,3!4" gives from id 12 and members [3, 4].
                    long fromId = Long.parseLong(split[0].split("!")[0]);
                    String[] spliSub = split[1].split("!");
                    List<Long> list = new ArrayList<Long>();
                    for (String id : spliSub) {
                        list.add(Long.parseLong(id));
                    }
                    events.add(new UpdatePartyInfoNotify(fromId, list));
                    success = true;
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                }
            }
            if (!success) {
                if (LogUtil.isEnable()) LogUtil.loge("UNBELIEVABLE ERROR", "HI# WITH INVALID PARAM FOR UPPI: " + message[1]);
            }
        }

        // The hello event is added even when the party data failed to parse.
        final NotifyEvent event = new HelloNotify(mmoid, charaId, x, y, z, flg, areaId, dir);
        events.add(event);
    }
}
