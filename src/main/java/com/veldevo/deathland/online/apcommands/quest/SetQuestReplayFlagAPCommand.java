/*
 * Sends the UPQE#REPLAY# request that sets or clears the replay flag for the local player's
 * current character and reports whether the server accepted it.
 */
package com.veldevo.deathland.online.apcommands.quest;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.StringScanner;

/**
 * DeathLand
 * コマンド： UPQE#REPLAY#[mmoPlayerId],[charId]&[replayFlag](0 or 1)
 * レスポンス：正常終了:0$
 * エラー:1$エラーコード
 */
public class SetQuestReplayFlagAPCommand extends DeathlandWaitingAPCommand {
    private static final String COMMAND = "UPQE#REPLAY#";
    private static final String RESPONSE_HEAD = COMMAND;

    public SetQuestReplayFlagAPCommand(boolean replay) {
        // This command encodes replay as 1 and non-replay as 0, whereas the other UPQE commands
        // send 3 or 0. For player P and character C with replay true, the request reads
        // UPQE#REPLAY#P,C&1.
        final String totalCommand = COMMAND
                + User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId()
                + "&" + (replay ? 1 : 0);
        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        // The status is the first comma-separated integer after the prefix. A nonzero status reads
        // the next integer as the error code and returns false.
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
