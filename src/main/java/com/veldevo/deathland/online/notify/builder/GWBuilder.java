/*
 * Collects gimmick wall states from a GW notification. Each message element is an "id,status"
 * pair, and the valid pairs gather into one LongSparseArray handed to a single GimmickWallNotify.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.GimmickWallNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.List;

public class GWBuilder extends NotifyBuilder {

    @Override
    public String getCommand() {
        return "GW";
    }

    @Override
    public void addEvents(List<NotifyEvent> events, int areaId, int userId, String[] subCommand, String[] message) {

        // A null or empty message produces no event.
        if (message == null || message.length == 0) {
            return;
        }
        final LongSparseArray<Boolean> params = new LongSparseArray<>();
        for (String msg : message) {
            String[] p = msg.split(",");
            if (p.length >= 2) {
                try {
                    long id = Long.parseLong(p[0]);
                    int status = Integer.parseInt(p[1]);
                    // A status other than 0 or 1 is skipped, and 1 maps to true, so "42,1" stores
                    // 42 as true.
                    if (status == 0 || status == 1) {
                        params.append(id, status == 1);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // If no pair survives, no event is added.
        if (params.size() > 0) {
            events.add(new GimmickWallNotify(params));
        }
    }
}
