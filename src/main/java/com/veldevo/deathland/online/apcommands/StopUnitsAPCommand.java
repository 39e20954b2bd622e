/*
 * Sends the UPMM#STOP# request as "<mmoId>,<characterId>" and, on any reply, tells
 * SinglePlayerQuestManager that units are paused elsewhere.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.quest.SinglePlayerQuestManager;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * オンラインの動きを止めるための命令。
 */
public class StopUnitsAPCommand extends DeathlandWaitingAPCommand {

    public static final String COMMAND    = "UPMM#STOP#";
    private static final String RESPONSE_HEAD = "UPMM#STOP#";

    public StopUnitsAPCommand() {
        super();
        int mmoId = User.getLocalUser().getMmoPlayerID();
        long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
        String command = COMMAND + mmoId + "," + charaId;
        if(LogUtil.isEnable()) { LogUtil.logi(StopUnitsAPCommand.class.getSimpleName(), "command=" + command); }
        init(command, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        if(LogUtil.isEnable()) { LogUtil.logi(StopUnitsAPCommand.class.getSimpleName(), "response=" + response); }
        // The reply content is not inspected; every reply sets the flag and reports success.
        SinglePlayerQuestManager.get().setUnitsPausedElsewhere(true);
        return true;
    }
}
