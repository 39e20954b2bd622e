/*
 * Sends an emote request for the local player's current character and reports whether the server
 * accepted it, with no data kept from the reply.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class EmotionAPCommand extends DeathlandWaitingAPCommand {

    private static final String COMMAND = "UPCH#EMOTE#";
    private static final String RESPONSE_HEAD = "UPCH#EMOTE#";

    public EmotionAPCommand(long emotionId) {
        // The request is the head, then the player ID and character ID joined by a comma, then an
        // ampersand and the emotion ID. Player 12, character 34 and emotion 5 give
        // UPCH#EMOTE#12,34&5.
        String totalCommand = RESPONSE_HEAD + User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + emotionId;
        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(final String response) {
        boolean success = false;
        if (LogUtil.isEnable()) {
            LogUtil.logi(getClass().getSimpleName(), "response = " + response);
        }

        String[] result = response.substring(RESPONSE_HEAD.length()).split("&");
        if (result[0].length() < 1) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "error info too short");
            }
        } else if (Integer.parseInt(result[0].substring(0, 1)) != 0) {
            if (result[0].length() >= 3) {
                if (LogUtil.isEnable()) {
                    LogUtil.logw(getClass().getSimpleName(),
                            "failed with error code: " + result[0].substring(2));
                }
            } else {
                if (LogUtil.isEnable()) {
                    LogUtil.loge(getClass().getSimpleName(), "failed without error code");
                }
            }
        } else {
            success = true;
        }

        return success;
    }
}
