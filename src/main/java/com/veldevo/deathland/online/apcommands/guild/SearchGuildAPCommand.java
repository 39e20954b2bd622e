/*
 * Searches guilds by text and exposes the results as a list of GuildData. Parsing is handed to
 * GetGuildListAPCommand.analyzeGuildData, which receives this command, the reply head, the reply
 * and the list that getGuildData returns.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.character.guild.GuildData;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * ギルドを検索するためAPCommand
 */
public class SearchGuildAPCommand extends DeathlandWaitingAPCommand {

    private static final String COMMAND = "UPGU#SEARCH#";
    private static final String RESPONSE_HEAD = "UPGU#SEARCH#";

    private List<GuildData> guildData = new ArrayList<>();

    public SearchGuildAPCommand(String searchText) {

        // Search text is appended as given; "wolf" becomes "UPGU#SEARCH#10,20&wolf" for player 10
        // and character 20.
        String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
                + searchText;

        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        // Passes the field list itself, so whatever analyzeGuildData adds is what getGuildData
        // returns.
        return GetGuildListAPCommand.analyzeGuildData(this, RESPONSE_HEAD, response, guildData);
    }

    public List<GuildData> getGuildData() {
        return guildData;
    }

}
