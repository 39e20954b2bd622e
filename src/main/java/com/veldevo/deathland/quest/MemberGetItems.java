/*
 * Per-member list of items gained in multiplayer, keyed by character id and user name. Items are
 * appended through addItem as GetItemData entries (item master id and count), and the copy
 * constructor rebuilds the list item by item, so the copy gets its own list and its own item
 * objects. GetItemData is an inner class, so each item stays tied to the MemberGetItems that
 * created it.
 */
package com.veldevo.deathland.quest;

import com.veldevo.mmoframework.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*=============================================================
 *
 * Document		: マルチプレイ用のメンバー毎の獲得アイテム保存クラス
 *
 ==============================================================*/
public class MemberGetItems implements Serializable {

	// キャラクタID, キャラクタ名
	private long characterId = 0L;
	private String userName = "";
	/**
	 * Starts as an empty list so addItem works after either constructor.
	 */
	private List<GetItemData> items = new ArrayList<GetItemData>();


	/*
	 * コンストラクタ
	 */
	public MemberGetItems(long characterId, String userName) {
		if (LogUtil.isEnable()) {
			LogUtil.logi("MemberGetItems", "new MemberGetItems(" + characterId + ", " + userName + ");");
		}
		this.characterId = characterId;
		// new String(userName) throws NullPointerException when userName is null.
		this.userName = new String(userName);
	}

	/*
	 * コピーコンストラクタ
	 */
	public MemberGetItems(MemberGetItems src) {
		// src must not be null, since it is dereferenced at once.
		characterId = src.characterId;
		userName = new String(src.userName);
		for (GetItemData data : src.getItems()) {
			// Re-adding through addItem makes new GetItemData objects owned by this copy;
			// duplicate item ids are kept as separate entries.
			this.addItem(data.itemMasterId, data.num);
		}
	}


	/*
	 * Getter/Setter
	 */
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
	public List<GetItemData> getItems() {
		// Returns the live list, so changes made by callers show up in this object.
		return items;
	}
	public void addItem(long itemMasterId, int num) {
		// Each call appends a new entry, so the same item id added twice gives two entries rather
		// than a summed count.
		items.add(new GetItemData(itemMasterId, num));
	}




	/*
	 * 獲得アイテムのデータクラス
	 */
	public class GetItemData implements Serializable {

		// アイテムID、個数
		private long itemMasterId = 0L;
		private int num = 0;

		public GetItemData(long itemMasterId, int num) {
			this.itemMasterId = itemMasterId;
			this.num = num;
		}

		public GetItemData(GetItemData src) {
			this.itemMasterId = src.itemMasterId;
			this.num = src.num;
		}

		public long getItemMasterId() {
			return itemMasterId;
		}
		public void setItemMasterId(long itemMasterId) {
			this.itemMasterId = itemMasterId;
		}
		public int getNum() {
			return num;
		}
		public void setNum(int num) {
			this.num = num;
		}

	}
}
