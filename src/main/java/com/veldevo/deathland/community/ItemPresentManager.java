/*
 * Process-wide singleton that keeps an outgoing side and an incoming side, each as an
 * ItemPresentStatus plus an ItemPresentData. Callers set status and data independently through
 * separate setters, and clearSend or clearRecv resets one side to NONE with no data.
 */
package com.veldevo.deathland.community;

public class ItemPresentManager {

	/**
	 * Created eagerly at class initialisation; get() returns this one instance every time.
	 */
	private static ItemPresentManager self = new ItemPresentManager();
	
	private ItemPresentStatus sendStatus = ItemPresentStatus.NONE;
	private ItemPresentStatus recvStatus = ItemPresentStatus.NONE;
	
	private ItemPresentData sendItemData = null;
	private ItemPresentData recvItemData = null;
	
	public static ItemPresentManager get() {
		return self;
	}

	public ItemPresentStatus getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(ItemPresentStatus sendStatus) {
		this.sendStatus = sendStatus;
	}

	public ItemPresentStatus getRecvStatus() {
		return recvStatus;
	}

	public void setRecvStatus(ItemPresentStatus recvStatus) {
		this.recvStatus = recvStatus;
	}

	public ItemPresentData getSendItemData() {
		// Returns the stored reference itself, null included, so changes made through it change
		// the manager's data.
		return sendItemData==null?null:sendItemData;
	}

	public void setSendItemData(long mmoId, long characterId, String userName, long itemId, int itemNum, int presentId) {
		sendItemData = new ItemPresentData(mmoId, characterId, userName, itemId, itemNum, presentId);
	}
	/**
	 * Stores the caller's object without copying it, unlike the field overload, which builds a
	 * fresh instance.
	 */
	public void setSendItemData(ItemPresentData send) {
		sendItemData = send;
	}

	public ItemPresentData getRecvItemData() {
		return recvItemData==null?null:recvItemData;
	}

	public void setRecvItemData(long mmoId, long characterId, String userName, long itemId, int itemNum, int presentId) {
		recvItemData = new ItemPresentData(mmoId, characterId, userName, itemId, itemNum, presentId);
	}
	public void setRecvItemData(ItemPresentData recv) {
		recvItemData = recv;
	}
	/**
	 * Resets status and data together; the receiving side is left as it is.
	 */
	public void clearSend() {
		sendStatus = ItemPresentStatus.NONE;
		sendItemData = null;
	}
	public void clearRecv() {
		recvStatus = ItemPresentStatus.NONE;
		recvItemData = null;
	}
	
	


}
