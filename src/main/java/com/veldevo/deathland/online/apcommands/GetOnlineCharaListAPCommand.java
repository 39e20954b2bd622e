/*
 * Requests a list of online characters and parses each returned record into OnlineCharaData. The
 * constructor picks a size limit from SystemProperties and sends it along with the world-scope
 * value. parseResponse clears the previous list, builds a new one, and publishes it only if every
 * record parses.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.character.OnlineCharaData;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GetOnlineCharaListAPCommand extends DeathlandWaitingAPCommand {

    //============================================================
    // Commands
    //------------------------------------------------------------

    private static final String COMMAND = "UPRI#ONLIST#";
    private static final String RESPONSE_HEAD = "UPRI#ONLIST#";

    //============================================================
    // inner constants
    //------------------------------------------------------------

    private static final int MY_WORLD_ONLY = 0;
    /**
     * This cap is sent when getEnableNewMultiQuestMatching returns 1; any other value keeps the
     * default of 10.
     */
    private static final int MEMBER_LIMIT = 60;

    //============================================================
    // inner variables
    //------------------------------------------------------------

    private List<OnlineCharaData> list;

    public GetOnlineCharaListAPCommand() {

        int limit = 10;
        if (SystemProperties.get().getEnableNewMultiQuestMatching() == 1) {
            limit = MEMBER_LIMIT;
        }

        // With the setting at 1, player 12 on character 34 sends the head followed by 12,34&0&60;
        // otherwise the last field is 10.
        String totalCommand = RESPONSE_HEAD + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + MY_WORLD_ONLY
                + "&" + limit;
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

        // Resetting first makes getList return null after any failed or aborted parse, rather than
        // an older list.
        list = null;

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
            // This local list shadows the field, so records are collected privately and assigned
            // only once all of them have parsed.
            List<OnlineCharaData> list = new ArrayList<OnlineCharaData>();
            // Every field after the status is one character record, so a success of 0 alone yields
            // an empty, non-null list.
            for (int i = 1; i < result.length; ++i) {
                OnlineCharaData data = new OnlineCharaData();
                // A single record that OnlineCharaData.parse rejects ends the parse with false and
                // leaves the field null.
                if (!data.parse(result[i])) {
                    return ret;
                }
                list.add(data);
            }
            this.list = list;

            ret = true;
        }

        return ret;
    }

    public List<OnlineCharaData> getList() {
        return list;
    }
}
