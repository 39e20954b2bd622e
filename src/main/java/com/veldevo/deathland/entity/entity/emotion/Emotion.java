/*
 * Bean for one emotion master row, filled through its setters and read through its getters; it
 * links a motion key, a name text row and an animation type, and reports its enable column as a
 * boolean.
 */
package com.veldevo.deathland.entity.entity.emotion;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * エモーションのマスターテーブルの行
 */
public class Emotion implements Entity {

	private static final long serialVersionUID = 7059427806262497109L;

	/** ID */
	private long id;
	/** 再生するモーションのキー */
	private long emotion_id;
	/** 名称(emotion_name_masters)のID */
	private long emotion_name_id;
	/** Animation.ANIM_TYPE の序数 */
	private int anim_type;
	/** 0 以外なら一覧に出す */
	private int enable;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public long getEmotion_id() {
		return emotion_id;
	}

	public void setEmotion_id(long emotion_id) {
		this.emotion_id = emotion_id;
	}

	public long getEmotion_name_id() {
		return emotion_name_id;
	}

	public void setEmotion_name_id(long emotion_name_id) {
		this.emotion_name_id = emotion_name_id;
	}

	public int getAnim_type() {
		return anim_type;
	}

	public void setAnim_type(int anim_type) {
		this.anim_type = anim_type;
	}

	/**
	 * Any nonzero stored value counts as enabled, so 1 and -1 both give true and only 0 gives
	 * false.
	 */
	public boolean isEnable() {
		return enable != 0;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
