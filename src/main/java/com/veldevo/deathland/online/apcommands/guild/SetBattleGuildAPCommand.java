/*
 * Names an opposing guild and its leader for a guild quest and learns whether the battle can go
 * ahead. The reply status splits three ways: 0 sets battleEnable, and 2 still returns true but
 * leaves battleEnable false with a server message. Any other value returns false. Callers need
 * isBattleEnable as well as the boolean result to tell an accepted match from a refused one.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * 対戦相手のリーダーを指定：UPQE#SETGQ#
 */
public class SetBattleGuildAPCommand extends DeathlandWaitingAPCommand {

    private static final String COMMAND = "UPQE#SETGQ#";
    private static final String RESPONSE_HEAD = "UPQE#SETGQ#";

    /**
     * True only after a reply with status 0.
     */
    private boolean battleEnable = false;
    /**
     * Default refusal text, replaced only when a status 2 reply includes a message field.
     */
    private String errorMessage = "指定したプレイヤーと対戦することができません。";
  
    /**
     * コンストラクタ
     */
    public SetBattleGuildAPCommand(long myGuildId, long battleGuildId, long battleGuildLeaderId, long questId) {
        String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
                + myGuildId + "," + battleGuildId + "," + battleGuildLeaderId + "," + questId;

        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        boolean result = true;
        if (LogUtil.isEnable()) {
            LogUtil.logi(this.getClass().getSimpleName(), "SetBattleGuildAPCommand.parseResponse() response = " + response);
        }

        final int responseHeadLength = RESPONSE_HEAD.length();
        // Splitting on "&" puts the status in element 0 and an optional message or code in element
        // 1.
        String[] data = response.substring(responseHeadLength).split("&");

        //先頭が0なら対戦可能、2なら対戦不可(メッセージあり)、他なら失敗
        int responseCode = Integer.parseInt(data[0]);
        // The whole first field is parsed, so "2&..." reads as status 2 and skips this failure
        // branch.
        if (responseCode != 0 && responseCode != 2) {
            //失敗
            result = false;
            if (LogUtil.isEnable()) {
                LogUtil.logi(this.getClass().getSimpleName(), "SetBattleGuildAPCommand.parseResponse() responseCode = " + responseCode
                        + (data.length >= 2 ? (", code=" + data[1]) : ""));
            }
        } else if (responseCode == 2) {
          // Status 2 keeps result true, so a refused match is not reported as a failed request.
          if (data.length >= 2) {
            // The message arrives URL-encoded and replaces the default text only after decoding.
            errorMessage = DLNetUtil.urlDecode(data[1]);
          }
        } else {
          battleEnable = true;
        }
        return result;
    }
    
    public boolean isBattleEnable() {
      return battleEnable;
    }
    
    public String getErrorMessage() {
      return errorMessage;
    }
    
}
