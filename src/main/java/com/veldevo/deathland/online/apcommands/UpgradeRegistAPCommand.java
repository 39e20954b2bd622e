/*
 * Sends the UPIV#FGWP# request for an inventory item straight through MMO1Wrap as
 * "<mmoId>,<characterId>&<itemGroup>,<inventoryId>", without parsing any reply.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.user.User;

public class UpgradeRegistAPCommand {
	private static final String	COMMAND		= "UPIV#FGWP#";

	public static void sendUpgradeRegistAPCommand(int itemGroup, long inventoryId) {
		int mmoId = User.getLocalUser().getMmoPlayerID();
		long charaId = UserFacade.get().getLocalUser().getUsingCharacter().getId();
		String command = COMMAND + mmoId + "," + charaId + "&" + itemGroup + "," + inventoryId;
		MMO1Wrap.get().sendParamToAP(command);
	}
}
