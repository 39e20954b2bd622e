/*
 * Holds one suggestion row as a mutable bean: message text, an NPC code, a priority, three
 * per-platform flags and a player-level window. Each field has a plain getter and setter with no
 * checks. The id accessors and getSerialVersionUID override Entity, so generic entity code can
 * read and assign the key without knowing this type.
 */
package com.veldevo.deathland.entity.entity.suggestion;

import com.veldevo.deathland.entity.entity.Entity;

public class Suggestion implements Entity {

	private static final long serialVersionUID = -559654068841784772L;

	private long id;
	private String message;
	private int npc_code;
	private int priority;//優先度
	private int enabled_android;// 0:無効, 1:有効
	private int enabled_ios;
	private int enabled_kindle;
	private int level_min;// 条件 ログイン者のレベルが>=で表示
	/**
	 * Nothing here checks that level_min does not exceed level_max, so a row with 10 and 5 is
	 * stored as given.
	 */
	private int level_max;// 　　　　　　　　　 <=

	@Override
	public long getId() {
		return this.id;
	}
	@Override
	public void setId(long id) {
		this.id = id;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	public int getNpc_code() {
		return npc_code;
	}
	public void setNpc_code(int npc_code) {
		this.npc_code = npc_code;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public int getEnabled_android() {
		return enabled_android;
	}
	public void setEnabled_android(int enabled_android) {
		this.enabled_android = enabled_android;
	}
	public int getEnabled_ios() {
		return enabled_ios;
	}
	public void setEnabled_ios(int enabled_ios) {
		this.enabled_ios = enabled_ios;
	}
	public int getEnabled_kindle() {
		return enabled_kindle;
	}
	public void setEnabled_kindle(int enabled_kindle) {
		this.enabled_kindle = enabled_kindle;
	}
	public int getLevel_min() {
		return level_min;
	}
	public void setLevel_min(int level_min) {
		this.level_min = level_min;
	}
	public int getLevel_max() {
		return level_max;
	}
	public void setLevel_max(int level_max) {
		this.level_max = level_max;
	}
	/**
	 * Static twin of getSerialVersionUID that returns the same constant without needing an
	 * instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
