/*
 * Sends a quest-failed message with the local player ID and using character ID straight through
 * MMO1Wrap, with no waiting command and no reply parsing.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.user.User;

public class QuestFailedAPCommand {
	private static final String COMMAND = "UMQ#FAILED#";	
	public static void sendQuestFailedAPCommand(){
		int mmoPlayerId = User.getLocalUser().getMmoPlayerID();
		String command = COMMAND + mmoPlayerId + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId();
		MMO1Wrap.get().sendParamToAP(command);
	}

}
