/*
 * Applies a material synthesis result. It sets the player's money to the server's current balance
 * and deletes consumed materials from ItemBag. One constructor describes a single consumed item;
 * the other takes parallel lists of groups, inventory ids and counts. The forge weapon setting in
 * SystemProperties chooses which set of fields notify(World) reads, and only that overload acts.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MaterialSynthesizeNotify implements NotifyEvent {

	/**
	 * useMoney is only written to the log; the balance itself comes from currentMoney.
	 */
	private int useMoney;
	private long currentMoney;
	/**
	 * Single-material form: an ItemGroup ordinal and an inventory id, where an inventory id of 0
	 * means nothing is deleted.
	 */
	private int delItemGroup;
	private long delInventoryId;

	/**
	 * Multi-material form: the three lists are parallel, so entry i of each describes one consumed
	 * material, and the other two lists need at least as many entries as delItemGroups.
	 */
	private ArrayList<Integer> delItemGroups;
	private ArrayList<Long> delInventoryIds;
	private ArrayList<Integer> useItemNumbers;

	//旧合成
	public MaterialSynthesizeNotify(int useMoney, long currentMoney, int delItemGroup, long delInventoryId) {
		this.useMoney = useMoney;
		this.currentMoney = currentMoney;
		this.delItemGroup = delItemGroup;
		this.delInventoryId = delInventoryId;
	}
	//新合成：素材複数に対応
	public MaterialSynthesizeNotify(int useMoney, long currentMoney, ArrayList<Integer> delItemGroups, ArrayList<Long> delInventoryIds, ArrayList<Integer> useItemNumbers) {
		this.useMoney = useMoney;
		this.currentMoney = currentMoney;
		this.delItemGroups = delItemGroups;
		this.delInventoryIds = delInventoryIds;
		this.useItemNumbers = useItemNumbers;
	}

	@Override
	public void notify(Area area) {
	}

	@Override
	public void notify(User parent) {
	}

	@Override
	public void notify(PlayerCharacter parent) {
	}

	@Override
	public void notify(EnemyCharacter parent) {
	}

	@Override
	public void notify(CharacterView parent) {
	}

	@Override
	public void notify(World world) {
		// Logging requires both the build's standard log switch and LogUtil; the forge setting
		// picks which field set is printed, matching the branch used below.
		if (BuildManager.get().isStandard_log()) {
			if (SystemProperties.get().getForgeWeaponV141()==1) {
				if (LogUtil.isEnable()) {
					LogUtil.logi(this.getClass().getSimpleName(), "ItemUpgradeNotify , useMoney=" + useMoney + ", currentMoney=" + currentMoney +
							", delItemGroups=" + delItemGroups + ", delInventoryIds=" + delInventoryIds + ", useItemNumbers=" + useItemNumbers);
				}
			}else {
				if (LogUtil.isEnable()) {
					LogUtil.logi(this.getClass().getSimpleName(), "ItemUpgradeNotify , useMoney=" + useMoney + ", currentMoney=" + currentMoney +
							", delItemGroup=" + delItemGroup + ", delInventoryId=" + delInventoryId);
				}
			}
		}

		// The balance is set to the absolute amount from the server rather than reduced by
		// useMoney, so applying the same message twice leaves the same balance.
		UserMoneyManager.get().setMoney(currentMoney);

		// Setting value 1 selects the list form; an instance built with the single-item
		// constructor has null lists here, so nothing is deleted.
		if (SystemProperties.get().getForgeWeaponV141()==1) {
			if (delItemGroups != null) {
				int len = delItemGroups.size();
				for (int i=0; i<len; i++) {
					// The group number is used as an ItemGroup ordinal; a value outside the enum's
					// range throws ArrayIndexOutOfBoundsException.
					List<BagItem> delBagItems = ItemBag.get().getItemListByGroup(ItemGroup.values()[delItemGroups.get(i)]);

					BagItem delBagItem = null;
					for (BagItem bagItem : delBagItems) {
						if (bagItem.getUserItem().getInventory_id() == delInventoryIds.get(i)) {
							delBagItem = bagItem;
							break;
						}
					}
					// delBagItem stays null when no bag item in the group has the inventory id;
					// useItemNumbers.get(i) gives how many units to remove.
					ItemBag.ItemMoveResult result = ItemBag.get().deleteManual(delBagItem, useItemNumbers.get(i));
					if (result == ItemBag.ItemMoveResult.SUCCESS) {
					}
				}
			}
		}else {
			// Example: in the single-item form, delInventoryId 0 means no material was consumed,
			// so only the money update happens.
			if (delInventoryId != 0) {
				List<BagItem> delBagItems = ItemBag.get().getItemListByGroup(ItemGroup.values()[delItemGroup]);

				BagItem delBagItem = null;
				for (BagItem bagItem : delBagItems) {
					if (bagItem.getUserItem().getInventory_id() == delInventoryId) {
						delBagItem = bagItem;
						break;
					}
				}
				// The single-item form always removes exactly one unit.
				ItemBag.ItemMoveResult result = ItemBag.get().deleteManual(delBagItem, 1);
				if (result == ItemBag.ItemMoveResult.SUCCESS) {
				}
			}
		}
	}

}
