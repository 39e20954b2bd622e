/*
 * Holds one row of always-active ability data and turns its content_json text into a key-to-value
 * map on demand. getAbilityList parses the text on its first call and caches the map, so later
 * reads reuse it and never see a content_json set afterwards.
 */
package com.veldevo.deathland.entity.entity.ability;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 常時発動能力のレコード受け口クラス
 *
 */
public class AbilityAdditional implements Entity {
	
	private static final long serialVersionUID = 2450202641637740522L;
	
	/** id */
	private long id;
	/** master_kind : マスタータイプ */
	private int master_kind;
	/** master_id : マスターID */
	private long master_id;
	/** under_lv */
	private int under_lv;
	
	/** content_json : 以下のフォーマット。
	 * [ [x,k] , [x,k] ]
	 */
	private String content_json;
	
	/**
	 * Parsed form of content_json, built by getAbilityList; null means not parsed yet, and
	 * setContent_json does not clear it.
	 */
	private Map<Integer, Integer> abilityList = null;

	/**
	 * 取得
	 */
	@Override
	public long getId() {
		return id;
	}

	public int getMaster_kind() {
		return master_kind;
	}

	public long getMaster_id() {
		return master_id;
	}

	public int getUnder_lv() {
		return under_lv;
	}

	public String getContent_json() {
		return content_json;
	}
	
	public Map<Integer, Integer> getAbilityList() {
		if (abilityList == null) {
			abilityList = new HashMap<Integer, Integer>();
			// A null content_json skips parsing and leaves the cached map empty.
			try{
				if (content_json != null) {
					if (LogUtil.isEnable()) {
						LogUtil.logi(getClass().getName(), "content_json = " + content_json);
					}
					// Ideographic commas become ASCII commas, and the converted text is written
					// back, so getContent_json and toString show it afterwards.
					content_json = content_json.replace('、', ',');
					JSONArray json = new JSONArray(content_json);
					// Example: "[[1,10],[2,20]]" gives {1=10, 2=20}; the first element is the key,
					// and a repeated key keeps the later value.
					for (int i = 0; i < json.length(); i++) {
						JSONArray parm = json.getJSONArray(i);
						if (parm != null) {
							abilityList.put(parm.getInt(0), parm.getInt(1));
						}
					}
				}
			} catch(Exception e){
		    	// Entries added before a failing element stay, and the map is still cached, so the
		    	// broken text is not parsed again.
		    	if (LogUtil.isEnable()) {
		    		LogUtil.loge(getClass().getName(), "JsonError e = " + e.getMessage());
		    	}
			}
		}
		return abilityList;
	}
	
	/**
	 * 設定
	 */
	@Override
	public void setId(long id) {
		this.id = id ;
	}

	public void setMaster_kind(int master_kind) {
		this.master_kind = master_kind;
	}

	public void setMaster_id(long master_id) {
		this.master_id = master_id;
	}

	public void setUnder_lv(int under_lv) {
		this.under_lv = under_lv;
	}

	public void setContent_json(String content_json) {
		this.content_json = content_json;
	}
	
	// toString
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("AbilityAdditional id=" + getId());
		sb.append(",master_kind=" + getMaster_kind());
		sb.append(",master_id=" + getMaster_id());
		sb.append(",under_lv=" + getUnder_lv());
		sb.append(",content_json=" + getContent_json());
		return sb.toString();
	}

	/**
	 * serialVersionUID取得
	 */
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
