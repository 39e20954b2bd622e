/*
 * Sends "BUFF#DEA#<mmoPlayerId>,<characterId>" for the local user's current character straight
 * through MMO1Wrap, without waiting for or parsing any reply.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.user.User;

public class BuffDeleteAPCommand {
	private static final String COMMAND = "BUFF#DEA#";
	
	public static void sendBuffDeleteAPCommand() {
		String command = COMMAND + User.getLocalUser().getMmoPlayerID();
		command += ","+UserFacade.get().getLocalUser().getUsingCharacter().getId();
		
		MMO1Wrap.get().sendParamToAP(command);
	}
}
