/*
 * Holds one quest banner row as a serializable Entity, with plain fields written through setters
 * and read back through getters and no logic of its own. The fields have package access, so code
 * in the same package can also reach them directly. The row ties a banner to a floor and an item,
 * and carries a display switch, a priority, a texture id and a bitmask of the weekdays on which it
 * shows.
 */
package com.veldevo.deathland.entity.entity.quest;

import com.veldevo.deathland.entity.entity.Entity;

@SuppressWarnings("serial")
public class QuestBanner implements Entity {

	/**
	 * Returned by getSerialVersionUID, which the Entity interface requires, as well as serving
	 * Java serialization.
	 */
	private static final long serialVersionUID = 7019711268196025356L;

	/**
	 * テーブルの行ごとのID
	 */
	long id;
	
	/**
	 * ターゲットとなるフロアのID
	 */
	long floor_master_id;
	
	/**
	 * お知らせの種別
	 */
	int quest_type;
	
	/**
	 * お知らせ表示可否
	 */
	int show;
	
	/**
	 * 非固定のID
	 */
	long resource_id;
	
	/**
	 * お知らせの優先度
	 */
	int priority;
	
	/**
	 * 表示される曜日のビットフラグ
	 */
	int day_flag;
	
	/**
	 * ターゲットとなるアイテムのID
	 */
	long item_master_id;
	
	/**
	 * テクスチャID
	 */
	int texture_id;
	
	
	@Override
	public long getId() {
		return id;
	}
	
	/**
	 * タイプの取得
	 * @return タイプ
	 */
	public int getQuest_type() {
		return quest_type;
	}
	
	/**
	 * 表示・非表示の取得
	 * @return 表示・非表示
	 */
	public int getShow() {
		return show;
	}
	
	/**
	 * フロアIDの取得
	 * @return フロアID
	 */
	public long getFloor_master_id() {
		return floor_master_id;
	}
	
	/**
	 * 非固定のIDの取得
	 * @return 非固定のID
	 */
	public long getUnknown_quest_flag() {
		// This is the only read path for the value stored by setResource_id, because no getter
		// named after resource_id exists.
		return resource_id;
	}
	
	/**
	 * アイテムマスターIDの取得
	 * @return アイテムマスターID
	 */
	public long getItem_master_id() {
		return item_master_id;
	}
	
	/**
	 * 優先度の取得
	 * @return 優先度
	 */
	public int getPriority() {
		return priority;
	}
	
	/**
	 * <p>曜日情報の取得</p>
	 * 日曜（０桁目）～土曜（６桁目）を桁に対応させた２進数。<br/>
	 * 1111111ならば毎日有効
	 * @return 曜日情報
	 */
	public int getDay_flag() {
		// A day is active when its bit is set, so test weekday d (0 for Sunday) with (day_flag >>
		// d) & 1. For example, 65 (binary 1000001) covers Sunday and Saturday, and 1 covers Sunday
		// only.
		return day_flag;
	}
	
	/**
	 * テクスチャIDの取得
	 * @return テクスチャID
	 */
	public int getTexture_id() {
		return texture_id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}
	
	/**
	 * タイプの設定
	 */
	public void setQuest_type(int quest_type) {
		this.quest_type = quest_type;
	}

	/**
	 * 表示・非表示の設定
	 */
	public void setShow(int show) {
		this.show = show;
	}

	/**
	 * フロアIDの設定
	 */
	public void setFloor_master_id(long floor_master_id) {
		this.floor_master_id = floor_master_id;
	}

	/**
	 * These setters have no checks, so any value is stored as given.
	 */
	public void setResource_id(long resource_id) {
		this.resource_id = resource_id;
	}

	public void setItem_master_id(long item_master_id) {
		this.item_master_id = item_master_id;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setDay_flag(int day_flag) {
		this.day_flag = day_flag;
	}

	public void setTexture_id(int texture_id) {
		this.texture_id = texture_id;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
