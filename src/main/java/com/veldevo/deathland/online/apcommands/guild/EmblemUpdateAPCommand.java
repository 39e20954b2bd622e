/*
 * Sends the four emblem part ids for a guild and keeps those ids, so callers can read back what
 * was requested. parseResponse checks only the status before the first "&", stores it through
 * setErrorCode and succeeds when it is 0.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;

public class EmblemUpdateAPCommand extends DeathlandWaitingAPCommand {
    private static final String COMMAND = "UPGU#EMB#";
    private static final String RESPONSE_HEAD = COMMAND;
    private long baseId;
    private long plateId;
    private long topId;
    private long bottomId;

    public EmblemUpdateAPCommand(long guildId,
                                 long baseId, long plateId, long topId, long bottomId)
    {
        super();

        // The ids are stored before the request is built, so the getters return the requested
        // values whatever the reply.
        this.baseId = baseId;
        this.plateId = plateId;
        this.topId = topId;
        this.bottomId = bottomId;

        // For example, guild 7 with parts 1, 2, 3 and 4 yields the player and character ids, then
        // "&7,1,2,3,4".
        String totalCommand = COMMAND
                + User.getLocalUser().getMmoPlayerID()
                + ","
                + User.getLocalUser().getPlayingCharacter().getCharacterId()
                + "&"
                + guildId
                + ","
                + baseId
                + ","
                + plateId
                + ","
                + topId
                + ","
                + bottomId;

        this.init(totalCommand, RESPONSE_HEAD);
    }



    @Override
    protected boolean parseResponse(String responseStr) {
        boolean result = false;

        responseStr = responseStr.substring(RESPONSE_HEAD.length());
        String[] response = responseStr.split("&");

        int errorCode = Integer.parseInt(response[0]);
        // Recorded on the base class for every reply, failures included, so callers can inspect
        // the specific code.
        this.setErrorCode(errorCode);

        if (errorCode == 0) {
            result = true;
        }
        return result;
    }

    public long getBaseId()
    {
        return baseId;
    }

    public long getPlateId()
    {
        return plateId;
    }

    public long getTopId()
    {
        return topId;
    }

    public long getBottomId()
    {
        return bottomId;
    }
}
