/*
 * Fetches, for a guild ID, a list of character IDs with point values and stores them in a map
 * keyed by character ID. The constructor sends the local player, the current character and the
 * guild ID. parseResponse checks the status in the first ampersand field and adds each
 * dollar-separated pair to the map.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.HashMap;

public class GetLobbyFellowPointListAPCommand extends DeathlandWaitingAPCommand {

    //============================================================
    // Commands
    //------------------------------------------------------------

    private static final String COMMAND = "UPRI#LOBBY#";
    private static final String RESPONSE_HEAD = "UPRI#LOBBY#";

    //============================================================
    // inner variables
    //------------------------------------------------------------

    private HashMap<Long, Integer> fellowPointList;

    /**
     * 送魂したキャラと送魂数を取得します。
     * @param guildId 絞り込みを行うギルドID
     */
    public GetLobbyFellowPointListAPCommand(long guildId) {
        // The map is created once here and never cleared in parseResponse, so parsing twice on the
        // same instance merges both replies.
        fellowPointList = new HashMap<Long, Integer>();
        String totalCommand = RESPONSE_HEAD + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + guildId;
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
            // A success without a second field still returns true and leaves the map as it was.
            if (result.length >= 2) {
                String[] listData = result[1].split("\\$");
                for (String s : listData) {
                    // Each entry is characterId,point, so 0&5,3$8,1 maps 5 to 3 and 8 to 1. A
                    // repeated ID keeps the later point, and an entry without a comma throws
                    // ArrayIndexOutOfBoundsException.
                    String[] data = s.split(",");
                    long characterId = Long.parseLong(data[0]);
                    int point = Integer.parseInt(data[1]);
                    fellowPointList.put(characterId, point);
                }
            }
            ret = true;
        }

        return ret;
    }

    public HashMap<Long, Integer> getFellowPointList() {
        return fellowPointList;
    }
}
