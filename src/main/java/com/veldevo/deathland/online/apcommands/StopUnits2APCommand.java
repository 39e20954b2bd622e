/*
 * Sends the UPMM#STOP2# request with the player and character ids and accepts any reply as success
 * after logging it. Its response head is "UPMM#STOP#", the same head StopUnitsAPCommand uses.
 * Unlike that class, it does not mark the quest manager's units as paused.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class StopUnits2APCommand extends DeathlandWaitingAPCommand {
    public static final String COMMAND    = "UPMM#STOP2#";
    private static final String RESPONSE_HEAD = "UPMM#STOP#";

    public StopUnits2APCommand() {
        super();
        int mmoId = User.getLocalUser().getMmoPlayerID();
        long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
        String command = COMMAND + mmoId + "," + charaId;
        if(LogUtil.isEnable()) { LogUtil.logi(StopUnits2APCommand.class.getSimpleName(), "command=" + command); }
        init(command, RESPONSE_HEAD);
    }
    @Override
    protected boolean parseResponse(String response) {
        if(LogUtil.isEnable()) { LogUtil.logi(StopUnits2APCommand.class.getSimpleName(), "response=" + response); }
        return true;
    }
}
