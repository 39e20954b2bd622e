/*
 * Sends a request to collect the items of a deleted trade. The request is the player ID and the
 * playing character ID, then '&' and the trade ID and count. It goes through MMO1Wrap without
 * creating a command object or reading a reply.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.user.User;

/**
 * 削除した取引のアイテム受取(fire-and-forget)
 *
 */
public class GetDeleteTradeItemAPCommand {

	private static final String COMMAND = "UPSP#TRADEI#";

	public static void sendGetDeleteTradeItemAPCommand(long deleteTradeId, int num) {
		String totalCommand = COMMAND
				+ User.getLocalUser().getMmoPlayerID()
				+ "," + User.getLocalUser().getPlayingCharacter().getCharacterId()
				+ "&" + deleteTradeId
				+ "," + num;
		// No parse step exists here, so the caller learns nothing about success from this method.
		MMO1Wrap.get().sendParamToAP(totalCommand);
	}

}
