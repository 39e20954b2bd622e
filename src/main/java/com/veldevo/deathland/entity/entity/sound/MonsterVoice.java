package com.veldevo.deathland.entity.entity.sound;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * Voice data for one monster type, held in three fixed slots. The setters store values as given,
 * so any slot may stay null.
 */
public class MonsterVoice implements Entity {
	
	private static final long serialVersionUID = -8838271064425950326L;

	private long id;
	
	private int monster_type;
	
	private String voice_00;
	private String voice_01;
	private String voice_02;
	
	@Override
	public long getId() {
		return this.id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the monster_type
	 */
	public long getMonster_type() {
		// The int field is widened to long here, so callers only ever see values within the int
		// range.
		return monster_type;
	}

	/**
	 * @param monster_type the monster_type to set
	 */
	public void setMonster_type(int monster_type) {
		this.monster_type = monster_type;
	}

	/**
	 * @return the voice_00
	 */
	public String getVoice_00() {
		return voice_00;
	}

	/**
	 * @param voice_00 the voice_00 to set
	 */
	public void setVoice_00(String voice_00) {
		this.voice_00 = voice_00;
	}

	/**
	 * @return the voice_01
	 */
	public String getVoice_01() {
		return voice_01;
	}

	/**
	 * @param voice_01 the voice_01 to set
	 */
	public void setVoice_01(String voice_01) {
		this.voice_01 = voice_01;
	}

	/**
	 * @return the voice_02
	 */
	public String getVoice_02() {
		return voice_02;
	}

	/**
	 * @param voice_02 the voice_02 to set
	 */
	public void setVoice_02(String voice_02) {
		this.voice_02 = voice_02;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
