/*
 * Equips a costume item on the active character. It finds the item's equip slot through the armor
 * master and adds 100 before sending. The request also carries the item group ordinal and
 * inventory ID. parseResponse stores the new inventory ID from the reply's second '&' segment on
 * success. Otherwise it passes the first segment's second value to setErrorCode.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.StringScanner;

public class EquipCostumeAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPIV#EQCO#";
	private static final String RESPONSE_HEAD = "UPIV#EQCOM#";

	//衣装装備の通信
	private UserItem equipMePlease;

	int equipSlot;
	int newInventoryID;
	int userID;
	int charaID;

	public EquipCostumeAPCommand(UserItem equipMePlease) {
		this.equipMePlease = equipMePlease;
		ItemArmor armorMst = ItemArmorFacade.get().findByItemMaster(equipMePlease.getItem().getId());
		// The 100 offset marks a costume slot. For example, armor slot 3 is sent as place 103.
		int place = armorMst.getEquip_slot() + 100;
		String totalCommand = COMMAND
				+ User.getLocalUser().getMmoPlayerID() + "," 					//UserID
				+ UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" //CharaID
				+ place + "," 													//place
				+ equipMePlease.getItem_group().ordinal() + "," + 				//item_group
				equipMePlease.getInventory_id(); 								//inventory_id
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String paramString) {
		boolean result = false;

		StringScanner scanner = new StringScanner(
				paramString, RESPONSE_HEAD.length(), '&');
		// The first segment has the form "resultCode,errorCode".
		StringScanner subScanner = new StringScanner(
				scanner.next(), 0, ',');

		int resultCode = subScanner.nextInt();
		// Only on success is the second segment read, and its first number is the new inventory
		// ID.
		if(resultCode == 0){
			String equipStr = scanner.next();
			subScanner = new StringScanner(equipStr, 0, ',');
			newInventoryID = subScanner.nextInt();
		}

		// After a failure subScanner has not been replaced, so nextInt returns the error code that
		// follows the result code.
		if (resultCode != 0) {
			// 装備更新失敗
			setErrorCode(subScanner.nextInt());
		} else {
			result = true;
		}

		return result;
	}

	public int getEquipSlot() {
		return equipSlot;
	}

	public int getNewInventoryID() {
		return newInventoryID;
	}

	public int getUserID() {
		return userID;
	}

	public int getCharaID() {
		return charaID;
	}

	public void setEquipSlot(int equipSlot) {
		this.equipSlot = equipSlot;
	}

	public void setNewInventoryID(int newInventoryID) {
		this.newInventoryID = newInventoryID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setCharaID(int charaID) {
		this.charaID = charaID;
	}
}
