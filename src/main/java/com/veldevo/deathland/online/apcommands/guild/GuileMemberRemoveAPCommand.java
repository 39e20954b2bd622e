/*
 * Asks the server to expel one member, given by guild member ID, from the guild given by guild ID.
 * The reply is reduced to a boolean from its first body digit. No local guild state is changed by
 * this class.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * ギルドメンバー除名コマンド
 */
public class GuileMemberRemoveAPCommand extends DeathlandWaitingAPCommand {

    private static final String COMMAND = "UPGU#DISMB#";
    private static final String RESPONSE_HEAD = "UPGU#DISMB#";

    public GuileMemberRemoveAPCommand(long guildId, long guildUserId) {

        // Guild 5 and member 3 with player 10 and character 20 give "UPGU#DISMB#10,20&5,3"; the
        // guild ID comes first.
        String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
                + guildId + "," + guildUserId;

        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        boolean result = false;

        if (LogUtil.isEnable()) {
            LogUtil.logw(GuileMemberRemoveAPCommand.class.getSimpleName(), "GuileMemberRemoveAPCommand.parseResponse() response = " + response);
        }

        final int responseHeadLength = RESPONSE_HEAD.length();
        String responseBody = response.substring(responseHeadLength);

        //先頭が0ならば成功、それ以外ならば失敗
        int responseCode = Integer.parseInt(responseBody.substring(0, 1));
        // Only the first character counts: a body starting with "0" is success, and any other
        // digit is failure.
        if (responseCode != 0) {
            //失敗
            result = false;
            if (LogUtil.isEnable()) {
                LogUtil.logw(GuileMemberRemoveAPCommand.class.getSimpleName(), "GuileMemberRemoveAPCommand.parseResponse() responseCode = " + responseCode);
            }
        } else {
            result = true;
        }
        return result;
    }

}
