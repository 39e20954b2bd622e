/*
 * Sends a special-quest-failed message through MMO1Wrap without waiting for a reply. It carries
 * the local player ID and character ID, then the quest ID after '&'.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.user.User;

public class SpecialQuestFailedAPCommand {
	private static final String COMMAND = "UPQE#FAILED#";	
	public static void sendSpecialQuestFailedAPCommand(int specialQuesetID){
		int mmoPlayerId = User.getLocalUser().getMmoPlayerID();
		String command = COMMAND + mmoPlayerId + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + specialQuesetID;
		MMO1Wrap.get().sendParamToAP(command);
	}
}
