/*
 * Sends the UPQE#TAG# request with MQ_FLG, a step id, an index and MQ_TGT_FLG for the local
 * player's current character, then reports whether the server accepted it.
 */
package com.veldevo.deathland.online.apcommands.quest;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.StringScanner;

/**
 * コマンド： UPQE#TAG#[mmoPlayerId],[charId]&[replayFlag,MQ_FLG,stepNo,index,MQ_TGT_FLG]<br>
 * レスポンス： 正常終了:0$,<br>
 * エラー:1$エラーコード<br>
 */
public class SetFlagMqTargetAPCommand extends DeathlandWaitingAPCommand {
    private static final String COMMAND = "UPQE#TAG#";
    private static final String RESPONSE_HEAD = COMMAND;

    public SetFlagMqTargetAPCommand(boolean replay, int MQ_FLG, int stepID, int index, int MQ_TGT_FLG) {
        // The values follow the ampersand in the order replay code, MQ_FLG, stepID, index,
        // MQ_TGT_FLG. With replay true and values 2, 3, 0, 1, the tail is &3,2,3,0,1.
        final String totalCommand = COMMAND +
                User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId()
                + (replay ? "&3," : "&0,")
                + MQ_FLG + ","
                + stepID + ","
                + index + ","
                + MQ_TGT_FLG;
        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        // The status is read as the first comma-separated integer after the prefix. Only when it
        // is nonzero is a second integer read and stored through setErrorCode.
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
