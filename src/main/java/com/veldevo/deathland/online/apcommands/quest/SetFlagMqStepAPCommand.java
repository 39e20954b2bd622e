/*
 * Sends the UPQE#STEP# request with MQ_FLG, an index and mq_step for the local player's current
 * character, then reports whether the server accepted it.
 */
package com.veldevo.deathland.online.apcommands.quest;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.StringScanner;

/**
 * コマンド: UPQE#STEP#[mmoPlayerId],[charId]&[replayFlag],[MQ_FLG],[index],[mq_step]<br>
 * レスポンス：正常終了:0$0,<br>
 * エラー:1$エラーコード<br>
 */
public class SetFlagMqStepAPCommand extends DeathlandWaitingAPCommand {
    private static final String COMMAND = "UPQE#STEP#";
    private static final String RESPONSE_HEAD = COMMAND;

    public SetFlagMqStepAPCommand(boolean replay, int MQ_FLG, int index, int mq_step) {
        // Replay puts 3 after the ampersand instead of 0. With replay false, MQ_FLG 2, index 1 and
        // mq_step 4, the tail reads &0,2,1,4.
        final String totalCommand = COMMAND +
                User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId()
                + (replay ? "&3," : "&0,")
                + MQ_FLG + ","
                + index + ","
                + mq_step;
        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        // The first comma-separated integer after the prefix is the status. A nonzero status reads
        // the next integer into setErrorCode and returns false, while a zero status succeeds
        // without reading further.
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
