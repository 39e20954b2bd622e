/*
 * Sends a request to hand the guild leader role from one guild member ID to another, on behalf of
 * the local player's character. parseResponse succeeds when the reply body starts with 0. Only
 * then does it clear the local guild state held by GuildManager.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * ギルド代表者権限継承APコマンド
 */
public class GuildLeaderResignationAPCommand extends DeathlandWaitingAPCommand {

    private static final String COMMAND = "UPGU#RMLD#";
    private static final String RESPONSE_HEAD = "UPGU#RMLD#";

    public GuildLeaderResignationAPCommand(long srcGuildUserId, long dstGuildUserId) {

        // The source member comes first, then the destination: members 3 and 8 with player 10 and
        // character 20 give "UPGU#RMLD#10,20&3,8".
        String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
                + srcGuildUserId + "," + dstGuildUserId;

        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        boolean result = false;

        if (LogUtil.isEnable()) {
            LogUtil.logw(GuildLeaderResignationAPCommand.class.getSimpleName(), "GuildLeaderResignationAPCommand.parseResponse() response = " + response);
        }

        final int responseHeadLength = RESPONSE_HEAD.length();
        String responseBody = response.substring(responseHeadLength);

        //先頭が0ならば成功、それ以外ならば失敗
        int responseCode = Integer.parseInt(responseBody.substring(0, 1));
        // Only the first body character is read; any digit other than 0 is failure, and nothing
        // after it is used.
        if (responseCode != 0) {
            //失敗
            result = false;
            if (LogUtil.isEnable()) {
                LogUtil.logw(GuildLeaderResignationAPCommand.class.getSimpleName(), "GuildLeaderResignationAPCommand.parseResponse() responseCode = " + responseCode);
            }
        } else {
            // Both calls run only on success, reset before destroyGuild; on failure GuildManager
            // is left untouched.
            GuildManager.get().reset();
            GuildManager.get().destroyGuild();

            result = true;
        }
        return result;
    }

}
