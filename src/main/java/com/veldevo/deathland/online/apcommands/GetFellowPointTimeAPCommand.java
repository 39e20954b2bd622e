/*
 * Fetches a remaining-time value for the local player's current character and keeps it as a long.
 * The request carries only the player and character IDs. parseResponse checks the status in the
 * first ampersand field and reads the second field as the time.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class GetFellowPointTimeAPCommand extends DeathlandWaitingAPCommand {

    //============================================================
    // Commands
    //------------------------------------------------------------

    private static final String COMMAND = "UPRI#TIME#";
    private static final String RESPONSE_HEAD = "UPRI#TIME#";

    //============================================================
    // inner variables
    //------------------------------------------------------------
    private long restTime;

    /**
     * 魂送り可能までの残り時間を取得します。
     */
    public GetFellowPointTimeAPCommand() {
        // getRestTime reports zero until a successful parse, and still reports zero after a failed
        // one.
        restTime = 0;
        String totalCommand = RESPONSE_HEAD + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId();
        init(totalCommand, RESPONSE_HEAD);
    }

    //============================================================
    // OnlineCommand methods.
    //------------------------------------------------------------

    @Override
    protected boolean parseResponse(String res) {

        boolean ret = false;

        if (LogUtil.isEnable()) {
            LogUtil.logw(this.getClass().getSimpleName(), "response = " + res);
        }

        // An empty remainder still splits into one empty field, which the length check below
        // catches.
        String[] result = res.substring(RESPONSE_HEAD.length()).split("&");
        if (result[0].length() < 1) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(this.getClass().getSimpleName(), "error info too short");
            }
        } else if (Integer.parseInt(result[0].substring(0, 1)) != 0) {
            if (result[0].length() >= 3) {
                if (LogUtil.isEnable()) {
                    LogUtil.logw(this.getClass().getSimpleName(), "failed with error code: " + result[0].substring(2));
                }
            } else {
                if (LogUtil.isEnable()) {
                    LogUtil.loge(this.getClass().getSimpleName(), "failed without error code");
                }
            }
        } else {
            // The second field must be a whole number: 0&3600 sets restTime to 3600. A success
            // with no second field throws ArrayIndexOutOfBoundsException.
            restTime = Long.parseLong(result[1]);

            ret = true;
        }

        return ret;
    }

    public long getRestTime() {
        return restTime;
    }
}
