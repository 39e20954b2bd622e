/*
 * Sends a recover request for a list of item IDs of the active character. A static method is used,
 * so no instance is created, and no reply is awaited or read. The IDs follow "&" and are separated
 * by commas.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.user.User;

import java.util.List;

// アイテムの修復を送信する。応答は待たず、送信のみ行う。
public class ItemRecoverAPCommand {
	private static final String COMMAND = "UPIV#RECOVER#";
	
	public static void sendAPCommand(List<Long> idList) {
		String command = 
		COMMAND + 
		User.getLocalUser().getMmoPlayerID() + "," + 
		UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&";
		// For [3, 8] the command ends in "&3,8"; an empty list sends a command that ends in "&".
		int i = 0;
		for (long repairId : idList) {
			if (i != 0)	{ // 2件目以降は区切り文字を追加
				command += ",";
			}
			command += repairId;
			++i;
		}
		
		// Nothing is read back here, so callers cannot tell whether the recover succeeded.
		MMO1Wrap.get().sendParamToAP(command);
	}

}
