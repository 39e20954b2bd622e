/*
 * Sends a lock value for one item in the active character's inventory and treats a reply whose
 * first status digit is 0 as success. After "&" the request holds the group ordinal, the inventory
 * ID and the lock value as given.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class ItemLockAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UPIV#LOCK#";
	private static final String RESPONSE_HEAD = "UPIV#LOCK#";

	public ItemLockAPCommand(ItemGroup itemGroup, long inventoryId, int lock) {
		
		String command = 
			COMMAND + 
			User.getLocalUser().getMmoPlayerID() + "," + 
			UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + 
			itemGroup.ordinal() + "," +
			inventoryId + "," + lock;
		init(command, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean result = false;
		
		if(LogUtil.isEnable()){
			LogUtil.logi("ItemLockAPCommand", "ItemLockAPCommand response = " + response);
		}
		
		String stringBuffer = response.substring(RESPONSE_HEAD.length());
		// Only one character is parsed, so a multi-digit status such as "10" is read as 1; only a
		// leading 0 gives true, and an empty body makes substring throw.
		int responseCode = Integer.parseInt(stringBuffer.substring(0, 1));
		
		if(responseCode == 0){
			result = true;
		}
		
		return result;
	}

}
