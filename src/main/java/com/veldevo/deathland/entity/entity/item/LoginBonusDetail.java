/*
 * Carries one row of login bonus settings as plain fields with getters and setters and no
 * validation. The row holds a bonus ID, a day count, friend points, money and coins, and two item
 * ID and count pairs. Every field stays zero until set.
 */
package com.veldevo.deathland.entity.entity.item;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * ログインボーナスの設定データ
 */
public class LoginBonusDetail implements Entity{
	private static final long serialVersionUID = -4856002475188727130L;
	
	/**ID*/
	private long id;
	/**ボーナスID*/
	private long bonus_id;
	/**ログイン日数(継続つづける)*/
	private int days;
	/**フレンドポイント獲得数*/
	private int friend_point;
	/**通貨*/
	private int money;
	/**コイン*/
	private int coin;
	/**アイテムＩＤ１*/
	private long item_01_id;
	/**アイテム数*/
	private int item_01_num;
	/**アイテムＩＤ２*/
	private long item_02_id;
	/**アイテム数*/
	private int item_02_num;
	/**
	 * bonus_id is a separate field from id, which is this row's own identifier.
	 */
	public long getBonus_id() {
		return bonus_id;
	}
	public void setBonus_id(long bonus_id) {
		this.bonus_id = bonus_id;
	}
	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public int getFriend_point() {
		return friend_point;
	}
	public void setFriend_point(int friend_point) {
		this.friend_point = friend_point;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public int getCoin() {
		return coin;
	}
	public void setCoin(int coin) {
		this.coin = coin;
	}
	public long getItem_01_id() {
		return item_01_id;
	}
	public void setItem_01_id(long item_01_id) {
		this.item_01_id = item_01_id;
	}
	/**
	 * Count paired with item_01_id; the second item uses its own pair, item_02_id and item_02_num.
	 */
	public int getItem_01_num() {
		return item_01_num;
	}
	public void setItem_01_num(int item_01_num) {
		this.item_01_num = item_01_num;
	}
	public long getItem_02_id() {
		return item_02_id;
	}
	public void setItem_02_id(long item_02_id) {
		this.item_02_id = item_02_id;
	}
	public int getItem_02_num() {
		return item_02_num;
	}
	public void setItem_02_num(int item_02_num) {
		this.item_02_num = item_02_num;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
