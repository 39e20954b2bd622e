/*
 * Fetches one character's details from the server and turns them into a PartyMember. The
 * constructor sends the local player and character together with the target character ID.
 * parseResponse checks the status digit and hands the rest of the body to
 * PartyMemberBuilder.createFromGETCH, whose return value becomes the parse result.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.PartyMemberBuilder;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * 字神取得API。
 */
public class GetCharacterInfoAPCommand extends DeathlandWaitingAPCommand {

    //============================================================
    // Commands
    //------------------------------------------------------------

    private static final String COMMAND = "UPCH#GETCH#";
    private static final String RESPONSE_HEAD = "UPCH#GETCH#";

    //============================================================
    // inner variables
    //------------------------------------------------------------

    private PartyMember partyMember;

    /**
     * コンストラクタ
     *
     * @param characterId
     *            情報を取得するキャラID
     */
    public GetCharacterInfoAPCommand(long characterId) {
        // Target character 99, for player 12 on character 34, gives the head followed by 12,34&99.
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
            LogUtil.logw("GetCharacterInfoAPCommand", "GetCharacterInfoAPCommand.parseResponse() response = " + res);
        }

        String responseBody = res.substring(RESPONSE_HEAD.length());

        // Only the first character is the status. An empty body makes substring throw
        // StringIndexOutOfBoundsException, and a non-digit makes parseInt throw.
        final int responseCode = Integer.parseInt(responseBody.substring(0, 1));
        if (responseCode != 0) {
            // 失敗
            if (LogUtil.isEnable()) {
                LogUtil.logw("GetCharacterInfoAPCommand", "GetCharacterInfoAPCommand.parseResponse() responseCode = " + responseCode);
            }
        } else {
            // 成功
            final String data = responseBody.substring(2);
            if (LogUtil.isEnable()) {
                LogUtil.logw("GetCharacterInfoAPCommand", "parseResponse() data=" + data);
            }

            // A fresh PartyMember is assigned before building, so getPartyMember returns it even
            // when createFromGETCH reports false. On a nonzero status the field keeps its earlier
            // value.
            partyMember = new PartyMember();
            ret = PartyMemberBuilder.createFromGETCH(partyMember, data);
        }

        return ret;
    }

    public PartyMember getPartyMember() {
        return partyMember;
    }
}
