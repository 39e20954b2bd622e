/*
 * Creates a guild with a given name and message for the local player's character. On success
 * parseResponse stores the new guild ID and guild member ID in GuildManager and marks the
 * character as leader. When the reply carries a third field, it also updates the player's money
 * and its UI. On failure with a code of 2 or more, it keeps a decoded server message for isError
 * and getErrorMessage.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.guild.GuildMemberFlag;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * ギルド作成APコマンド
 */
public class MakeGuildAPCommand extends DeathlandWaitingAPCommand {

    private static final String COMMAND = "UPGU#MKGU#";
    private static final String RESPONSE_HEAD = "UPGU#MKGU#";
    
    /**
     * Set only for failure codes 2 and above; a code of 1 fails with this still false.
     */
    private boolean error = false;
    /**
     * Holds the URL-decoded text from a failed reply; it stays empty unless error is true.
     */
    private String errorMessage = "";

    public MakeGuildAPCommand(String name, String message) {

        // Name and message are appended as given, so "Wolves" and "Hi" become
        // "UPGU#MKGU#10,20&Wolves,Hi" for player 10 and character 20.
        String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
                + name + "," + message;

        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        boolean result = false;

        if (LogUtil.isEnable()) {
            LogUtil.logw(MakeGuildAPCommand.class.getSimpleName(), "MakeGuildAPCommand.parseResponse() response = " + response);
        }

        final int responseHeadLength = RESPONSE_HEAD.length();
        String responseBody = response.substring(responseHeadLength);

        //先頭が0ならば成功、それ以外ならば失敗
        int responseCode = Integer.parseInt(responseBody.substring(0, 1));
        if (responseCode != 0) {
            //作成に失敗
            result = false;
            if (LogUtil.isEnable()) {
                LogUtil.logw(MakeGuildAPCommand.class.getSimpleName(), "MakeGuildAPCommand.parseResponse() responseCode = " + responseCode);
            }
            if (responseCode >= 2) {
                error = true;
                // Drops the status digit and its separator, so a body "2,..." yields only the
                // encoded text after the comma.
                errorMessage = DLNetUtil.urlDecode(responseBody.substring(2));
            }
        } else {
            //作成に成功
            String message = responseBody.substring(2);
            if (LogUtil.isEnable()) {
                LogUtil.logw(MakeGuildAPCommand.class.getSimpleName(), "parseResponse() message=" + message);
            }

            //SEQ取得
            String[] guild = message.split(",");
            // The fields are guild ID, guild member ID and an optional money balance:
            // "0,7,31,5000" gives guild 7, member 31 and money 5000. With fewer than two fields
            // nothing is stored, and the result stays false despite the success code.
            if (guild.length >= 2) {
                GuildManager.get().setGuildId(Long.parseLong(guild[0]));
                GuildManager.get().setGuildUserId(Long.parseLong(guild[1]));
                GuildManager.get().setRequestId(0L); //※ギルドに入隊ギルド申請は使わない
                GuildManager.get().setLeaderFlag(GuildMemberFlag.LEADER.toInteger());
                // Money is optional; without a third field the stored balance and the UI are left
                // as they are.
                if (guild.length >= 3) {
                  UserMoneyManager.get().setMoney(Long.parseLong(guild[2]));
                  UserMoneyManager.get().updateUI();
                }

                result = true;
            }
        }
        return result;
    }
    
    public boolean isError() {
      return error;
    }
    
    public String getErrorMessage() {
      return errorMessage;
    }

}
