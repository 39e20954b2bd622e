/*
 * A serializable holder for one item's group, inventory ID, count and item ID. The values are set
 * only by the constructor and read through the getters.
 */
package com.veldevo.deathland.online.apcommands.item;

import java.io.Serializable;

public class SynthesizeItemData implements Serializable{
	private int itemGroup = 0;
	private int inventoryId = 0;
	private int itemNum = 0;
	private long itemId = 0;
	
	/**
	 * Arguments are stored as given, with no range or null checks.
	 */
	public SynthesizeItemData(int itemGroup, int inventoryId, int itemNum, long itemId){
		this.itemGroup = itemGroup;
		this.inventoryId = inventoryId;
		this.itemNum = itemNum;
		this.itemId = itemId;
	}
	
	public int getItemGroup(){return itemGroup;}
	public int getInventoryId(){return inventoryId;}
	public int getItemNum()        {return itemNum;}
	public long getItemId(){return itemId;}
}
