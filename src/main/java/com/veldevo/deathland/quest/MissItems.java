/*
 * Collects item grants as pairs of item master ID and count in one serializable list. addItem
 * wraps each pair in a GetItemData and appends it, and getItems hands that list to callers. The
 * list keeps insertion order and holds repeated IDs as separate entries rather than merging their
 * counts.
 */
package com.veldevo.deathland.quest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MissItems implements Serializable {

	// ---------------------------------------------------------- Fields

	private List<GetItemData> items = new ArrayList<GetItemData>();

	// --------------------------------------------------------- Getter

	public List<GetItemData> getItems() {
		// Returns the live list itself, so adding or removing through it changes this object's
		// contents.
		return items;
	}

	// ---------------------------------------------------------- Method

	public void addItem(long itemMasterId, int num) {
		items.add(new GetItemData(itemMasterId, num));
	}

	///////////////////////////////////////////////////////////////////////////
	//
	// GetItem Data
	//
	///////////////////////////////////////////////////////////////////////////
	public class GetItemData implements Serializable {
		
		// ---------------------------------------------------------- Fields
		
		/** 取得アイテムのマスターID */
		private long itemMasterId	= 0;
		/** 取得数 */
		private int num				= 0;
		
		// ----------------------------------------------------- Constructor
		
		public GetItemData(long itemMasterId, int num) {
			// GetItemData is an inner class, so each instance also holds a reference to the
			// MissItems that created it, and serializing an entry carries that outer object along.
			this.itemMasterId = itemMasterId;
			this.num = num;
		}
		
		/**
		 * The copy takes src's ID and count, but it belongs to whichever MissItems it is created
		 * through, not necessarily src's.
		 */
		public GetItemData(GetItemData src) {
			this.itemMasterId = src.itemMasterId;
			this.num = src.num;
		}
		
		// ------------------------------------------------------- Getter
		
		public long getItemMasterId() {
			return this.itemMasterId;
		}
		
		public void setItemMasterId(long id) {
			this.itemMasterId = id;
		}
		
		public int getNum() {
			return this.num;
		}

		public void setNum(int num) {
			this.num = num;
		}
	}

}
