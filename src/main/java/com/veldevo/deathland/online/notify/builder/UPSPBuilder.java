/*
 * Logs each message of a "UPSP" command, then wraps the raw sub-command and message arrays,
 * unparsed, in one UpdateSpiritNotify. Interpreting them is left to that event.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.UpdateSpiritNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class UPSPBuilder extends NotifyBuilder {

    private final String CLASS_TAG = UPSPBuilder.class.getSimpleName();
    
	@Override
	public String getCommand() {
		return "UPSP";
	}

    @Override
    public void addEvents(List<NotifyEvent> events, int aid, int uid,
            String[] subCommands, String[] messages) {

        for(int i = 0 ; i < messages.length ; i++){
            if(LogUtil.isEnable()){
                LogUtil.logi(CLASS_TAG, "addEvents/messages["+i+"]="+messages[i]);
            }
        }
        events.add(new UpdateSpiritNotify(subCommands, messages));
    }
}
