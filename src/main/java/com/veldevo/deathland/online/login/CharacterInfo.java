/*
 * Holds one character's profile and equipment as read from a server JSON object. A new instance
 * sizes the equipment array to the ten item keys. setInfo then fills every field from the JSON and
 * URL-decodes the text fields, so the fields mean nothing until setInfo has run.
 */
package com.veldevo.deathland.online.login;

import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.mmoframework.utils.LogUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class CharacterInfo {
	public long id;			///ID
	public String name;		///名前
	public int gender;		///性別
	public int rename;		///改名情報
	public String rename_message;
	public int hunterLevel;
	public int facePattern;
	public int skinColor;
	public int bodySize;
	public int hairStyle;
	public int hairColor;
	public long eqMasterIds[];
	/**
	 * The index order here fixes the slot order in eqMasterIds, and both setInfo and its log line
	 * use these positions.
	 */
	private static final String[] itemNames = { "armour01", "armour02", "armour03", "armour04", "armour05", "armour10", "armour11", "armour13", "armour20", "armour21" };

	public CharacterInfo() {
		this.eqMasterIds = new long[CharacterInfo.itemNames.length];
	}

	public void setInfo(final JSONObject jsonData) throws JSONException, UnsupportedEncodingException {
		this.id = jsonData.getLong("id");
		this.name = DLNetUtil.urlDecode(jsonData.getString("name"));
		this.gender = jsonData.getInt("sexuality");
		this.hunterLevel = jsonData.getInt("hunter_level");
		this.facePattern = jsonData.getInt("face_pattern");
		this.skinColor = jsonData.getInt("skin_color");
		this.bodySize = jsonData.getInt("body_size");
		this.hairStyle = jsonData.getInt("hair_style");
		this.hairColor = jsonData.getInt("hair_color");
		// Slots 5 to 7 are never read from the JSON and always hold -1. Every other slot reads its
		// key, so a missing key throws JSONException, and an id of 0 or below is stored as -1: 0
		// becomes -1 while 42 stays 42.
		for (int i = 0; i < this.eqMasterIds.length; ++i) {
			if (i < 5 || i > 7) {
				final long id = jsonData.getLong(CharacterInfo.itemNames[i]);
				this.eqMasterIds[i] = ((id > 0L) ? id : -1L);
			}
			else {
				this.eqMasterIds[i] = -1L;
			}
		}
		// The rename fields are optional; when absent, the previous values stay, which on a fresh
		// object are 0 and null.
		if (jsonData.has("rename")) {
			this.rename = jsonData.getInt("rename");
		}
		if (jsonData.has("rename_message")) {
			this.rename_message = DLNetUtil.urlDecode(jsonData.getString("rename_message"));
		}
		if (LogUtil.isEnable()) {
			LogUtil.logw("CharacterInfo", new StringBuilder().append("masterIDs: ").append(this.eqMasterIds[0]).append(", ").append(this.eqMasterIds[1]).append(", ").append(this.eqMasterIds[2]).append(", ").append(this.eqMasterIds[3]).append(", ").append(this.eqMasterIds[4]).append(", ").append(this.eqMasterIds[5]).append(", ").append(this.eqMasterIds[6]).append(", ").append(this.eqMasterIds[7]).append(", ").append(this.eqMasterIds[8]).append(", ").append(this.eqMasterIds[9]).toString());
		}
	}
}
