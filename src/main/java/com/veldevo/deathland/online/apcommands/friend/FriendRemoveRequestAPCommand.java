/*
 * Asks the server to remove a character from the local active character's friends. The request is
 * prefix, player ID, comma, own character ID, "&", target ID. parseResponse only checks the code
 * digit; the reply carries no data that this class keeps, so the boolean result is the only
 * outcome.
 */
package com.veldevo.deathland.online.apcommands.friend;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class FriendRemoveRequestAPCommand extends DeathlandWaitingAPCommand {
    private static final String COMMAND = "UPFR#DEL#";
    private static final String RESPONSE_HEAD = "UPFR#DEL#";

    public FriendRemoveRequestAPCommand(long characterId) {
        String totalCommand = COMMAND +
                User.getLocalUser().getMmoPlayerID() + "," +
                UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" +
                characterId;
        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        boolean ret = false;

        if (LogUtil.isEnable()) {
            LogUtil.logw("FriendRemoveRequestAPCommand", "FriendRemoveRequestAPCommand() response = " + response);
        }

        // Assumes the reply begins with RESPONSE_HEAD; only its length is used to cut it.
        response = response.substring(RESPONSE_HEAD.length());
        int responseCode = Integer.parseInt(response.substring(0, 1));
        // Any nonzero code logs the rest of the reply and returns false; code 0 returns true
        // without reading anything past the digit.
        if (responseCode != 0) {
            if (LogUtil.isEnable()) {
                LogUtil.logw("FriendRemoveRequestAPCommand", "FriendRemoveRequestAPCommand() responseCode = " + response);
            }

        } else {
            ret = true;
        }

        return ret;
    }
}
