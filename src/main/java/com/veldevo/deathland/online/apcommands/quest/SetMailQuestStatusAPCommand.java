/*
 * Sends the UPMQ#SET# request that sets a status and a flag for one mail quest of the local
 * player's current character. The reply is checked only for a status character, and no data from
 * it is kept. Failures are logged but not stored through setErrorCode.
 */
package com.veldevo.deathland.online.apcommands.quest;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * コマンド： UPMQ#SET# <br>
 * %s：登録ユーザID <br>
 * %s：ログイン時charId<br>
 * & %s：ID$更新するステータス（1：クエスト中、2：達成） 更新するRQ_FLG（RQ達成判定で使う値: 1） <br>
 * 例 ： UPMQ#SET#xxxx,xx&xx <br>
 * レスポンス： 正常終了,UPMQマスタの指定IDのみ？ 0$0,xx <br>
 * エラー 1$エラーコード <br>
 */

public class SetMailQuestStatusAPCommand extends DeathlandWaitingAPCommand {
    private static final String COMMAND = "UPMQ#SET#";
    private static final String RESPONSE_HEAD = COMMAND;

    public SetMailQuestStatusAPCommand(long mailQuestId, int status, int newFlag) {
        // This is the only command here that calls setScreenTouchDisable, passing false, and it
        // does so before init.
        this.setScreenTouchDisable(false);
        // The mail quest id is separated from the status by a dollar sign and from newFlag by a
        // comma. Mail quest 900 with status 2 and flag 1 gives the tail &900$2,1.
        final String totalCommand = COMMAND
                + User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
                + mailQuestId + "$" + status + "," + newFlag;
        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        boolean success = false;
        if (LogUtil.isEnable()) {
            LogUtil.logw(getClass().getSimpleName(), "response = " + response);

        }
        // The body after the prefix is split on ampersands, and only result[0] is inspected. An
        // empty first part fails with a log entry.
        String[] result = response.substring(RESPONSE_HEAD.length()).split("&");
        if (result[0].length() < 1) {
            // エラーコードも無い
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "error info too short");
            }
        } else if (Integer.parseInt(result[0].substring(0, 1)) != 0) {
            // 書き込み失敗
            if (result[0].length() >= 3) {
                // The first two characters, such as 1$, are skipped, so a reply body of 1$42 logs
                // the error code 42.
                if (LogUtil.isEnable()) {
                    LogUtil.logw(getClass().getSimpleName(), "failed with error code: " + result[0].substring(2));
                }
            } else {
                // エラーコードも無い
                if (LogUtil.isEnable()) {
                    LogUtil.loge(getClass().getSimpleName(), "failed without error code");
                }
            }
        } else {
            // A zero status is enough for success. The text after it, such as a returned id, is
            // not read.
            success = true;
        }
        return success;
    }
}
