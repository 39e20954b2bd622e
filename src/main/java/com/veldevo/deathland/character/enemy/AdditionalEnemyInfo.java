/*
 * Carries the data for one enemy to be added to an area: identity, HP, X/Z position and facing,
 * group, parent ID, how it is inserted, and an ability condition and text. All fields are set once
 * in the constructor and read through getters. There are no setters, but the fields are
 * package-private, so classes in the same package can read and write them directly.
 */
package com.veldevo.deathland.character.enemy;

public class AdditionalEnemyInfo {
	long unitID;
	long monsterId;
	int curHP;
	int maxHP;
	/**
	 * Only X and Z are stored; there is no height field.
	 */
	float posX;
	float posZ;
	float angle;
	int groupId;
	long parentMmoId;
	int insertType;
	int insertDistance;
	float insertAngleY;
	int abilityCondition;
	String abilityText;

	
	/**
	 * Parameters follow field order. Neighbouring parameters share types (curHP and maxHP as ints,
	 * posX, posZ and angle as floats), so swapped arguments still compile.
	 */
	public AdditionalEnemyInfo(	long 	unitID			// 追加エネミーの識別ID
			,long 	monsterId  		// 敵のID
			,int 	curHP  			// 現在HP
			,int 	maxHP 		 	// 最大HP
			,float 	posX 			// X座標
			,float 	posZ 			// Z座標
			,float 	angle 			// 向いている角度
			,int 	groupId 		// 軍ID
			,long 	parentMmoId 	// 召喚モンスター時に設定
			,int 	insertType 		// 追加する際の手段
			,int 	insertDistance 	// 追加する際の距離
			,float 	insertAngleY 	// 追加する際の方向
			,int 	abilityCondition // アビリティの条件
			,String 	abilityText) {	// アビリティのテキスト
		super();
		this.unitID = unitID;
		this.monsterId = monsterId;
		this.curHP = curHP;
		this.maxHP = maxHP;
		this.posX = posX;
		this.posZ = posZ;
		this.angle = angle;
		this.groupId = groupId;
		this.parentMmoId = parentMmoId;
		this.insertType = insertType;
		this.insertDistance = insertDistance;
		this.insertAngleY = insertAngleY;
		this.abilityCondition = abilityCondition;
		this.abilityText = abilityText;
	}

	public long getUnitID() {
		return unitID;
	}

	public long getMonsterId() {
		return monsterId;
	}

	public int getCurHP() {
		return curHP;
	}

	public int getMaxHP() {
		return maxHP;
	}

	public float getPosX() {
		return posX;
	}

	public float getPosZ() {
		return posZ;
	}

	public float getAngle() {
		return angle;
	}

	public int getGroupId() {
		return groupId;
	}

	public long getParentMmoId() {
		return parentMmoId;
	}

	public int getInsertType() {
		return insertType;
	}

	public int getInsertDistance() {
		return insertDistance;
	}

	public float getInsertAngleY() {
		return insertAngleY;
	}

	public int getAbilityCondition() {
		return abilityCondition;
	}

	public String getAbilityText() {
		return abilityText;
	}

}
