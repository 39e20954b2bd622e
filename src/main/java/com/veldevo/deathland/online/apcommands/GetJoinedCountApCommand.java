/*
 * Asks the server for a count per character ID and returns the counts as a map. The constructor
 * joins the given IDs into the request. parseResponse accepts only a status field of exactly 0 and
 * rebuilds the map from dollar-separated ID and count pairs.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;

import java.util.HashMap;
import java.util.List;

/**
 * キャラクターごとの参加数を取得します
 */
public class GetJoinedCountApCommand extends DeathlandWaitingAPCommand {

    //============================================================
    // Commands
    //------------------------------------------------------------

    private static final String COMMAND = "UPPT#GJC#";
    private static final String RESPONSE_HEAD = "UPPT#GJC#";

    //============================================================
    // inner variables
    //------------------------------------------------------------

    private HashMap<Long, Integer> joinedCountList;

    /**
     * コンストラクタ
     * @param charaIds 取得対象字神ID群
     */
    public GetJoinedCountApCommand(List<Long> charaIds) {

        joinedCountList = new HashMap<Long, Integer>();

        String totalCommand
                = RESPONSE_HEAD
                + User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId()
                + "&"
                ;

        // IDs are comma-joined after the ampersand, so [7, 9] gives ...&7,9. An empty list leaves
        // the request ending in the ampersand.
        int cnt = 0;
        for (Long charaId : charaIds) {

            if (cnt != 0) {
                totalCommand += ",";
            }
            totalCommand += charaId;
            ++cnt;
        }

        init(totalCommand, RESPONSE_HEAD);
    }

    //============================================================
    // OnlineCommand methods.
    //------------------------------------------------------------

    @Override
    protected boolean parseResponse(String res) {

        boolean ret = false;

        String[] result = res.substring(RESPONSE_HEAD.length()).split("&");
        // The status must equal 0 exactly, so a first field such as 0x or 1 fails, as does a reply
        // with no data field.
        if (result.length >= 2 && result[0].equals("0")) {

            // まずは$で区切る
            String[] data = result[1].split("\\$");
            if (data.length >= 1) {

                // Clearing first means each successful parse replaces earlier counts rather than
                // adding to them.
                joinedCountList.clear();
                // ","でさらに分割
                for(int i = 0; i < data.length; ++i) {
                    String[] tmp = data[i].split(",");
                    // Any entry that is not exactly one ID and one count empties the map and fails
                    // the whole parse, so 7,2$9 returns false with no counts kept. A repeated ID
                    // keeps its last count.
                    if(tmp.length != 2) {
                        joinedCountList.clear();
                        return ret;
                    }

                    joinedCountList.put(Long.parseLong(tmp[0]), Integer.parseInt(tmp[1]));
                }

                ret = true;
            }
        }

        return ret;
    }

    public HashMap<Long, Integer> getJoinedCountList() {
        return joinedCountList;
    }
}
