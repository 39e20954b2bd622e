/*
 * Turns an EVR notification into an event-result event for the local player only. message[0]
 * starts with the receiving player id, and message[1] holds an event id, a $, then a comma list.
 * Only event id 0 with at least four numbers, addressed to the local user, yields an
 * EventResultNotify.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.EventResultNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

import java.util.List;

public class EVRBuilder extends NotifyBuilder {

    @Override
    public String getCommand() {
        return "EVR";
    }

    @Override
    public void addEvents(List<NotifyEvent> events, int srcAreaId, int srcUserId, String[] subcommand, String[] message) {
        String[] charaData = message[0].split(",");
        int reccivingMmoId = Integer.parseInt(charaData[0]);

        String[] content = message[1].split("\\$");
        // Numbers here are parsed without a catch, so a malformed field propagates
        // NumberFormatException to the caller.
        int eventId = Integer.parseInt(content[0]); // イベントID

        // Any other event id is ignored, as is a message with no $ section.
        if (eventId == 0 && content.length >= 2) {
            String[] userList = content[1].split(",");
            int mmoId = User.getLocalUser().getMmoPlayerID();

            // A notification addressed to a different player id is dropped, and values beyond the
            // fourth are ignored.
            if (mmoId == reccivingMmoId && userList.length >= 4) {
                events.add(new EventResultNotify(Integer.parseInt(userList[0]), Integer.parseInt(userList[1]), Integer.parseInt(userList[2]), Integer.parseInt(userList[3])));
            }
        }
    }
}
