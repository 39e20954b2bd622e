/*
 * Asks the server to discard a number of copies of one item from one of the active character's
 * item groups. It reports whether the reply's status field is zero. After "&" the request holds
 * the group ordinal, the inventory ID, the item master ID and the count, separated by commas.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.StringScanner;

public class ItemDumpAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UPIV#DEL#";
	private static final String RESPONSE_HEAD = "UPIV#DEL#";

	public ItemDumpAPCommand(ItemGroup fromGroup, int inventoryID , long itemMasterID , int itemNum) {
		// ordinal() sends the enum's position, so reordering the ItemGroup constants changes which
		// group the server receives.
		String totalCommand = 
		COMMAND + User.getLocalUser().getMmoPlayerID() + "," + 
		UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + 
		fromGroup.ordinal() + "," +
		inventoryID + "," +
		itemMasterID + "," +
		itemNum;		
		
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		// 受信コマンド分析
		final StringScanner topScanner = new StringScanner(response, RESPONSE_HEAD.length(), ',');
		final int respCode = topScanner.nextInt();
		boolean result;
		
		// A nonzero status is followed by an error code, which is stored through setErrorCode; a
		// zero status reads no further fields.
		if(respCode != 0){
			setErrorCode(topScanner.nextInt());
			result = false;
		}else{
			result = true;
		}
		return result;
	}
}
