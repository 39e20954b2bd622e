/*
 * Sends the search text after '&' with the local player ID and character ID, and fills rookieList
 * from the reply.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.character.RookieData;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;

import java.util.ArrayList;
import java.util.List;

public class SearchUserAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPRK#SEARCH#";
	private static final String RESPONSE_HEAD = "UPRK#SEARCH#"; 
		
	public SearchUserAPCommand(String searchText) {
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID()+","+ UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"+searchText;		
		
		init(totalCommand,RESPONSE_HEAD);
	}

	
	List<RookieData> rookieList = new ArrayList<RookieData>();
	
	
	@Override
	protected boolean parseResponse(String response) {
		// GetRookieListAPCommand.analyzeRookieData parses the reply. It gets this command, the
		// head and the list to fill, and its return value becomes this command's result.
		return GetRookieListAPCommand.analyzeRookieData( this, RESPONSE_HEAD, response, rookieList );
	}
	
	
	public List<RookieData> getRookieList(){
		return rookieList;
	}

}
