/*
 * Holds one party member's display and status data (appearance, HP/MP, equipment IDs, equipped
 * spirits, guild and profile text) and exposes it through the UnitParameterGettable getters. set
 * copies another member's state into this one, making new arrays for equipment, durability and
 * belt items while sharing the spirit objects. When updateJoinStatus is false, a JOIN status
 * already held is kept. equipMasterIds starts with 20 slots, 0–9 for equipment and 10–19 for
 * costumes. A non-zero currentSpirit picks an entry of equippedSpirits by subtracting 30, and 0
 * selects the shared default spirit. The buff getters and getTimeMsOfSendAM return fixed empty or
 * zero values.
 */
package com.veldevo.deathland.quest;

import com.veldevo.deathland.character.player.UtsusemiRentalSettings;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.online.notify.UnitParameterGettable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PartyMember implements Serializable, UnitParameterGettable {

	// --------------------------------------------------------------------------------------- Fields

	/** デフォルトの精霊 精霊なし(currentSpiritが0)のとき使う */
	private static PartyMemberSpirit stdSpirit = new PartyMemberSpirit(0, 0, 0, 0, 0, 0, 0, 0);

	/**
	 * Starts as EMPTY; in the code here it changes only through setData_status or when set copies
	 * it from another member.
	 */
	enum DATA_STATUS {
		EMPTY			, // 空
		ROOM_DATA_ONLY	, // Room情報だけ
		FULL_DATA		, // すべてあり
		;
	}
	private DATA_STATUS data_status = DATA_STATUS.EMPTY;

	private long charaId;
	private String userName;
	private int level;
	private int facePattern;
	private int skinColor;
	private int bodySize;
	private int hairStyle;
	private int hairColor;
	private int sex;
	private int curHP;
	private int maxHP;
	private int curMP;
	private int maxMP;
	private int currentSpirit; // 0:なし 30-35:精霊のスロット
	private long slot30weapon;
	private long weaponMasterId;
	/**
	 * Fixed at two slots. setBeltItems writes into this array element by element, and only set
	 * replaces it, with a clone.
	 */
	private long[] beltItems = new long[2];
	/**
	 * Starts with 20 slots. setEquipIds fills from index 0 and setCostumeIds from index 10, while
	 * setEquipMstIds and set can replace the array with one of any length.
	 */
	private long[] equipMasterIds = new long[10+10];
	/**
	 * Stays null until setEquipDurability or set assigns it. set leaves it unchanged when the
	 * source's array is null or empty.
	 */
	private int[] equipDurability;
	/**
	 * Always six entries: the constructor fills each with stdSpirit, and getCurrentEquippedSpirit
	 * indexes it by currentSpirit minus 30.
	 */
	private PartyMemberSpirit[] equippedSpirits = new PartyMemberSpirit[6];
	private List<PartyMemberSpirit> spiritsList = new ArrayList<PartyMemberSpirit>();
	private List<UserSpirit> equipSpiritList = new ArrayList<>(); // 装備中の精霊リスト

	private int overdose;

	private boolean dummyUser;

	private boolean isFriend;

	private JOIN_STATUS joinStatus;

	private long guildId;
	private long guildUserId;
	/** 仮のサービス情報 */
	private int dummyRentalInfo;

	private String guildName;
	private int guildLeaderFlg;
	private String title;
	private String message;
	private long lastLoginTime;

	/** 武器店パラメータ */
	private int weaponStrength;
	private int weaponDurability;

	/** フェローポイントボーナス */
	private int bonusFellowPoint;

	/** うつせみ貸出情報 */
	private UtsusemiRentalSettings utsusemiSettings = new UtsusemiRentalSettings();

	/** ふきだし吹き出しテキスト */
	private String balloonComment;

	// ------------------------------------------------------------------- Constructor

	public PartyMember() {
		setUserName("");
		setLevel(0);

		// Every slot points to the one static stdSpirit instance, so an unfilled slot reads as the
		// default spirit for every member.
		for (int i = 0; i < 6; i++) {
			this.equippedSpirits[i] = stdSpirit;
		}

		// String fields start as empty strings rather than null, so getGuildShortName works on a
		// freshly built member.
		joinStatus		= JOIN_STATUS.NONE;
		guildId			= 0;
		guildUserId		= 0;
		dummyRentalInfo = 0;
		guildName		= "";
		guildLeaderFlg	= 0;
		title			= "";
		message			= "";
		lastLoginTime	= 0;
		bonusFellowPoint = 0;
		balloonComment	= "";
	}

	// ---------------------------------------------------------------------- Method

	/** 情報セット */
	public void set(PartyMember m) {
		set(m, true);
	}

	/** 情報セット
	 * @param updateJoinStatus 参加したか（待機か）の属性を更新するかどうか。
	 * 		falseのときはJOINなら維持する。
	 */
	public void set(PartyMember m, boolean updateJoinStatus) {

		// A null source leaves this member unchanged. Fields not copied below, which are isFriend,
		// weaponMasterId, weaponStrength and weaponDurability, keep this member's own values.
		if (m == null) return;

		data_status = m.data_status;

		charaId = m.charaId;

		// Copies into a new array sized to the source, so the two members do not share it. A null
		// or empty source array leaves this member's array as it was; the durability array below
		// follows the same rule.
		if (m.equipMasterIds != null && m.equipMasterIds.length != 0) {
			equipMasterIds = new long[m.equipMasterIds.length];
			System.arraycopy(m.equipMasterIds, 0, equipMasterIds, 0, m.equipMasterIds.length);
		}

		if (m.equipDurability != null && m.equipDurability.length != 0) {
			equipDurability = new int[m.equipDurability.length];
			System.arraycopy(m.equipDurability, 0, equipDurability, 0, m.equipDurability.length);
		}

		userName	= m.userName;
		level		= m.level;
		facePattern	= m.facePattern;
		skinColor	= m.skinColor;
		bodySize	= m.bodySize;
		hairStyle	= m.hairStyle;
		hairColor	= m.hairColor;
		sex			= m.sex;
		curHP		= m.curHP;
		maxHP		= m.maxHP;
		curMP		= m.curMP;
		maxMP		= m.maxMP;
		currentSpirit	= m.currentSpirit;
		slot30weapon	= m.slot30weapon;

		// The array is copied, not shared with m, so a later setBeltItems on either member writes
		// into that member only.
		beltItems = m.beltItems.clone();

		// Copies all six spirit references into this member's existing array. The lengths match
		// because both arrays are created with six entries and only their elements are ever
		// reassigned. The spirit objects themselves stay shared with m.
		System.arraycopy(m.equippedSpirits, 0, this.equippedSpirits, 0, m.equippedSpirits.length);
		// The list is emptied and refilled rather than replaced, so this member keeps the list
		// object it already holds while its elements are the same objects m holds.
		spiritsList.clear();
		for (PartyMemberSpirit sp : m.spiritsList) this.spiritsList.add(sp);

		/** equipSpiritListは完全書き換え */
		equipSpiritList.clear();
		for (UserSpirit sp : m.equipSpiritList) this.equipSpiritList.add(sp);

		overdose	= m.overdose;

		dummyUser = m.dummyUser;

		// Example with updateJoinStatus false: this member is JOIN and m is NONE, so the result
		// stays JOIN. If this member is NONE and m is JOIN, the result becomes JOIN.
		if (updateJoinStatus) {
			// 参加ステータスの取り込み
			joinStatus = m.joinStatus;
		} else {
			// 参加ステータスはJOINならJOINを絶対に維持する。それ以外なら取り込み。
			if (joinStatus != JOIN_STATUS.JOIN) {
				joinStatus = m.joinStatus;
			}
		}

		guildId			= m.guildId;
		guildUserId		= m.guildUserId;
		dummyRentalInfo	= m.dummyRentalInfo;

		guildName		= m.guildName;
		guildLeaderFlg	= m.guildLeaderFlg;
		title			= m.title;
		message			= m.message;
		lastLoginTime	= m.lastLoginTime;

		// Hands m's settings to this member's own settings object instead of storing m's
		// reference.
		utsusemiSettings.set(m.utsusemiSettings);
		bonusFellowPoint = m.bonusFellowPoint;
		balloonComment = m.balloonComment;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * idx must be 0–5; spirit slot number n belongs at index n minus 30.
	 */
	public void setEquippedSpirit(int idx, PartyMemberSpirit spirit){
		equippedSpirits[idx] = spirit;
	}

	public PartyMemberSpirit  getEquippedSpirit(int idx){
		return equippedSpirits[idx];
	}

	public long getCharaId() {
		return charaId;
	}

	public void setCharaId(long id) {
		charaId = id;
	}

	public void setLevel(int l) {
		level = l;
	}

	public int getLevel() {
		return level;
	}

	public PartyMemberSpirit getCurrentEquippedSpirit() {
		// Example: currentSpirit 0 returns stdSpirit and 32 returns equippedSpirits[2]. Any value
		// other than 0 or 30–35 gives an index outside the six-entry array and throws
		// ArrayIndexOutOfBoundsException.
		return getCurrentSpirit() == 0 ? stdSpirit: getEquippedSpirit(getCurrentSpirit() - 30);
	}

	// ---------------------------------------------------------> Implements UnitParamenterGettable

	@Override
	public int getFace() {
		return facePattern;
	}

	@Override
	public int getSkinColor() {
		return skinColor;
	}

	public int getBodySize() {
		return bodySize;
	}

	@Override
	public int getHairStyle() {
		return hairStyle;
	}

	@Override
	public int getHairColor() {
		return hairColor;
	}

	@Override
	public int getSex() {
		return sex;
	}

	@Override
	public int getCurHP() {
		return curHP;
	}
	@Override
	public int getMaxHP() {
		return maxHP;
	}

	public int getCurMP() {
		return curMP;
	}
	public int getMaxMP() {
		return maxMP;
	}

	public int getCurrentSpirit() {
		return currentSpirit;
	}

	public long getSlot30weapon() {
		return slot30weapon;
	}

	public long[] getBeltItems() {
		// Returns the internal array, so writes through it change this member.
		return beltItems;
	}

	public void setFacePattern(int facePattern) {
		this.facePattern = facePattern;
	}

	public void setSkinColor(int skinColor) {
		this.skinColor = skinColor;
	}

	public void setBodySize(int bodySize) {
		this.bodySize = bodySize;
	}

	public void setHairStyle(int hairStyle) {
		this.hairStyle = hairStyle;
	}

	public void setHairColor(int hairColor) {
		this.hairColor = hairColor;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setCurHP(int curHP) {
		this.curHP = curHP;
	}

	public void setMaxHP(int maxHP) {
		this.maxHP = maxHP;
	}

	public void setCurMP(int curMP) {
		this.curMP = curMP;
	}

	public void setMaxMP(int maxMP) {
		this.maxMP = maxMP;
	}

	public void setCurrentSpirit(int currentSpirit) {
		this.currentSpirit = currentSpirit;
	}

	public void setSlot30weapon(long slot30weapon) {
		this.slot30weapon = slot30weapon;
	}

	public void setBeltItems(long[] beltItems) {
		// Copies into the existing two-slot array. A shorter input leaves the remaining slots
		// unchanged, and more than two elements throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < beltItems.length; i++) this.beltItems[i] = beltItems[i];
	}

	public void setEquipMstIds(long[] equipMasterIdx) {
		// Stores the given array itself, so the caller's later writes show up here. Its length
		// also decides how far setEquipIds and setCostumeIds can write.
		equipMasterIds = equipMasterIdx;
	}

	public void setEquipIds(long[] equipMasterIdx) {
		// Writes from index 0. With the 20-slot array, more than 10 values run on into the costume
		// slots that start at index 10.
		for (int i = 0; i < equipMasterIdx.length; i++) this.equipMasterIds[i] = equipMasterIdx[i];
	}

	public void setCostumeIds(long[] costumeMasterIdx) {
		// Offsets each index by 10, so costumeMasterIdx[3] lands in equipMasterIds[13]. On a
		// 20-slot array at most 10 values fit before the index runs past the end.
		for (int i = 0; i < costumeMasterIdx.length; i++) this.equipMasterIds[i + 10] = costumeMasterIdx[i];
	}

	@Override
	public long[] getEquipMstIds() {
		return equipMasterIds;
	}

	@Override
	public long getWeaponId() {
		// Reports slot30weapon as the weapon ID; weaponMasterId is a separate field that this
		// getter does not read.
		return slot30weapon;
	}

	public void setEquipDurability(int[] equipDurability) {
		// Keeps the caller's array rather than a copy.
		this.equipDurability = equipDurability;
	}

	public int[] getEquipDurability() {
		return equipDurability;
	}

	@Override
	public int getOverdose() {
		return overdose;
	}

	public void setOverdose(int overdose) {
		this.overdose = overdose;
	}

	public void setData_status(DATA_STATUS data_status) {
		this.data_status = data_status;
	}

	public DATA_STATUS getData_status() {
		return data_status;
	}


	@Override
	public String toString() {
		return "PartyMember  dummyUser=" + dummyUser
				+ ", charaId=" + charaId
				+ ", userName=" + userName
				+ ", level=" + level
				+ ", facePattern=" + facePattern
				+ ", skinColor=" + skinColor
				+ ", bodySize=" + bodySize
				+ ", hairStyle=" + hairStyle
				+ ", hairColor=" + hairColor
				+ ", sex=" + sex
				+ ", curHP=" + curHP
				+ ", maxHP=" + maxHP
				+ ", curMP=" + curMP
				+ ", maxMP=" + maxMP
				+ ", currentSpirit=" + currentSpirit
				+ ", slot30weapon=" + slot30weapon
				+ ", overdose=" + overdose
				+ ", dummyUser=" + dummyUser
				+ ", guildId=" + guildId
				+ ", guildUserId=" + guildUserId
				+ ", dummyRentalInfo=" + dummyRentalInfo
				+ ", guildName=" + guildName
				+ ", guildLeaderFlg=" + guildLeaderFlg
				+ ", title=" + title
				+ ", message=" + message
				+ ", lastLoginTime=" + lastLoginTime
				+ ", bonusFellowPoint=" + bonusFellowPoint
				+ ", balloonComment=" + balloonComment
			;
	}

	public boolean isDummyUser() {
		return dummyUser;
	}

	public void setDummyUser(boolean dummyUser) {
		this.dummyUser = dummyUser;
	}

	public JOIN_STATUS getJoinStatus() {
		return joinStatus;
	}

	public void setJoinStatus(JOIN_STATUS joinStatus) {
		this.joinStatus = joinStatus;
	}

	/**
	 * Both buff getters return a new all-zero 4×5 array on every call, so this member always
	 * reports no active buffs.
	 */
	@Override
	public long[][] getPositiveBuff() {
		return new long[4][5];
	}

	@Override
	public long[][] getNegativeBuff() {
		return new long[4][5];
	}

	public long getGuildId() {
		return guildId;
	}

	public void setGuildId(long guildId) {
		this.guildId = guildId;
	}

	public long getGuildUserId() {
		return guildUserId;
	}

	public void setGuildUserId(long guildUserId) {
		this.guildUserId = guildUserId;
	}

	/**
	 * @return the spiritsList
	 */
	public List<PartyMemberSpirit> getSpiritsList() {
		return spiritsList;
	}

	/**
	 * @param partySpirit PartyMemberSpirit の一つを追加
	 */
	public void addSpirit(PartyMemberSpirit partySpirit) {
		this.spiritsList.add(partySpirit);
	}

	/**
	 * @param spiritsList の丸ごと設定
	 */
	public void setSpiritsList(List<PartyMemberSpirit> spiritsList) {
		// Keeps the caller's list itself; a later set call clears and refills that same list.
		this.spiritsList = spiritsList;
	}


	/**
	 * 装備中のUserSpiritの追加。
	 * リストはクリアせず追加する
	 */
	public void addUserSpirit(UserSpirit userSpirit) {
		equipSpiritList.add(userSpirit);
	}

	public List<UserSpirit> getEquipSpiritList() {
		return equipSpiritList;
	}

	public int getDummyRentalInfo() {
		return dummyRentalInfo;
	}

	public void setDummyRentalInfo(int dummyRentalInfo) {
		this.dummyRentalInfo = dummyRentalInfo;
	}

	public String getGuildName() {
		return guildName;
	}

	public String getGuildShortName() {
		// Names longer than 10 characters become the first 9 plus an ellipsis, so a 12-character
		// name comes back as 10 characters. A name of exactly 10 is returned whole. guildName must
		// not be null here.
		return guildName.length() > 10 ? guildName.substring(0, 9) + "…" : guildName;
	}

	public void setGuildName(String guildName) {
		this.guildName = guildName;
	}

	public int getGuildLeaderFlg() {
		return guildLeaderFlg;
	}

	public void setGuildLeaderFlg(int guildLeaderFlg) {
		this.guildLeaderFlg = guildLeaderFlg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String guildLeaderTitle) {
		this.title = guildLeaderTitle;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	public UtsusemiRentalSettings getUtsusemiSettings() {
		return utsusemiSettings;
	}
	public void setUtsusemiSettings(UtsusemiRentalSettings src) {
		// Copies into the existing settings object through its set method, so this member keeps
		// its own instance.
		this.utsusemiSettings.set(src);
	}
	public void setUtsusemiSettings(int useFlag
			, int noMessageBlock
			, int targetLevel
			, int rewordCondition
			){
		// Only these four setters are called on the existing settings object.
		this.utsusemiSettings.setUseFlag(useFlag);
		this.utsusemiSettings.setNoMessageBlock(noMessageBlock);
		this.utsusemiSettings.setTargetLevel(targetLevel);
		this.utsusemiSettings.setRewordCondition(rewordCondition);
	}

	@Override
	public long getTimeMsOfSendAM() {
		// Always 0 for a party member.
		return 0;
	}

	public int getBonusFellowPoint() {
		return bonusFellowPoint;
	}

	public void setBonusFellowPoint(int bonusFellowPoint) {
		this.bonusFellowPoint = bonusFellowPoint;
	}

	public void setFriendFlg(boolean flg) {
		isFriend = flg;
	}

	public boolean isFriend() {
		return isFriend;
	}

	public String getBalloonComment() {
		return this.balloonComment;
	}

	public void setBalloonComment(String balloonComment) {
		this.balloonComment = balloonComment;
	}

	public long getWeaponMasterId() {
		return weaponMasterId;
	}

	public void setWeaponMasterId(long weaponMasterId) {
		this.weaponMasterId = weaponMasterId;
	}

	public int getWeaponDurability() {
		return weaponDurability;
	}

	public void setWeaponDurability(int weaponDurability) {
		this.weaponDurability = weaponDurability;
	}

	public int getWeaponStrength() {
		return weaponStrength;
	}

	public void setWeaponStrength(int weaponStrength) {
		this.weaponStrength = weaponStrength;
	}

	/**
	 * Both spirit buff list getters return a new empty list on each call.
	 */
	@Override
	public List<long[][]> getSpiritPositiveBuffList() {
		return new ArrayList<long[][]>();
	}

	@Override
	public List<long[][]> getSpiritNegativeBuffList() {
		return new ArrayList<long[][]>();
	}

}
