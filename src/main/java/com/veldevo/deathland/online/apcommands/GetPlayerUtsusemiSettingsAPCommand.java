/*
 * Fetches another character's rental settings plus two relationship flags from the server. The
 * constructor sends the local player, the current character and the target character ID.
 * parseResponse checks the status digit and converts the first four comma-separated values into
 * the settings object through UtsusemiRentalManager.convertRecvOtherUserFromServer. It then reads
 * the fifth and sixth values as the friend and guild flags.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.character.player.UtsusemiRentalManager;
import com.veldevo.deathland.character.player.UtsusemiRentalSettings;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * 空蝉レンタル設定取得API。
 */
public class GetPlayerUtsusemiSettingsAPCommand extends DeathlandWaitingAPCommand {

    //============================================================
    // Commands
    //------------------------------------------------------------

    private static final String COMMAND = "UPCH#GETBS#";
    private static final String RESPONSE_HEAD = "UPCH#GETBS#";

    //============================================================
    // inner variables
    //------------------------------------------------------------

    private UtsusemiRentalSettings settings = new UtsusemiRentalSettings();
    /**
     * Both flags start false and stay false unless a successful parse sets them.
     */
    private boolean friendFlag = false;
    private boolean guildFlag = false;

    /**
     * コンストラクタ
     *
     * @param characterId
     *            設定を取得するキャラID
     */
    public GetPlayerUtsusemiSettingsAPCommand(long characterId) {
        String totalCommand
                = RESPONSE_HEAD
                + User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId()
                + "&" + characterId
                ;
        init(totalCommand, RESPONSE_HEAD);
    }

    //============================================================
    // OnlineCommand methods.
    //------------------------------------------------------------

    @Override
    protected boolean parseResponse(String res) {
        boolean ret = false;

        if (LogUtil.isEnable()) {
            LogUtil.logw("GetPlayerUtsusemiSettingsAPCommand", "GetPlayerUtsusemiSettingsAPCommand.parseResponse() response = " + res);
        }

        String responseBody = res.substring(RESPONSE_HEAD.length());

        // The status is the single leading character. An empty body throws
        // StringIndexOutOfBoundsException, and a non-digit throws NumberFormatException.
        final int responseCode = Integer.parseInt(responseBody.substring(0, 1));
        if (responseCode != 0) {
            // 失敗
            if (LogUtil.isEnable()) {
                LogUtil.logw("GetPlayerUtsusemiSettingsAPCommand", "GetPlayerUtsusemiSettingsAPCommand.parseResponse() responseCode = " + responseCode);
            }
        } else {
            // 成功
            final String data = responseBody.substring(2);
            if (LogUtil.isEnable()) {
                LogUtil.logw("GetPlayerUtsusemiSettingsAPCommand", "parseResponse() data=" + data);
            }

            // The data must hold at least six comma-separated integers. For 3,1,2,0,1,0, the
            // values 3,1,2,0 go to the converter, friendFlag becomes true and guildFlag stays
            // false. Fewer than six values throws ArrayIndexOutOfBoundsException.
            String[] param = data.split(",");
            UtsusemiRentalSettings tmpSettings = UtsusemiRentalManager.get().convertRecvOtherUserFromServer(Integer.parseInt(param[0]), Integer.parseInt(param[1]),
                    Integer.parseInt(param[2]), Integer.parseInt(param[3]));
            // The converted values are applied to the existing settings object through set. The
            // instance returned by getSettings is therefore the one created with this command.
            settings.set(tmpSettings);
            // Only a value of exactly 1 counts as true; 2 or -1 reads as false.
            friendFlag = Integer.parseInt(param[4]) == 1 ? true : false;
            guildFlag = Integer.parseInt(param[5]) == 1 ? true : false;

            ret = true;
        }

        return ret;
    }

    public UtsusemiRentalSettings getSettings() {
        return settings;
    }

    public boolean isFriendFlag() {
        return friendFlag;
    }

    public boolean isGuildFlag() {
        return guildFlag;
    }

    /**
     * Returns true when either flag is set, not only when both are.
     */
    public boolean isFriendAndGuildFlag() {
        return guildFlag || friendFlag;
    }
}
