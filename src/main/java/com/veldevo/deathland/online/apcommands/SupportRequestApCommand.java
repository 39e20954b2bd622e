/*
 * Sends the SRQ# support request straight through MMO1Wrap as
 * "<mmoId>,<characterId>&<questId>,<guildId>,<createdAt>,<type>", with no response handling.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.user.User;

/**
 * サポートリクエスト登録APCOMMAND
 */
public class SupportRequestApCommand {
	private static final String	COMMAND		= "SRQ#";

	public static void sendSupportRequestApCommand(long questId, long guildId, long createdAt, int type) {
		int mmoId = User.getLocalUser().getMmoPlayerID();
		long charaId = UserFacade.get().getLocalUser().getUsingCharacter().getId();
		String command = COMMAND + mmoId + "," + charaId + "&" + questId + "," + guildId + "," + createdAt + "," + type;
		// Returns without waiting, and this class parses no reply.
		MMO1Wrap.get().sendParamToAP(command);
	}
}
