/*
 * Asks the server whether a given character is already a friend of the local user's active
 * character, and parses the reply into a friend flag and a character ID. The constructor builds
 * the request from the local player ID and active character ID, then passes it with the expected
 * reply prefix to init. parseResponse later fills the fields that isFriend and getCharacterId
 * read. Both fields keep their defaults (false and 0) unless a reply with code 0 and exactly two
 * comma values is parsed.
 */
package com.veldevo.deathland.online.apcommands.friend;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class CheckFriendAPCommand extends DeathlandWaitingAPCommand {
    private static final String COMMAND = "UPFR#CHKFR#";
    private static final String RESPONSE_HEAD = "UPFR#CHKFR#";

    private boolean friendFlg = false;
    private long characterId = 0L;

    /**
     * コンストラクタ
     *
     * @param charaId キャラクターID
     */
    public CheckFriendAPCommand(long charaId) {
        String totalCommand;

        // The request is prefix, player ID, comma, own character ID, "&", target ID; for example,
        // player P, character 10 and target 25 give "UPFR#CHKFR#P,10&25".
        totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + charaId;
        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        boolean ret = false;

        if (LogUtil.isEnable()) {
            LogUtil.logw("CheckFriendRegistAPCommand", "CheckFriendRegistAPCommand() response = " + response);
        }

        response = response.substring(RESPONSE_HEAD.length());
        // Only the single digit after the prefix is read as the code; any nonzero value leaves ret
        // false and both fields unchanged.
        int responseCode = Integer.parseInt(response.substring(0, 1));
        if (responseCode != 0) {
            if (LogUtil.isEnable()) {
                LogUtil.logw("CheckFriendRegistAPCommand", "CheckFriendRegistAPCommand() responseCode = " + response);
            }

        } else {
            // Skips the code digit and the one character after it, so the rest is
            // "flag,characterId", for example "0,25".
            response = response.substring(2);
            if (LogUtil.isEnable()) {
                LogUtil.logw("CheckFriendRegistAPCommand", "parseResponse() message=" + response);
            }

            String[] values = response.split(",");
            // With any count other than two values, nothing is stored and the method returns
            // false.
            if (values.length == 2) {
                // フレンド登録済か否か
                if (Integer.parseInt(values[0]) == 0) {
                    friendFlg = true;
                } else {
                    friendFlg = false;
                }
                // In the "0,25" example, friendFlg becomes true and characterId becomes 25.
                characterId = Long.parseLong(values[1]);
                ret = true;

            } else {
                if (LogUtil.isEnable()) {
                    LogUtil.loge("CheckFriendRegistAPCommand", "[Error] values.length must be 2. values.length = " + values.length);
                }
            }
        }

        return ret;
    }

    public boolean isFriend() {
        return friendFlg;
    }

    public long getCharacterId() {
        return characterId;
    }
}
