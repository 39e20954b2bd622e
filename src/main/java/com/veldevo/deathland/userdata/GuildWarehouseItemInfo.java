/*
 * Extends an inventory entry with guild-warehouse usage data: an enable flag, an end time, a user
 * name and a use-limit count, all plain get/set fields with no checks tying them together.
 */
package com.veldevo.deathland.userdata;

public class GuildWarehouseItemInfo extends InventoryItemInfo {
	private boolean enable = false;				// 使用可否
	private long endTime = 0;					// 使用可否の判断に必要
	private String userName = null;				// enable=false時の表示に使う
	private int useLimitNum = 0;				// 使用回数

	public GuildWarehouseItemInfo(BagItem userItem, boolean enable,long endTime, String userName, int useLimitNum) {
		// The parent constructor reads the item through the bag item, so userItem must not be null
		// here.
		super(userItem);
		this.enable = enable;
		this.endTime = endTime;
		this.userName = userName;
		this.useLimitNum = useLimitNum;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public int getUseLimitNum() {
		return useLimitNum;
	}
	public void setUseLimitNum(int useLimitNum) {
		this.useLimitNum = useLimitNum;
	}

}
