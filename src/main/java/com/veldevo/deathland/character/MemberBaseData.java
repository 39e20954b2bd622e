/*
 * Serializable profile data for one member: name, level, login state, current and equipped
 * spirits, and several counters. The constructor and setDefaultParam put the fields in the same
 * zeroed state, and copy takes every field from another instance. The two equip arrays are
 * six-slot arrays that reset and copy keep in step.
 */
package com.veldevo.deathland.character;

import com.veldevo.deathland.character.guild.LoginStatus;

import java.io.Serializable;
import java.util.Arrays;

public class MemberBaseData implements Serializable {

	/**
	 * Six slots, filled together with equipSpiritLevel by setDefaultParam and copy.
	 */
	protected long[] equipSpiritMasterId = new long[6];

	protected int[] equipSpiritLevel = new int[6];

	/**
	 * ユーザ名
	 */
	protected String userName = "";

	/**
	 * レベル
	 */
	protected int level = 0;

	/**
	 * ログイン状態
	 */
	protected LoginStatus loginStatus = LoginStatus.values()[0];

	/**
	 * 主人公のケモナーID
	 */
	protected long characterId = 0;

	/**
	 * 現在のチビケモナーレベル
	 */
	protected int currentSpiritLevel = 0;
	/**
	 * 現在のチビケモナーの親
	 */
	protected long currentSpiritMasterId = 0;

	/**
	 * デコイの使用(魔法反射)
	 */
	protected int utsusemiUseFlag = 0;

	protected int bonusFellowPoint;



	protected String worldName;



	protected int appliVersionCode;



	protected long lastLoginTime;



	protected int canBotUse;



	protected int maxSpiritRank;

	/**
	 * Only the fields without initializers are set here. The arrays are already zero, so the fills
	 * change nothing on a fresh object.
	 */
	public MemberBaseData(){
		Arrays.fill(equipSpiritMasterId, 0);
		Arrays.fill(equipSpiritLevel, 0);
		bonusFellowPoint = 0;
		worldName = "";
		appliVersionCode = 0;
		lastLoginTime = 0;
		canBotUse = 0;
		maxSpiritRank = 0;
	}


	/**
	 * Fills the existing arrays in place, so a caller still holding an array from a getter sees
	 * the zeros.
	 */
	protected void setDefaultParam(){
		this.userName = "";
		this.level = 0;
		this.loginStatus = LoginStatus.values()[0];
		this.characterId = 0;
		this.currentSpiritLevel = 0;
		this.currentSpiritMasterId = 0;
		this.utsusemiUseFlag = 0;
		Arrays.fill(equipSpiritMasterId, 0);
		Arrays.fill(equipSpiritLevel, 0);
		bonusFellowPoint = 0;
		worldName = "";
		appliVersionCode = 0;
		lastLoginTime = 0;
		canBotUse = 0;
		maxSpiritRank = 0;
	}

	/**
	 * 同じデータクラスに中身をコピーします
	 * @param data コピー元
	 */
	protected void copy(MemberBaseData data){
		this.userName = data.userName;
		this.level = data.level;
		this.loginStatus = data.loginStatus;
		this.characterId = data.characterId;
		this.currentSpiritLevel = data.currentSpiritLevel;
		this.currentSpiritMasterId = data.currentSpiritMasterId;
		this.utsusemiUseFlag = data.utsusemiUseFlag;
		System.arraycopy(data.equipSpiritMasterId, 0, this.equipSpiritMasterId, 0, data.equipSpiritMasterId.length);
		System.arraycopy(data.equipSpiritLevel, 0, this.equipSpiritLevel, 0, data.equipSpiritLevel.length);
		bonusFellowPoint = data.bonusFellowPoint;
		worldName = data.worldName;
		appliVersionCode = data.appliVersionCode;
		lastLoginTime = data.lastLoginTime;
		canBotUse = data.canBotUse;
		maxSpiritRank = data.maxSpiritRank;
	}


	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public LoginStatus getLoginStatus() {
		return loginStatus;
	}

	/**
	 * Takes an ordinal, so 0 selects the first LoginStatus. A value outside the enum's range
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void setLoginStatus(int loginStatus) {
		this.loginStatus = LoginStatus.values()[loginStatus];
	}

	public long getCharacterId() {
		return characterId;
	}

	public void setCharacterId(long characterId) {
		this.characterId = characterId;
	}

	public int getCurrentSpiritLevel() {
		return currentSpiritLevel;
	}


	public void setCurrentSpiritLevel(int currentSpiritLevel) {
		this.currentSpiritLevel = currentSpiritLevel;
	}


	public long getCurrentSpiritMasterId() {
		return currentSpiritMasterId;
	}


	public void setCurrentSpiritMasterId(long currentSpiritMasterId) {
		this.currentSpiritMasterId = currentSpiritMasterId;
	}

	public int getUtsusemiUseFlag() {
		return utsusemiUseFlag;
	}

	public void setUtsusemiUseFlag(int utsusemiUseFlag) {
		this.utsusemiUseFlag = utsusemiUseFlag;
	}

	/**
	 * Returns the live array, so writes through it change this object.
	 */
	public long[] getEquipSpiritMasterId() {
		return equipSpiritMasterId;
	}


	/**
	 * Keeps the caller's array itself with no length check. That length then governs copy.
	 */
	public void setEquipSpiritMasterId(long[] equipSpiritMasterId) {
		this.equipSpiritMasterId = equipSpiritMasterId;
	}


	public int[] getEquipSpiritLevel() {
		return equipSpiritLevel;
	}


	public void setEquipSpiritLevel(int[] equipSpiritLevel) {
		this.equipSpiritLevel = equipSpiritLevel;
	}

	public int getBonusFellowPoint() {
		return bonusFellowPoint;
	}

	public void setBonusFellowPoint(int fellowPoint) {
		this.bonusFellowPoint = fellowPoint;
	}


	public String getWorldName() {
		return worldName;
	}


	public void setWorldName(String worldName) {
		this.worldName = worldName;
	}


	public int getAppliVersionCode() {
		return appliVersionCode;
	}


	public void setAppliVersionCode(int appliVersionCode) {
		this.appliVersionCode = appliVersionCode;
	}


	public long getLastLoginTime() {
		return lastLoginTime;
	}


	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}


	public int getCanBotUse() {
		return canBotUse;
	}


	public void setCanBotUse(int canBotUse) {
		this.canBotUse = canBotUse;
	}


	public int getMaxSpiritRank() {
		return maxSpiritRank;
	}


	public void setMaxSpiritRank(int maxSpiritRank) {
		this.maxSpiritRank = maxSpiritRank;
	}


}
