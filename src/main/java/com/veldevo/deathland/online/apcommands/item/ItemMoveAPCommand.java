/*
 * Moves one item, or two items in a single request, between item groups of the active character,
 * and keeps the inventory IDs the server assigns at each destination. The one-item constructor
 * sends a single block of from-group,to-group,inventory,count. The two-item constructor sends two
 * such blocks joined by "&" and sets isSwap, which tells parseResponse whether a second new ID
 * follows. The getters hold meaningful values only after a successful parse; until then they are
 * 0.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.StringScanner;

// アイテムをグループ間で移動するコマンド。
// 2アイテムの同時処理（交換）にも対応する。

public class ItemMoveAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UPIV#MOVE#";
	private static final String RESPONSE_HEAD = "UPIV#MOVE#";
	
	/**
	 * Must match the constructor that was used, because it decides how many IDs the reply parse
	 * consumes.
	 */
	private boolean isSwap = false;
	/**
	 * Stays 0 until a successful reply sets it; newInventoryID2 is filled only for the two-item
	 * form.
	 */
	int newInventoryID1;
	int newInventoryID2;
	
	public ItemMoveAPCommand(ItemGroup fromGroup, ItemGroup toGroup, int inventoryID, int itemNum) {
		isSwap = false;
		String command = 
		COMMAND + 
		User.getLocalUser().getMmoPlayerID() + "," + 
		UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + 
		fromGroup.ordinal() + "," +
		toGroup.ordinal() + "," + 
		inventoryID + "," +
		itemNum;
		init(command, RESPONSE_HEAD);
	}
	
	/**
	 * 2つのアイテムを同時に移動（交換）する場合に使用します。
	 * @param fromGroup1
	 * @param toGroup
	 * @param inventoryID1
	 * @param itemNum1
	 * @param fromGroup2
	 * @param toGroup2
	 * @param inventoryID2
	 * @param itemNum2
	 */
	public ItemMoveAPCommand(ItemGroup fromGroup1, ItemGroup toGroup, int inventoryID1, int itemNum1,
							 ItemGroup fromGroup2, ItemGroup toGroup2, int inventoryID2, int itemNum2) {
		isSwap = true;
		// Example: inventory 12 ×3 moved from group ordinal 0 to 1, and inventory 40 ×1 moved from
		// 1 to 0, gives "0,1,12,3&1,0,40,1" after the character ID.
		String command = 
		COMMAND + 
		User.getLocalUser().getMmoPlayerID() + "," + 
		UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + 
		fromGroup1.ordinal() + "," +
		toGroup.ordinal() + "," + 
		inventoryID1 + "," +
		itemNum1 + "&" +
		fromGroup2.ordinal() + "," +
		toGroup2.ordinal() + "," + 
		inventoryID2 + "," +
		itemNum2;
		init(command, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean result;
		// 受信コマンド分析
		final StringScanner topScanner = new StringScanner(response, RESPONSE_HEAD.length(), ',');
		final int respCode = topScanner.nextInt();
		// A nonzero status carries an error code and no inventory IDs.
		if(respCode != 0){
			setErrorCode(topScanner.nextInt());
			result = false;
		}else{
			// 移動先のインベントリID
			newInventoryID1 = topScanner.nextInt();
			// The new IDs come in request order, so the first belongs to the first block.
			if(isSwap){
				newInventoryID2 = topScanner.nextInt();
			}
			result = true;
		}
		return result;
	}
	
	public int getNewInventoryID1(){
		return newInventoryID1;
	}
	
	public int getNewInventoryID2(){
		return newInventoryID2;
	}
}
