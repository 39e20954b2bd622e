/*
 * Sends one inventory item to a guild's warehouse and reports how the server answered. The first
 * character of the reply body becomes errorType, which callers can read after parsing. Only a
 * value of 0 counts as success.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * アイテムをギルドの倉庫へ送信するAPCommand
 */
public class SendItemToGuildWarehouseAPCommand extends DeathlandWaitingAPCommand {

    private static final String COMMAND = "UPGU#WSET#";
    private static final String RESPONSE_HEAD = "UPGU#WSET#";

    /** 戻り値のエラータイプ */
    private int errorType = 0;

    /**
     *
     * @param itemGroup Weapon, Armor, Itemの区分
     * @param inventoryId InventoryId
     * @param itemMasterId Weapon or Armor or ItemID
     * @param itemNum アイテム数
     */
    public SendItemToGuildWarehouseAPCommand(long guildId, int itemGroup, int inventoryId, long itemMasterId, int itemNum) {
        // Fields follow the constructor order: guild 5, group 1, inventory 3, item 100 and count 2
        // end the request with "&5,1,3,100,2".
        String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
                + guildId + "," + itemGroup + "," + inventoryId + "," + itemMasterId + "," + itemNum;

        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        boolean result = false;

        if (LogUtil.isEnable()) {
            LogUtil.logw(this.getClass().getSimpleName(), "response = " + response);
        }

        final int responseHeadLength = RESPONSE_HEAD.length();
        String data = response.substring(responseHeadLength);
        // Only the first digit is kept, so a body "3,..." yields errorType 3 and a false result.
        errorType = Integer.parseInt(data.substring(0, 1));
        result = (errorType == 0) ? true : false;

        return result;
    }

    /**
     * Holds the last parsed status digit, from 0 to 9; it stays 0 until a reply is parsed.
     */
    public int getErrorType() {
        return errorType;
    }

}
