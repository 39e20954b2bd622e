/*
 * Holds one shop entry: a button label, a price type, a price adjustment and the master ID of the
 * item it sells. getItem turns that ID into an Item through ItemFacade.
 */
package com.veldevo.deathland.entity.entity.item;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.facade.item.ItemFacade;

public class ShopItem implements Entity{
	private static final long serialVersionUID = 7842584669302586685L;
	/**ID*/
	private long id;
	/**ﾎﾞﾀﾝ表記*/
	private String shop_name;
	/**商品マスタID*/
	private long item_master_id;
	/**価格タイプ*/
	private int price_type;
	/**価格補正*/
	private int price_adjustment;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getShop_name() {
		return shop_name;
	}
	public long getItem_master_id() {
		return item_master_id;
	}
	public int getPrice_type() {
		return price_type;
	}
	public int getPrice_adjustment() {
		return price_adjustment;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public void setItem_master_id(long master_id) {
		this.item_master_id = master_id;
	}
	public void setPrice_type(int price_type) {
		this.price_type = price_type;
	}
	public void setPrice_adjustment(int price_adjustment) {
		this.price_adjustment = price_adjustment;
	}
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	/**
	 * Queries ItemFacade.get().findById with the current item_master_id on each call and keeps
	 * nothing. After setItem_master_id is called, the next getItem therefore looks up the new ID.
	 */
	public Item getItem(){
		return ItemFacade.get().findById(item_master_id);
	}
}
