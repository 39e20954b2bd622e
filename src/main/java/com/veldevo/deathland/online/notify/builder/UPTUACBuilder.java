/*
 * Handles "UPTUAC" by writing into TutorialManager rather than adding events. For a "GET"
 * sub-command with a zero result code in messages[0], the comma-separated steps in messages[1] are
 * passed to setAchievements. The events list is never touched.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.tutorial.TutorialManager;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class UPTUACBuilder extends NotifyBuilder {

    @Override
    public String getCommand() {
        return "UPTUAC";
    }

    @Override
    public void addEvents(List<NotifyEvent> events, int aid, int uid, String[] subCommands, String[] messages) {
        if (subCommands.length >= 1) {
            if(subCommands[0].equals("GET")){
                if(messages.length >= 2){
                    int result = Integer.parseInt(messages[0]);
                    if(result == 0){
                        String[] steps = messages[1].split(",");
                        TutorialManager.get().setAchievements(steps);
                    }
                }
            }
        } else {
            // Only a missing sub-command is logged. An unknown sub-command, fewer than two
            // messages or a non-zero result is ignored silently.
            if (LogUtil.isEnable()){
                LogUtil.loge(this.getClass().getSimpleName(), "UPTUAC# WITH NO SUBCOMMAND");
            }
        }
    }
}
