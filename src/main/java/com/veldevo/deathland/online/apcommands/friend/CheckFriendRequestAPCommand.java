/*
 * Sends a batch of character IDs taken from mail address entries and gets back a numeric enable
 * value for each character. The constructor joins the IDs with commas after "&". parseResponse
 * splits the payload on "$" into "charaId,enable" entries and fills two parallel arrays of the
 * same length. Both arrays stay null until a code-0 reply parses, so callers should check the
 * parse result before reading the getters.
 */
package com.veldevo.deathland.online.apcommands.friend;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.ui.goldtree.top.mail.MailAddressInfo;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class CheckFriendRequestAPCommand extends DeathlandWaitingAPCommand {
    /*
     * コマンド
     * 取得：
     *   UPFR#CHKSET#mmoPlayerId,charaId&charaId,charaId,...,charaId
     */
    private static final String COMMAND = "UPFR#CHKSET#";
    private static final String RESPONSE_HEAD = "UPFR#CHKSET#";

    /**
     * Parallel to enableList: index i in both arrays comes from the same "$" entry of the reply,
     * in reply order.
     */
    private long[] charaIdList;
    private int[] enableList;

    public CheckFriendRequestAPCommand(List<MailAddressInfo> list) {
        String totalCommand;
        totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&";

        // cnt only marks the first element, so commas go between IDs and not before the first one;
        // IDs 3, 7 and 9 give "&3,7,9". An empty list leaves nothing after "&".
        int cnt = 0;
        String strParam;
        for (MailAddressInfo info : list) {
            if (cnt != 0) {
                strParam = "," + info.getCharacterId();
            } else {
                strParam = "" + info.getCharacterId();
            }
            totalCommand += strParam;
            cnt++;
        }

        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        boolean ret = false;

        if (LogUtil.isEnable()) {
            LogUtil.logw("CheckFriendRequestAPCommand", "CheckFriendRequestAPCommand() response = " + response);
        }

        response = response.substring(RESPONSE_HEAD.length());
        int responseCode = Integer.parseInt(response.substring(0, 1));
        if (responseCode != 0) {
            if (LogUtil.isEnable()) {
                LogUtil.logw("CheckFriendRequestAPCommand", "CheckFriendRequestAPCommand() responseCode = " + response);
            }

        } else {
            // Skips the code digit and its separator, leaving entries such as "12,1$15,0".
            response = response.substring(2);
            if (LogUtil.isEnable()) {
                LogUtil.logw("CheckFriendRequestAPCommand", "parseResponse() data=" + response);
            }

            // Without a limit, trailing empty strings are dropped, so a payload made only of "$"
            // characters gives length 0 and takes the error branch.
            String[] dollarParams = response.split("\\$");
            if (dollarParams.length < 1) {
                if (LogUtil.isEnable()) {
                    LogUtil.loge("CheckFriendRequestAPCommand", "[Error] values.length must be 1. values.length = " + dollarParams.length);
                }

            } else {
                // Arrays are sized to the entry count, so each parse replaces any earlier arrays
                // rather than extending them.
                int len = dollarParams.length;
                charaIdList = new long[len];
                enableList = new int[len];

                for (int index=0; index<len; index++) {
                    // Each entry needs at least two comma values; "12,1$15,0" gives charaIdList
                    // {12, 15} and enableList {1, 0}.
                    String[] comma = dollarParams[index].split(",");
                    long charaId = Long.parseLong(comma[0]);
                    int enable = Integer.parseInt(comma[1]);
                    charaIdList[index] = charaId;
                    enableList[index] = enable;
                }
                ret = true;
            }
        }

        return ret;
    }

    public long[] getCharaIdList() {
        return charaIdList;
    }

    public int[] getEnableList() {
        return enableList;
    }
}
