/*
 * Builds a guild join application for the local player's current character and reads the server's
 * reply. The constructor joins the player ID, the character ID and the target guild ID into one
 * request string. It passes that string to init together with the expected reply prefix.
 * parseResponse strips the prefix and treats a leading 0 as success, storing the returned
 * application ID in GuildManager. On failure it records whether the server reported a dissolved
 * guild, which callers read through isDissolutionedGuild after parsing.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * ギルドに入隊し申請を出すためのAPコマンド
 */
public class GuildJoinRequestAPCommand extends DeathlandWaitingAPCommand {

    private static final String COMMAND = "UPGU#OFFER#";
    private static final String RESPONSE_HEAD = "UPGU#OFFER#";
    /** 存在しないギルドの場合 エラーコード */
    private final int ERROR_DISSOLUTIONED_GUILD = 1012;
    /** 解散されたギルドの場合trueにする */
    private boolean dissolutionedGuild = false;

    public GuildJoinRequestAPCommand(long guildId) {

        // With player 10, character 20 and guild 5 the request is "UPGU#OFFER#10,20&5".
        String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
                + guildId;

        if (LogUtil.isEnable()) {
            LogUtil.logw(GuildJoinRequestAPCommand.class.getSimpleName(), "GuildJoinRequestAPCommand totalCommand = " + totalCommand);
        }

        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        boolean result = false;

        if (LogUtil.isEnable()) {
            LogUtil.logw(GuildJoinRequestAPCommand.class.getSimpleName(), "GuildJoinRequestAPCommand.parseResponse() response = " + response);
        }

        final int responseHeadLength = RESPONSE_HEAD.length();
        String responseBody = response.substring(responseHeadLength);

        //先頭が0ならば成功、それ以外ならば失敗
        int responseCode = Integer.parseInt(responseBody.substring(0, 1));
        // Only the first character of the body is read as the status, so a body of "1,1012" yields
        // code 1.
        if (responseCode != 0) {
            //申請に失敗
            result = false;
            if (LogUtil.isEnable()) {
                LogUtil.logw(GuildJoinRequestAPCommand.class.getSimpleName(), "GuildJoinRequestAPCommand.parseResponse() responseCode = " +
                        responseCode);
            }

            //解散されたギルドかどうか
            String[] responsResult = responseBody.split(",");
            // Element 0 still holds the status digit, so the server's error code sits in element
            // 1; a bare "1" has no second element and leaves the flag false.
            if (responsResult.length >= 2) {
                // 1012 is the code that marks a guild that no longer exists: "1,1012" splits into
                // ["1","1012"] and sets the flag.
                if (Integer.parseInt(responsResult[1]) == ERROR_DISSOLUTIONED_GUILD) {
                    dissolutionedGuild = true;
                }
            }
        } else {
            //申請に成功
            String message = responseBody.substring(2);
            // The message is the body after the status digit and its comma: a body of "0,57" gives
            // "57", which is parsed into application ID 57 and stored in GuildManager below.
            if (LogUtil.isEnable()) {
                LogUtil.logw(GuildJoinRequestAPCommand.class.getSimpleName(), "parseResponse() message=" + message);
            }

            //申請ID取得
            int applyId = Integer.parseInt(message);
            if (LogUtil.isEnable()) {
                LogUtil.logw(GuildJoinRequestAPCommand.class.getSimpleName(), "parseResponse() applyId=" + applyId);
            }

            //申請ID設定
            GuildManager.get().setRequestId(applyId);

            result = true;
        }
        return result;
    }

    public boolean isDissolutionedGuild() {
        return dissolutionedGuild;
    }

}
