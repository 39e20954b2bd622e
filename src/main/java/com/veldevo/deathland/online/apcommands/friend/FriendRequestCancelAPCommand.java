/*
 * Withdraws a friend request that the local active character sent to another character. The
 * request follows the format in the header comment. parseResponse only looks at the single code
 * digit after the prefix, returns true for 0 and false otherwise, and keeps no data from the
 * reply.
 */
package com.veldevo.deathland.online.apcommands.friend;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class FriendRequestCancelAPCommand extends DeathlandWaitingAPCommand {
    /*
     * コマンド
     * 取得：
     *   UPFR#CANCEL#mmoPlayerId,charaId&characterId(申請を取り下げる人のキャラクターID)
     */
    private static final String COMMAND = "UPFR#CANCEL#";
    private static final String RESPONSE_HEAD = "UPFR#CANCEL#";

    public FriendRequestCancelAPCommand(long characterId) {
        String totalCommand;

        // For example, player P with character 10 withdrawing its request to character 25 gives
        // "UPFR#CANCEL#P,10&25".
        totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + characterId;
        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        boolean ret = false;

        if (LogUtil.isEnable()) {
            LogUtil.logw(this.getClass().getSimpleName(), "FriendRequestCancelAPCommand() response = " + response);
        }

        response = response.substring(RESPONSE_HEAD.length());
        int responseCode = Integer.parseInt(response.substring(0, 1));
        // Any nonzero code logs the remainder of the reply and returns false; code 0 returns true
        // with nothing further parsed.
        if (responseCode != 0) {
            if (LogUtil.isEnable()) {
                LogUtil.logw(this.getClass().getSimpleName(), "FriendRequestCancelAPCommand() responseCode = " + response);
            }

        } else {
            ret = true;
        }

        return ret;
    }
}
