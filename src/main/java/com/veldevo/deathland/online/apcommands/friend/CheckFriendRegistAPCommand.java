/*
 * Queries the server about a target character's friend status with the local active character and
 * about whether a friend registration is allowed. It also receives a message supplied by the
 * server. The request is built the same way as the other friend commands. The reply payload holds
 * a comma section and a URL-encoded message, separated by "$". The fields are set only when the
 * code is 0 and both sections hold enough values; otherwise parseResponse returns false and the
 * getters return their defaults (false, "", false and 0).
 */
package com.veldevo.deathland.online.apcommands.friend;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class CheckFriendRegistAPCommand extends DeathlandWaitingAPCommand {
    /*
     * コマンド
     * 取得：
     *   UPFR#TAG#mmoPlayerId,charaId&charaId(フレンドか調べたい人)
     */
    private static final String COMMAND = "UPFR#TAG#";
    private static final String RESPONSE_HEAD = "UPFR#TAG#";

    private boolean friend = false;
    /**
     * Decoded text from after the "$" of a successful reply; it stays empty otherwise.
     */
    private String message = "";
    /**
     * True only when the third comma value of a successful reply is exactly 1.
     */
    private boolean registEnable = false;
    private long characterId = 0L;

    /**
     * コンストラクタ
     *
     * @param charaId キャラクターID(調べたい人)
     */
    public CheckFriendRegistAPCommand(long charaId) {
        String totalCommand;

        totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + charaId;
        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        boolean ret = false;

        if (LogUtil.isEnable()) {
            LogUtil.logw("CheckFriendRegistAPCommand", "CheckFriendRegistAPCommand() response = " + response);
        }

        // Assumes the reply starts with RESPONSE_HEAD; only the prefix length is cut, not its
        // content.
        response = response.substring(RESPONSE_HEAD.length());
        int responseCode = Integer.parseInt(response.substring(0, 1));
        if (responseCode != 0) {
            if (LogUtil.isEnable()) {
                LogUtil.logw("CheckFriendRegistAPCommand", "CheckFriendRegistAPCommand() responseCode = " + response);
            }

        } else {
            // Drops the code digit and the separator after it, leaving
            // "flag,characterId,enable$message".
            response = response.substring(2);
            if (LogUtil.isEnable()) {
                LogUtil.logw("CheckFriendRegistAPCommand", "parseResponse() messageParam=" + response);
            }

            // The limit -1 keeps trailing empty strings, so "0,25,1$" still splits into two parts
            // with an empty message instead of failing the length check.
            String[] param = response.split("\\$", -1);
            if (param.length >= 2) {
                String[] values = param[0].split(",");
                // Values after the third are ignored; for example, "1,25,1" gives friend false,
                // characterId 25 and registEnable true.
                if (values.length >= 3) {
                    // フレンド登録済か否か
                    if (Integer.parseInt(values[0]) == 0) {
                        friend = true;
                    } else {
                        friend = false;
                    }
                    characterId = Long.parseLong(values[1]);
                    // Only exactly 1 enables registration; 0 or any other number disables it.
                    if (Integer.parseInt(values[2]) == 1) {
                        registEnable = true;
                    } else {
                        registEnable = false;
                    }
                    if (LogUtil.isEnable()) {
                        LogUtil.logi("CheckFriendRegistAPCommand", "UPFR#TAG# friend=" + friend + ", characterId=" + characterId + ", registEnable=" + registEnable);
                    }
                    // Only the second "$" section is used as the message; any further sections are
                    // ignored.
                    this.message = DLNetUtil.urlDecode(param[1]);
                    ret = true;

                } else {
                    if (LogUtil.isEnable()) {
                        LogUtil.loge("CheckFriendRegistAPCommand", "[Error] values.length must be >= 3. values.length = " + values.length);
                    }
                }

            } else {
                if (LogUtil.isEnable()) {
                    LogUtil.loge("CheckFriendRegistAPCommand", "[Error] param.length must be >= 2. param.length = " + param.length);
                }
            }
        }

        return ret;
    }

    public boolean isFriend() {
        return friend;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRegistEnable() {
        return registEnable;
    }

    public long getCharacterId() {
        return characterId;
    }
}
