/*
 * A button bound to an equipment slot that looks up the item equipped in that slot. Weapon slot A
 * reads ItemBag's equipped weapon. Other slots query the EQUIPPED group, using the slot ordinal as
 * the inventory id, and costume lookups add 100 to that id. A null slot logs an error when logging
 * is on and returns null.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.utils.LogUtil;

public class UIEquipItem extends UIButtonEx {

	public EquipSlot equip_slot;

	public UIEquipItem() {
		super();
	}

	public UserItem getEquippedUserItem(UserCharacter uc) {
		UserItem uiteml = null;
		if (getSlotItemType() == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge("UIEquipItem", "UIEquipItem.getEquippedUserItem() getSlotItemType() == null");
			}
		} else {
			if (equip_slot == EquipSlot.WEAPON_A) {
				BagItem bi = ItemBag.get().getEquippedWeapon();
				uiteml = bi == null ? null : bi.getUserItem();
			} else {
				// Example: a slot with ordinal 3 reads inventory id 3, and its costume reads id
				// 103.
				uiteml = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED, getSlotItemType().ordinal());
			}
		}
		return uiteml;
	}

	public UserItem getEquippedUserItemCostume(UserCharacter uc) {
		UserItem uiteml = null;
		if (getSlotItemType() == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge("UIEquipItem", "UIEquipItem.getEquippedUserItem() getSlotItemType() == null");
			}
		} else {
			// Weapon slot A has no costume lookup, so null is returned for it.
			if (equip_slot != EquipSlot.WEAPON_A) {
				// costume slots follow the regular equipment slots at an offset of 100
				uiteml = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
						getSlotItemType().ordinal() + 100);
			}
		}
		return uiteml;
	}

	public EquipSlot getSlotItemType() {
		return equip_slot;
	}
}
