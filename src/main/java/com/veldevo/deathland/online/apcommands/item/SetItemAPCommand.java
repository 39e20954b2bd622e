/*
 * Sends an item ID and a number for the active character. On success it builds a UserItem from the
 * fields the server returns. The reply is comma-separated after the prefix: a status, then group
 * index, inventory ID, type, item ID, set_user_spirit, stack count, item count and durability,
 * read in that order. getReceivedItem returns null until a successful parse.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.online.notify.NotifyFactory;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.StringScanner;

public class SetItemAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UPIV#SETI#";
	private static final String RESPONSE_HEAD = "UPIV#SETI#";

	public SetItemAPCommand(long id, int number) {
		String totalCommand = 
		COMMAND + 
		User.getLocalUser().getMmoPlayerID() + "," + 
		UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + 
		id + "," +
		number;
		
		init(totalCommand, RESPONSE_HEAD);
	}
	
	UserItem receivedItem;

	@Override
	protected boolean parseResponse(String response) {
		// Only a status of exactly 1 fails; every other value is treated as success and the fields
		// after it are read as item data.
		boolean result = true;
		final StringScanner topScanner = new StringScanner(response, RESPONSE_HEAD.length(), ',');
		int erroneous = topScanner.nextInt();
		if(erroneous == 1){
			result = false;
			setErrorCode(topScanner.nextInt());
		}else{
			receivedItem = new UserItem();
			
			// This value indexes ItemGroup.values(), so it must lie between 0 and length-1, or an
			// ArrayIndexOutOfBoundsException is thrown; both numbers are logged for that reason.
			int indexValues = topScanner.nextInt();
			if (LogUtil.isEnable()) {
				LogUtil.logi(NotifyFactory.class.getSimpleName(), "ItemGroup.values().length: " + ItemGroup.values().length);
			}
			if (LogUtil.isEnable()) {
				LogUtil.logi(NotifyFactory.class.getSimpleName(), "indexValues: " + indexValues);
			}
			
			receivedItem.setItem_group(ItemGroup.values()[indexValues]);
			//ID
			receivedItem.setInventory_id(topScanner.nextInt());
			//種類
			receivedItem.setItem_type(topScanner.nextInt());
			//アイテムID
			receivedItem.setItem(topScanner.nextLong());
			
			// Each next call consumes one field, so the setter order must follow the server's
			// field order exactly; an extra or missing field shifts every later value.
			receivedItem.setSet_user_spirit(topScanner.nextLong());
			receivedItem.setStack_num(topScanner.nextInt());
			
			//個数
			receivedItem.setItem_num(topScanner.nextInt());
			//耐久値
			receivedItem.setDurability(topScanner.nextInt());
		}
		return result;
	}
	
	public UserItem getReceivedItem(){
		return receivedItem;
	}
}
