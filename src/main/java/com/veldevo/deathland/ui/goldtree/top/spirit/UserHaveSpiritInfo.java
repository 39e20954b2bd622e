/*
 * Holds one player-owned spirit together with the action string, possession flag, slot index and
 * edit flag that spirit UI lists use for it. Each constructor loads the given spirit into a new
 * UserSpirit through update, while setSpirit stores the reference it is given.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.entity.entity.spirit.UserSpirit;

import java.io.Serializable;

/**
 * <pre>
 * プレイヤーが所有する精霊の情報を持たせる
 * </pre>
 */
public class UserHaveSpiritInfo implements Serializable {

	/** 精霊 */
	private UserSpirit spirit = null;

	/** アクション */
	private String action = "";

	/** セット装備中かどうかの判断 */
	private boolean possession = false;

	/** スロットのインデックス */
	private int slotIndex = -1;

	/** 現在プレイヤーが装備中か否か(各UIで設定のこと) */
	private boolean edit = true;

	/**
	 * Leaves slotIndex at -1 and edit at true.
	 */
	public UserHaveSpiritInfo(UserSpirit spirit, String action,
			boolean possession) {
		this.spirit = new UserSpirit();
		this.spirit.update(spirit);
		this.action = action;
		this.possession = possession;
	}

	public UserHaveSpiritInfo(UserSpirit spirit, String action,
			boolean possession, int slotIndex, boolean edit) {
		this.spirit = new UserSpirit();
		this.spirit.update(spirit);
		this.action = action;
		this.possession = possession;
		this.slotIndex = slotIndex;
		this.edit = edit;
	}

	public UserSpirit getSpirit() {
		return spirit;
	}

	public void setSpirit(UserSpirit spirit) {
		this.spirit = spirit;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	public boolean isPossession() {
		return possession;
	}

	public void setPossession(boolean possession) {
		this.possession = possession;
	}

	public int getSlotIndex() {
		return slotIndex;
	}

	public void setSlotIndex(int slotIndex) {
		this.slotIndex = slotIndex;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public boolean isEdit() {
		return edit;
	}

	/**
	 * コンストラクタ
	 * @param obj このクラスのインスタンス
	 */
	public UserHaveSpiritInfo(UserHaveSpiritInfo obj) {
		// A null source leaves a new empty spirit and the field defaults: action "", possession
		// false, slotIndex -1 and edit true.
		spirit = new UserSpirit();
		if (obj != null) {
			this.spirit.update(obj.spirit);
			this.action = obj.action;
			this.possession = obj.possession;
			this.slotIndex = obj.slotIndex;
			this.edit = obj.edit;
		}
	}

}
