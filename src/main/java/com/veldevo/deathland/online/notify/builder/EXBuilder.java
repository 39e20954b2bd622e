/*
 * Parses one comma-separated line of an EX notification into an ExpeditionNotify, reading a flag,
 * a drop item rate and a repeat count in that order.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.ExpeditionNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

public class EXBuilder extends MultiNotifyBuilder {

    @Override
    public String getCommand() {
        return "EX";
    }

    @Override
    NotifyEvent createNotify(String line, int srcType, int srcId) {
        final StringScanner scanner = new StringScanner(line, 0, ',');
        // Only the value 1 sets the flag; 0, 2 or any other number clears it.
        boolean flg = (scanner.nextInt() == 1);
        int dropItemRate = scanner.nextInt();
        int repeatNum = scanner.nextInt();
        return new ExpeditionNotify(flg, dropItemRate, repeatNum);
    }
}
