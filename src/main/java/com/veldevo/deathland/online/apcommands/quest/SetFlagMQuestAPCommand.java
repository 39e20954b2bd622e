/*
 * Sends the UPQE#QEST# request carrying MQ_FLG for the local player's current character and
 * reports whether the server accepted it.
 */
package com.veldevo.deathland.online.apcommands.quest;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.StringScanner;

/**
 * コマンド：UPQE#QEST#[mmoPlayerId],[charId]&[stepRepFlg],[MQ_FLG]<br>
 * レスポンス：正常終了:0$0,<br>
 * UPRマスタのメインユーザ更新IDのみ？<br>
 * エラー:1$エラーコード<br>
 */
public class SetFlagMQuestAPCommand extends DeathlandWaitingAPCommand {
    private static final String COMMAND = "UPQE#QEST#";
    private static final String RESPONSE_HEAD = COMMAND;

    public SetFlagMQuestAPCommand(int MQ_FLG) {
        // The value after the ampersand is always 0. With player P, character C and MQ_FLG 7, the
        // request reads UPQE#QEST#P,C&0,7.
        final String totalCommand = COMMAND +
                User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId()
                + "&0,"
                + MQ_FLG;
        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        // Scanning starts just past the prefix, with commas as separators. The first integer is
        // the status. Only a nonzero status reads a second integer as the error code, and anything
        // after a zero status is ignored.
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
