package com.veldevo.deathland.entity.entity.sound;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * Sound resource entry. Every field holds zero or null until its setter runs.
 */
public class Sound implements Entity {
	
	private static final long serialVersionUID = -2089728750908329817L;

	/**
	 * リソースのID
	 */
	private long id;
	
	/**
	 * リソースコード
	 */
	private long resource_code;
	/**
	 * ファイル名
	 */
	private String name;
	/**
	 * 音量
	 */
	private int volume;
	
	@Override
	public long getId() {
		return id;
	}

	/**
	 * @return the resource_code
	 */
	public long getResource_code() {
		return resource_code;
	}

	/**
	 * @return the fileName
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the volume
	 */
	public int getVolume() {
		return volume;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @param resource_code the resource_code to set
	 */
	public void setResource_code(long resource_code) {
		this.resource_code = resource_code;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param volume the volume to set
	 */
	public void setVolume(int volume) {
		// Any int is stored as is. Nothing here clamps or checks the volume range.
		this.volume = volume;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
