/*
 * Keeps an in-memory list of item master IDs marked as unnecessary; addItem adds no duplicates.
 */
package com.veldevo.deathland.userdata;

import java.util.ArrayList;
import java.util.List;

public class UnnecessaryItemManager {
	private static UnnecessaryItemManager self = new UnnecessaryItemManager();
	public static UnnecessaryItemManager get() { return self; }

	private List<Long>	itemList = new ArrayList<Long>();

	/**
	 * Replaces the contents. A null argument throws NullPointerException after the list has
	 * already been cleared.
	 */
	public void setList(List<Long> unnecessaryItemList) {
		this.itemList.clear();
		this.itemList.addAll(unnecessaryItemList);
	}

	public void addItem(long itemMasterId) {
		Long insertData = itemMasterId;

		if (!this.itemList.contains(insertData)) {
			this.itemList.add(insertData);
		}
	}

	/**
	 * The boxed Long makes remove() match by value rather than by index.
	 */
	public void removeItem(long itemMasterId) {
		Long deleteData = itemMasterId;

		if (this.itemList.contains(deleteData)) {
			this.itemList.remove(deleteData);
		}
	}

	/**
	 * Returns the live list, so changes made by the caller alter this manager's state.
	 */
	public List<Long> getList() {
		return this.itemList;
	}

	public void clear() {
		this.itemList.clear();
	}

	public boolean isUnnecessaryItem(long itemMasterId) {
		boolean existFlag = false;

		for (Long eachId : this.itemList) {
			if (eachId == itemMasterId) {
				existFlag = true;
				break;
			}
		}

		return existFlag;
	}
}
