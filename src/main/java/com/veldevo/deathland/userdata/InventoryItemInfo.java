/*
 * Pairs a bag item with its master Item; getItem prefers the bag item's own item and falls back to
 * the stored Item only when no bag item is set.
 */
package com.veldevo.deathland.userdata;

import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.enumerations.ItemGroup;

import java.io.Serializable;

public class InventoryItemInfo implements Serializable {
	private BagItem userItem = null;
	private Item item = null;

	/**
	 * Reads the item through userItem, so a null bag item fails here; the two-argument constructor
	 * accepts one.
	 */
	public InventoryItemInfo(BagItem userItem) {
		setBagItem(userItem);
		setItem(userItem.getUserItem().getItem());
	}
	public InventoryItemInfo(BagItem userItem,Item item) {
		setBagItem(userItem);
		setItem(item);
	}

	public int getBagItemNum() {
		return (userItem != null)? userItem.getItemNum():0;
	}

	public BagItem getBagItem() {
		return userItem;
	}

	public void setBagItem(BagItem userItem) {
		this.userItem = userItem;
	}

	/**
	 * Unlike getItem and getBagItemNum, this has no null check and requires a bag item.
	 */
	public ItemGroup getGroup(){
		return userItem.getUserItem().getItem_group();
	}

	public Item getItem() {
		return (userItem != null)? userItem.getUserItem().getItem() : this.item;
	}

	public void setItem(Item item) {
		this.item = item;
	}



}
