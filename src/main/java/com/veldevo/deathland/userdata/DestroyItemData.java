/*
 * Serializable record of one destroyed item, built by DestroyItemManager. Its fields are set once
 * in the constructor and only read afterwards.
 */
package com.veldevo.deathland.userdata;

import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.enumerations.ItemType;

import java.io.Serializable;

public class DestroyItemData implements Serializable {

	/**
	 * Key used by DestroyItemManager for duplicate checks, removal and the server commit.
	 */
	private long logId;
	private Item item;
	private ItemType itemType;
	private long strength;

	public DestroyItemData(final long logId, final Item item, final ItemType itemType, final long strength) {
		this.logId = logId;
		this.item = item;
		this.itemType = itemType;
		this.strength = strength;
	}

	public Item getItem() {
		return item;
	}

	public long getLogId() {
		return logId;
	}

	public ItemType getItemType() {
		return itemType;
	}

	public long getStrength() {
		return strength;
	}
}
