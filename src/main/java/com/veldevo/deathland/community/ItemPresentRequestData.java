/*
 * Serializable holder for one present request with thirteen values, all set by the single
 * constructor and all exposed by getters. Setters exist only for the first six fields, presentId
 * through durability, so strengthValue and the six reservation values can be given only at
 * construction.
 */
package com.veldevo.deathland.community;

import java.io.Serializable;

public class ItemPresentRequestData implements Serializable {

	/**
	 * The only constructor assigns every field, so these initial zeros and the empty name are
	 * always overwritten.
	 */
	private int presentId = 0;
	private long fromCharacterId = 0;
	private String fromUserName = "";
	private long itemMasterId = 0;
	private int itemNum = 0;
	private int durability = 0;
	private long strengthValue = 0;
	/**
	 * Six long slots stored and returned as given; nothing in this class reads or interprets them.
	 */
	private long reservation01 = 0;
	private long reservation02 = 0;
	private long reservation03 = 0;
	private long reservation04 = 0;
	private long reservation05 = 0;
	private long reservation06 = 0;
	
	/**
	 * Arguments map one to one onto the fields in declaration order; fromUserName must be
	 * non-null, because new String(null) throws NullPointerException.
	 */
	public ItemPresentRequestData(
			int presentId, long fromCharacterId, String fromUserName, long itemMasterId, int itemNum, int durability,
			long strengthValue, 
			long reservation01, long reservation02, long reservation03, long reservation04, long reservation05, long reservation06 ) {
		this.presentId = presentId;
		this.fromCharacterId = fromCharacterId;
		this.fromUserName = new String(fromUserName);
		this.itemMasterId = itemMasterId;
		this.itemNum = itemNum;
		this.durability = durability;
		this.strengthValue = strengthValue;
		this.reservation01 = reservation01;
		this.reservation02 = reservation02;
		this.reservation03 = reservation03;
		this.reservation04 = reservation04;
		this.reservation05 = reservation05;
		this.reservation06 = reservation06;
	}
	
	public void setPresentId(int presentId) {
		this.presentId = presentId;
	}
	
	public void setFromCharacterId(long fromCharacterId) {
		this.fromCharacterId = fromCharacterId;
	}
	
	/**
	 * Copies into a new String like the constructor does, so a null argument throws here as well,
	 * whereas ItemPresentData.setUserName accepts null.
	 */
	public void setFromUserName(String fromUserName) {
		this.fromUserName = new String(fromUserName);
	}
	
	public void setItemMasterId(long itemMasterId) {
		this.itemMasterId = itemMasterId;
	}
	
	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
	}
	
	public void setDurability(int durability) {
		this.durability = durability;
	}
	
	public int getPresentId()
	{
		return this.presentId;
	}
	
	public long getFromCharacterId()
	{
		return this.fromCharacterId;
	}
	
	public String getFromUserName()
	{
		return this.fromUserName;
	}
	
	public long getItemMasterId()
	{
		return this.itemMasterId;
	}
	
	public int getItemNum()
	{
		return this.itemNum;
	}
	
	public int getDurability()
	{
		return this.durability;
	}
	
	public long getStrengthValue()
	{
		return this.strengthValue;
	}
	
	public long getReservation01()
	{
		return this.reservation01;
	}
	
	public long getReservation02()
	{
		return this.reservation02;
	}
	
	public long getReservation03()
	{
		return this.reservation03;
	}
	
	public long getReservation04()
	{
		return this.reservation04;
	}
	
	public long getReservation05()
	{
		return this.reservation05;
	}
	
	public long getReservation06()
	{
		return this.reservation06;
	}
	
	
}
