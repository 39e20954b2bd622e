/*
 * Sends a request to leave the guild for the member ID given, on behalf of the local player's
 * current character. A reply body starting with 0 is success and clears the local guild state in
 * GuildManager. Any other status only returns false.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * ギルド脱退コマンド
 */
public class GuildWithdrawalAPCommand extends DeathlandWaitingAPCommand {

    private static final String COMMAND = "UPGU#RMGU#";
    private static final String RESPONSE_HEAD = "UPGU#RMGU#";

    public GuildWithdrawalAPCommand(long guildUserId) {

        // Member 3 with player 10 and character 20 gives "UPGU#RMGU#10,20&3".
        String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
                + guildUserId;

        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        boolean result = false;

        if (LogUtil.isEnable()) {
            LogUtil.logw(GuildWithdrawalAPCommand.class.getSimpleName(), "GuildWithdrawalAPCommand.parseResponse() response = " + response);
        }

        final int responseHeadLength = RESPONSE_HEAD.length();
        String responseBody = response.substring(responseHeadLength);

        //先頭が0ならば成功、それ以外ならば失敗
        int responseCode = Integer.parseInt(responseBody.substring(0, 1));
        // Only the first character of the body is read; everything after it is ignored.
        if (responseCode != 0) {
            //失敗
            result = false;
            if (LogUtil.isEnable()) {
                LogUtil.logw(GuildWithdrawalAPCommand.class.getSimpleName(), "GuildWithdrawalAPCommand.parseResponse() responseCode = " + responseCode);
            }
        } else {
            // Reached only on success; both calls clear GuildManager's local guild data, reset
            // first.
            GuildManager.get().reset();
            GuildManager.get().destroyGuild();

            result = true;
        }
        return result;
    }

}
