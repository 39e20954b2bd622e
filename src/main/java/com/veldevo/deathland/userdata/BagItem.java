/*
 * Holds one bag entry made of a user item, a count and an index. The constructor always starts the
 * index at 0, and update overwrites all three fields from another entry.
 */
package com.veldevo.deathland.userdata;

import com.veldevo.deathland.entity.entity.item.UserItem;

/**
 * バッグ用アイテムクラス
 *
 */
public class BagItem {

	private int itemNum;
	private UserItem userItem;
	private int index;

	public BagItem(final UserItem userItem, final int itemNum) {
		this.userItem = userItem;
		this.setItemNum(itemNum);
		index = 0;
	}

	public UserItem getUserItem() {
		return userItem;
	}

	public void setItem(final UserItem item) {
		this.userItem = item;
	}

	public void setItemNum(final int itemNum) {
		this.itemNum = itemNum;
	}

	public int getItemNum() {
		return itemNum;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	/**
	 * Copies the item reference rather than the item, so both entries end up pointing at the same
	 * UserItem.
	 */
	public void update(final BagItem bag) {
		this.userItem = bag.userItem;
		this.itemNum = bag.itemNum;
		this.index = bag.index;
	}
}
