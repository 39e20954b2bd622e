/*
 * Bean for one lobby event master row, filled through setters, that holds a priority for choosing
 * among events and the file IDs of an event script and its text.
 */
package com.veldevo.deathland.entity.entity.event;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * ロビーイベントのマスターテーブルの行
 */
public class LobbyEvent implements Entity {

	private static final long serialVersionUID = 8647722188102575974L;

	/** ID */
	private long id;
	/** 大きいほど優先 */
	private int priority;
	/** イベントスクリプト(nke)のファイルID */
	private long file_event_script_event_id;
	/** イベントテキスト(nkt)のファイルID */
	private long file_event_script_text_id;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Returned exactly as stored; any ordering of events by priority happens in the caller.
	 */
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Both file IDs are plain longs, and this row does not check that the files exist.
	 */
	public long getFile_event_script_event_id() {
		return file_event_script_event_id;
	}

	public void setFile_event_script_event_id(long file_event_script_event_id) {
		this.file_event_script_event_id = file_event_script_event_id;
	}

	public long getFile_event_script_text_id() {
		return file_event_script_text_id;
	}

	public void setFile_event_script_text_id(long file_event_script_text_id) {
		this.file_event_script_text_id = file_event_script_text_id;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
