/*
 * Builds a fog event from a FOG notification. A type of 0 in message[0] produces a FogNotify with
 * no arguments, while any other type needs a second message of five comma-separated floats giving
 * colour r, g, b and then min and max values.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.FogNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.Vector3F;

import java.util.List;

public class FOGBuilder extends NotifyBuilder {

    @Override
    public String getCommand() {
        return "FOG";
    }

    @Override
    public void addEvents(List<NotifyEvent> events, int areaID, int userID, String[] subCommand, String[] message) {
        if (message == null) return;
        String type = message[0];
        // The type is parsed as an integer, so a non-numeric type throws, and a non-zero type
        // without a second message adds nothing.
        if (Integer.parseInt(type) == 0)
            events.add(new FogNotify());
        else if (message.length >= 2) {
            String[] params = message[1].split(",");
            // Fewer than five values adds no event; any extra values are ignored.
            if (params != null && params.length >= 5) {
                float r = Float.parseFloat(params[0]);
                float g = Float.parseFloat(params[1]);
                float b = Float.parseFloat(params[2]);
                float min = Float.parseFloat(params[3]);
                float max = Float.parseFloat(params[4]);
                // The three colour channels are packed into one vector for the event.
                final Vector3F tmp = new Vector3F();
                tmp.set(r, g, b);
                events.add(new FogNotify(tmp, min, max));
            }
        }
    }
}
