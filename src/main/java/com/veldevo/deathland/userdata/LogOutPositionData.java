/*
 * Holds one logout point: map ID, character ID, facing angle and world position, set through the
 * constructor or plain setters.
 */
package com.veldevo.deathland.userdata;

import com.veldevo.utils.Vector3F;

import java.io.Serializable;

public class LogOutPositionData implements Serializable {
	private long mapId = 0;						//マップID
	private long characterId = 0;				//キャラクタID
	private float angle = 0;					//角度
	/**
	 * Vector3F is in the manager's allow-list, so this field can be read back from the position
	 * file.
	 */
	private Vector3F position;					//直接の位置情報
	/**
	 * Leaves position null; only the four-argument constructor sets it.
	 */
	public LogOutPositionData(){
	}
	public LogOutPositionData(long mapId, long characterId, Vector3F position, float angle) {
		this.mapId = mapId;
		this.characterId = characterId;
		this.position = position;
		this.angle = angle;
	}
	public long getMapId() {
		return mapId;
	}
	public void setMapId(long mapId) {
		this.mapId = mapId;
	}
	public long getCharacterId() {
		return characterId;
	}
	public void setCharacterId(long characterId) {
		this.characterId = characterId;
	}
	public Vector3F getPosition() {
		return position;
	}
	public void setPosition(Vector3F position) {
		this.position = position;
	}
	public float getAngle() {
		return angle;
	}
	public void setAngle(float angle) {
		this.angle = angle;
	}
}
