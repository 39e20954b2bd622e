/*
 * Sends the local character's answer, allow or deny, to another character's friend request, and
 * maps the server's reply code to a FriendAnswerResult. The answer type travels as its enum
 * ordinal. parseResponse always returns true, so the outcome is read through getResult.
 * getFriendId is set only on reply code 0.
 */
package com.veldevo.deathland.online.apcommands.friend;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class FriendAnswerAPCommand extends DeathlandWaitingAPCommand {
    private static final String ANS_COMMAND = "UPFR#ANS#";
    private static final String ANS_RESPONSE_HEAD = "UPFR#ANS#";

    /**
     * The result stays NONE when the reply code is outside 0 to 5; codes 0 to 5 map to ALLOW,
     * DUPLICATION_REGISTER or UNKNOWN, FULL_REGISTRANT_OWN, FULL_REGISTRANT_OPP,
     * NOT_APPLICATION_BEING_RECEIVED and DENY.
     */
    public static enum FriendAnswerResult {
        /** 未設定 */
        NONE,
        /** 申請成功 */
        SUCCESS,
        /** 返信送信完了 */
        ALLOW,
        /** フレンド登録済 */
        DUPLICATION_REGISTER,
        /** 自分の登録数が満杯 */
        FULL_REGISTRANT_OWN,
        /** 相手の登録数が満杯 */
        FULL_REGISTRANT_OPP,
        /** 申請中でない人に対してコマンド発行 */
        NOT_APPLICATION_BEING_RECEIVED,
        /** 拒否成功 */
        DENY,
        /** 不明なエラー */
        UNKNOWN,
    }

    /**
     * The ordinal is sent in the request (ALLOW is 0, DENY is 1), so reordering these constants
     * changes what the server receives.
     */
    public static enum AnswerType {
        /** 申請許可 */
        ALLOW,
        /** 申請拒否 */
        DENY,
    }

    private int friendId = 0;
    private FriendAnswerResult result = FriendAnswerResult.NONE;
    private String message = "";

    /**
     * 返信コマンド作成
     *
     * @param ansType 許可：ALLOW，拒否：DENY
     * @param friendId 相手のキャラクターID
     */
    public FriendAnswerAPCommand(AnswerType ansType, long friendId) {
        String totalCommand;
        // For example, player P with character 10 denying character 25 gives "UPFR#ANS#P,10&25,1".
        totalCommand = ANS_COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + friendId + "," + ansType.ordinal();
        message = "";
        init(totalCommand, ANS_RESPONSE_HEAD);
    }

    //-----UPFR#ANS#-----
    @Override
    protected boolean parseResponse(String response) {
        if (LogUtil.isEnable()) {
            LogUtil.logi(this.getClass().getSimpleName(), "parseResponse/response: " + response);
        }

        response = response.substring(ANS_RESPONSE_HEAD.length());
        int responseCode = Integer.parseInt(response.substring(0, 1));

        // The limit -1 keeps trailing empty parts; params[0] is the text before the first "$" and
        // begins with the code digit.
        String[] params = response.split("\\$", -1);
        // On code 0 the friend ID is read from params[0] after the code digit and its separator;
        // "0,25$" gives 25.
        if (responseCode == 0) {
            // 申請許可完了
            this.friendId = Integer.parseInt(params[0].substring(2));
            this.result = FriendAnswerResult.ALLOW;

        } else if (responseCode == 1) {
            // エラー
            int errorCode = Integer.parseInt(response.substring(2));
            // For code 1, everything after the code and its separator must be a number; "1,1109"
            // maps to DUPLICATION_REGISTER and any other number maps to UNKNOWN.
            if (errorCode == 1109) {
                this.result = FriendAnswerResult.DUPLICATION_REGISTER;
            } else {
                this.result = FriendAnswerResult.UNKNOWN;
            }

        } else if (responseCode == 2) {
            // 自分に空きなし
            this.result = FriendAnswerResult.FULL_REGISTRANT_OWN;

        } else if (responseCode == 3) {
            // 相手に空きなし
            this.result = FriendAnswerResult.FULL_REGISTRANT_OPP;

        } else if (responseCode == 4) {
            // 申請中ユーザではない
            this.result = FriendAnswerResult.NOT_APPLICATION_BEING_RECEIVED;
        } else if (responseCode == 5) {
            // 拒否完了
            this.result = FriendAnswerResult.DENY;
        }

        if (LogUtil.isEnable()) {
            LogUtil.logi(this.getClass().getSimpleName(), "error type: " + this.result);
        }

        // Returns true for every code, including errors, so callers must judge success from
        // getResult.
        return true;
    }

    public int getFriendId() {
        return friendId;
    }

    public FriendAnswerResult getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
