/*
 * Tells the server that the local player's character is retiring from a guild quest. The request
 * names both guilds, the party leader and the quest. The reply status is the whole text before the
 * first "&", and only a nonzero status makes parseResponse return false.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * ギルドクエストのリタイア通知：UPQE#QUITGQ#
 */
public class SendGuildQuestExitAPCommand extends DeathlandWaitingAPCommand {

    private static final String COMMAND = "UPQE#QUITGQ#";
    private static final String RESPONSE_HEAD = "UPQE#QUITGQ#";

    /**
     * @param partyLeaderId パーティ作成者ID
     */
    public SendGuildQuestExitAPCommand(long myGuildId, long battleGuildId, long partyLeaderId, long questId) {

        // Fields go in the order own guild, opposing guild, party leader, quest; guilds 5 and 6,
        // leader 11 and quest 900 end the request with "&5,6,11,900".
        String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
                + myGuildId + "," + battleGuildId + "," + partyLeaderId + "," + questId;

        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        boolean result = true;
        if (LogUtil.isEnable()) {
            LogUtil.logi(this.getClass().getSimpleName(), "SendGuildQuestExitAPCommand.parseResponse() response = " + response);
        }

        final int responseHeadLength = RESPONSE_HEAD.length();
        // The status is the full first "&" field rather than one character, so "12&x" reads as
        // code 12.
        String[] data = response.substring(responseHeadLength).split("&");

        //先頭が0ならば成功、それ以外ならば失敗
        int responseCode = Integer.parseInt(data[0]);
        // Result starts true, so a status of 0 needs no branch of its own.
        if (responseCode != 0) {
            //失敗
            result = false;
            // The optional second field is only logged; "1&404" logs "code=404".
            if (LogUtil.isEnable()) {
                LogUtil.logi(this.getClass().getSimpleName(), "SendGuildQuestExitAPCommand.parseResponse() responseCode = " + responseCode
                        + (data.length >= 2 ? (", code=" + data[1]) : ""));
            }
        }
        return result;
    }

}
