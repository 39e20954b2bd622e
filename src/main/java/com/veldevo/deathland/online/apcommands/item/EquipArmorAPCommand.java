/*
 * Equips an armor item on the active character. The constructor looks up the armor master for the
 * item to get its equip slot. It then sends the slot, item group ordinal and inventory ID after
 * '&'. parseResponse checks the result code, stores the new inventory ID on success and passes the
 * server error code to setErrorCode on failure.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.StringScanner;

public class EquipArmorAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPIV#EQAR#";
	/**
	 * This differs from COMMAND. Only its length matters, because parsing skips that many
	 * characters before splitting on '&'.
	 */
	private static final String RESPONSE_HEAD = "UPIV#EQARM#";

	//防具装備の通信
	private UserItem equipMePlease;

	/**
	 * Nothing in this class writes these four fields except their setters. newInventoryID is also
	 * written by parseResponse.
	 */
	int equipSlot;
	int newInventoryID;
	int userID;
	int charaID;

	public EquipArmorAPCommand(UserItem equipMePlease) {
		this.equipMePlease = equipMePlease;
		ItemArmor armorMst = ItemArmorFacade.get().findByItemMaster(equipMePlease.getItem().getId());
		// The slot is sent unchanged. EquipCostumeAPCommand sends the same lookup shifted by 100.
		int place = armorMst.getEquip_slot();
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
		StringScanner subScanner = new StringScanner(
				scanner.next(), 0, ',');

		int resultCode = subScanner.nextInt();
		// On success the second segment's first value becomes newInventoryID.
		if(resultCode == 0){
			String equipStr = scanner.next();
			subScanner = new StringScanner(equipStr, 0, ',');
			newInventoryID = subScanner.nextInt();
		}

		// On failure subScanner still points at the first segment, so the error code is its second
		// value.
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
