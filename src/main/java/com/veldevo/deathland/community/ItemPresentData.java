/*
 * Serializable holder for one present entry: an mmo id, a character id, a user name, an item id,
 * an item count and a present id. ItemPresentManager builds these through the six-argument
 * constructor or stores instances callers pass in.
 */
package com.veldevo.deathland.community;

import java.io.Serializable;

public class ItemPresentData implements Serializable {

	/**
	 * These defaults of zero and an empty name are what the no-argument constructor leaves in
	 * place.
	 */
	private long mmoId = 0;
	private long characterId = 0;
	private String userName = "";
	
	private long itemId = 0;
	private int itemNum = 0;
	private int presentId = 0;
	
	public ItemPresentData() {
		
	}
	
	public ItemPresentData(long mmoId, long characterId, String userName, long itemId, int itemNum, int presentId) {
		this.mmoId = mmoId;
		this.characterId = characterId;
		// new String throws NullPointerException on null, so userName must be non-null here,
		// whereas setUserName stores null as given.
		this.userName = new String(userName);
		this.itemId = itemId;
		this.itemNum = itemNum;
		this.presentId = presentId;
	}
	
	/**
	 * Copies every field; the name gets its own String object and the rest are primitives, so the
	 * copy shares no field objects with dat.
	 */
	public ItemPresentData(ItemPresentData dat) {
		this.mmoId = dat.mmoId;
		this.characterId = dat.characterId;
		this.userName = new String(dat.userName);
		this.itemId = dat.itemId;
		this.itemNum = dat.itemNum;
		this.presentId = dat.presentId;
	}

	public long getMmoId() {
		return mmoId;
	}

	public void setMmoId(long mmoId) {
		this.mmoId = mmoId;
	}

	public long getCharacterId() {
		return characterId;
	}

	public void setCharacterId(long characterId) {
		this.characterId = characterId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public int getItemNum() {
		return itemNum;
	}

	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
	}

	public int getPresentId() {
		return presentId;
	}

	public void setPresentId(int presentId) {
		this.presentId = presentId;
	}
}
