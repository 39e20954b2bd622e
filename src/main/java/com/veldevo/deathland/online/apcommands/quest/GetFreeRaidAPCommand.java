/*
 * Requests the list of free raids for the local player's current character. Each "&"-separated
 * record after the status field is parsed into a FreeRaidInfo, and these are appended to a list
 * that callers read after parsing. parseResponse returns true even when the status is nonzero; in
 * that case the list simply stays empty.
 */
package com.veldevo.deathland.online.apcommands.quest;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.quest.FreeRaidInfo;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GetFreeRaidAPCommand extends DeathlandWaitingAPCommand {
    /*
 * 1.フリレイドリストを取得
 */
    private static final String COMMAND = "UMQ#FRGET#";

    private static final String RESPONSE_HEAD = "UMQ#FRGET#";
    /**
     * Filled only by parseResponse. It is empty when the status is nonzero or the reply has no
     * records.
     */
    List<FreeRaidInfo> freeRaidInfoList = new ArrayList<FreeRaidInfo>();


    public GetFreeRaidAPCommand() {
        String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId();
        this.init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        if (LogUtil.isEnable()) {
            LogUtil.logi("GetFreeRaidAPCommand", "GetFreeRaidAPCommand response=" + response);
        }

        String responseBody = response.substring(RESPONSE_HEAD.length());
        String[] data = responseBody.split("&");

        // data[0] is the status, and only 0 leads to record parsing. A non-numeric status throws
        // NumberFormatException.
        int result = Integer.parseInt(data[0]);
        if (result == 0) {
            if (data.length > 1) {
                for (int i = 1; i < data.length; i++) {
                    String[] info = data[i].split(",");
                    // Records with fewer than seven comma fields are skipped without logging, and
                    // fields beyond the seventh are ignored. The fields, in order, are quest ID,
                    // character name, level, guild name, player count, time limit and room ID,
                    // with both names decoded by DLNetUtil.urlDecode.
                    if (info.length > 6) {
                        long questId = Long.parseLong(info[0]);
                        String charaName = DLNetUtil.urlDecode(info[1]);
                        int charaLevel = Integer.parseInt(info[2]);
                        String guildName = DLNetUtil.urlDecode(info[3]);
                        int playerNum = Integer.parseInt(info[4]);
                        long timeLimit = Long.parseLong(info[5]);
                        long roomId = Long.parseLong(info[6]);
                        FreeRaidInfo freeRaidInfo = new FreeRaidInfo(questId, charaName, charaLevel, guildName, playerNum, timeLimit, roomId);
                        freeRaidInfoList.add(freeRaidInfo);
                    }
                }
            }
        }
        return true;
    }

    public List<FreeRaidInfo> getFreeRaidInfoList(){
        return freeRaidInfoList;
    }
}
