/*
 * Holds one combo's settings and its changing state. Every constructor argument stays fixed except
 * skillId, which setSkillId can replace. The ring size, current size and current duration are set
 * afterwards, so until their setters run, currentSize and currentDuration read 0 and
 * getComboRingSize reads null.
 */
package com.veldevo.deathland.skill.combo;

import com.veldevo.deathland.area.comboring.ComboRingSize;
import com.veldevo.deathland.system.BattleSystemProperties;

public class Combo {
	//combo_id
	private final int comboID;
	//combo_count
	private final int comboCount;
	//resist_type00
	private final int resist_type00;
	//size
	private final float size;
	//duration
	private final float duration;
	//targetID
	private final int targetID;
	//スキル発動キャラ ID
	private final int casterID;
	//スキルID
	private long skillId;
	//コンボエリアサイズ
	private ComboRingSize comboRingSize;
	//現在のコンボエリアサイズ
	private float currentSize;

	//現在のコンボエリア持続時間
	private float currentDuration;


	//************************************************
	//	コンストラクタ
	//************************************************
	public Combo(int comboID, int comboCount, int resist_type00, float size, float duration, int targetID, int casterID, long skillId){
		this.comboID = comboID;
		this.comboCount = comboCount;
		this.resist_type00 = resist_type00;
		this.size = size;
		this.duration = duration;
		// When the battle property to ignore combo targets is on, targetID is stored as 0 whatever
		// the caller passed, so every combo built then reports target 0.
		if(BattleSystemProperties.get().isEnableComboIgnoreTarget()){
			this.targetID = 0;
		} else {
			this.targetID = targetID;
		}

		this.casterID = casterID;

		this.skillId = skillId;
	}


	//************************************************
	//	ゲッター
	//************************************************
	public int getComboID(){
		return comboID;
	}

	public int getComboCount(){
		return comboCount;
	}

	public int getResist_type00(){
		return resist_type00;
	}

	public float getSize(){
		return size;
	}

	public float getDuration(){
		return duration;
	}

	public int getTargetID(){
		return targetID;
	}

	public int getCasterID(){
		return casterID;
	}

	public ComboRingSize getComboRingSize(){
		return comboRingSize;
	}
	public void setComboRingSize(int combo_ring_size){
		// The int is an ordinal into ComboRingSize.values(), so 0 picks the first constant. A
		// negative or too-large value throws ArrayIndexOutOfBoundsException and leaves the
		// previous ring size in place.
		comboRingSize = ComboRingSize.values()[combo_ring_size];
	}

	public float getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(float currentSize) {
		this.currentSize = currentSize;
	}
	public float getCurrentDuration() {
		return currentDuration;
	}
	public void setCurrentDuration(float currentDuration) {
		this.currentDuration = currentDuration;
	}

	public void setSkillId(long id){
		skillId = id;
	}

	public long getSkillId(){
		return skillId;
	}
}
