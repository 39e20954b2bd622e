/*
 * Sends the UPRQ#SET# request that writes rq_flg for questId on the local player's current
 * character, then reports whether the server accepted it.
 */
package com.veldevo.deathland.online.apcommands.quest;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.StringScanner;

/**
 * コマンド：UPRQ#SET#[mmoPlayerId],[charId]&[RQ_ID],[RQ_FLG]<br>
 * レスポンス： 正常終了,<br>
 * 0$0,<br>
 * エラー<br>
 * 1$エラーコード<br>
 */
public class SetFlagRqFlagAPCommand extends DeathlandWaitingAPCommand {
    private static final String COMMAND = "UPRQ#SET#";
    private static final String RESPONSE_HEAD = COMMAND;

    public SetFlagRqFlagAPCommand(int questId, int rq_flg) {
        // Unlike the UPQE commands, no replay code is sent: questId follows the ampersand
        // directly. Quest 12 with flag 1 gives the tail &12,1.
        final String totalCommand = COMMAND
                + User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
                + questId + ","
                + rq_flg;

        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        // A zero first integer means success. Any other value makes the next comma-separated
        // integer the stored error code and returns false.
        final StringScanner scanner = new StringScanner(response, RESPONSE_HEAD.length(), ',');

        final int respCode = scanner.nextInt();
        boolean success;
        if (respCode != 0) {
            setErrorCode(scanner.nextInt());
            success = false;

        } else {
            success = true;
        }
        return success;
    }
}
