/*
 * Holds one sale entry: an item group, a count to sell and an optional bag item.
 */
package com.veldevo.deathland.userdata;

import com.veldevo.deathland.entity.enumerations.ItemGroup;

public class ItemToSell {
	private BagItem bagItem;
	private ItemGroup itemGroup;
	private int sellNum;

	/**
	 * Leaves bagItem null, so callers of getBagItem must allow for an entry that names only a
	 * group and a count.
	 */
	public ItemToSell(ItemGroup itemGroup, int sellNum) {
		this.bagItem = null;
		this.itemGroup = itemGroup;
		this.sellNum = sellNum;
	}
	public ItemToSell(BagItem bagItem, ItemGroup itemGroup, int sellNum) {
		this.bagItem = bagItem;
		this.itemGroup = itemGroup;
		this.sellNum = sellNum;
	}

	public ItemGroup getItemGroup() {
		return itemGroup;
	}

	public int getSellNum() {
		return sellNum;
	}

	public void setItemGroup(ItemGroup itemGroup) {
		this.itemGroup = itemGroup;
	}

	public void setSellNum(int sellNum) {
		this.sellNum = sellNum;
	}

	public BagItem getBagItem() {
		return bagItem;
	}

	public void setBagItem(BagItem bagItem) {
		this.bagItem = bagItem;
	}
}
