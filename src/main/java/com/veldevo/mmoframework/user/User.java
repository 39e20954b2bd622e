/*
 * Holds one user's profile and game state as plain mutable fields that are read and written
 * through getters and setters, with no validation on any value. A single shared instance is
 * created when the class loads and is handed out by getLocalUser. Spirit levels and spirit master
 * ids are kept in parallel arrays of EQUIP_SPIRIT_NUM slots. They are filled either by swapping in
 * a whole array or by writing six values in place. setPlayingCharacter links the user and its
 * character in both directions.
 */
package com.veldevo.mmoframework.user;

import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.user.system.UUIDType;

/**
 * ユーザーの情報を扱うクラス。
 * ユーザ個人ごとのステータスも保持する
 */
public class User {
	public static final int OTHER_USER_SHOW_SPIRIT_NUM = 3;
	public static final int EQUIP_DEFAULT_SPIRIT_NUM = 3;
	/**
	 * Sizes both spirit arrays; the six-value setters write indexes 0 to 5, so they rely on this
	 * being at least 6.
	 */
	public static final int EQUIP_SPIRIT_NUM = 6;

	/**
	 * Created eagerly at class initialization and never reassigned here, so getLocalUser returns
	 * the same object on every call.
	 */
	private static User localUser = new User();

	private String name = "NO_NAME";
	private long masterID; // ユーザのマスター ID
	private String email;
	private int level = 0;
	private int status = 0;
	private int spiritLevel[] = new int[EQUIP_SPIRIT_NUM]; // 精霊のレベル
	private long spiritMasterId[] = new long[EQUIP_SPIRIT_NUM]; // 精霊のマスターID
	private long guildId = 0; // 所属ギルドID
	private long guildUserId = 0; // ギルドユーザーID
	private int useFlag = 0; // 利用フラグ
	private int noMessageBlock = 0; // 掲示板通知拒否
	private int targetLevel = 0; // 目標レベル
	private int rewordCondition = 0; // 報酬条件クリア状態
	private String profileMessage = "";
	private long lastLoginTime = 0; // 最終ログイン時間
	private int characterType = 0; // キャラ画

	/**
	 * Stays null until setParam is called, so callers of getParam must handle null.
	 */
	private int param[] = null;

	private String balloonComment = "";

	/**
	 * このユーザーがプレイ中のキャラクター
	 */
	private PlayerCharacter playingCharacter;
	/**
	 * -1 means no id has been assigned yet; it is set by setMmoTempID and read back through
	 * getMmoPlayerID.
	 */
	private int mmoTempID = -1;

	/**
	 * デバイスID
	 */
	private long deviceID;

	/**
	 * ユーザーのEZ番号。
	 */
	private String ezNumber;

	/** ユーザーのUUID生成形態。 */
	private UUIDType uuidType = UUIDType.UUIDTypeDefault;

	public User() {
		this.setName("NO_NAME");
	}

	public static User getLocalUser() {
		return localUser;
	}

	public PlayerCharacter getPlayingCharacter() {
		return playingCharacter;
	}

	/**
	 * 任意の character をセットし親の User をこのユーザに指定する
	 *
	 * @param character
	 */
	public void setPlayingCharacter(PlayerCharacter character) {
		// The field is assigned before the back-link, so a null character leaves playingCharacter
		// null and the next line throws NullPointerException.
		this.playingCharacter = character;
		character.setParentUser(this);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setMmoTempID(int id) {
		mmoTempID = id;
	}

	public int getMmoPlayerID() {
		return mmoTempID;
	}

	public long getMasterID() {
		return masterID;
	}

	public void setMasterID(long masterID) {
		this.masterID = masterID;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * 新たなアクションを起こさせたくない状態かどうかを返す。現状は常に false。
	 *
	 * @return
	 */
	public boolean isBusy() {
		return false;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int[] getSpiritLevel() {
		// Returns the internal array itself, so writes through it change this user's spirit
		// levels.
		return spiritLevel;
	}

	public int getSpiritLevel(int index) {
		// An index outside the array, 0 to 5 by default, throws ArrayIndexOutOfBoundsException.
		return spiritLevel[index];
	}

	public void setSpiritLevel(int[] spiritLevel) {
		// Keeps the given array reference rather than a copy; if that array is shorter than six,
		// the six-value overload will later throw.
		this.spiritLevel = spiritLevel;
	}

	public void setSpiritLevel(int s1, int s2, int s3, int s4, int s5, int s6) {
		// Writes into the current array in place, so anyone holding the array from getSpiritLevel
		// sees the new values.
		spiritLevel[0] = s1;
		spiritLevel[1] = s2;
		spiritLevel[2] = s3;
		spiritLevel[3] = s4;
		spiritLevel[4] = s5;
		spiritLevel[5] = s6;
	}

	public long[] getSpiritMasterId() {
		return spiritMasterId;
	}

	public long getSpiritMasterId(int index) {
		return spiritMasterId[index];
	}

	/**
	 * Same reference rule as setSpiritLevel(int[]): the array is stored as given, and a shorter
	 * one makes the six-value overload throw.
	 */
	public void setSpiritMasterId(long[] spiritMasterId) {
		this.spiritMasterId = spiritMasterId;
	}

	public void setSpiritMasterId(long s1, long s2, long s3, long s4, long s5, long s6) {
		spiritMasterId[0] = s1;
		spiritMasterId[1] = s2;
		spiritMasterId[2] = s3;
		spiritMasterId[3] = s4;
		spiritMasterId[4] = s5;
		spiritMasterId[5] = s6;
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

	public int getUseFlag() {
		return useFlag;
	}

	public void setUseFlag(int useFlag) {
		this.useFlag = useFlag;
	}

	public int getNoMessageBlock() {
		return noMessageBlock;
	}

	public void setNoMessageBlock(int noMessageBlock) {
		this.noMessageBlock = noMessageBlock;
	}

	public int getTargetLevel() {
		return targetLevel;
	}

	public void setTargetLevel(int targetLevel) {
		this.targetLevel = targetLevel;
	}

	public int getRewordCondition() {
		return rewordCondition;
	}

	public void setRewordCondition(int rewordCondition) {
		this.rewordCondition = rewordCondition;
	}

	public String getProfileMessage() {
		return profileMessage;
	}

	public void setProfileMessage(String profileMessage) {
		this.profileMessage = profileMessage;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setCharacterType(int characterType) {
		this.characterType = characterType;
	}

	public int getCharacterType() {
		return characterType;
	}

	public int[] getParam() {
		return param;
	}

	public void setParam(int[] param) {
		this.param = param;
	}

	public String getBalloonComment() {
		return balloonComment;
	}

	public void setBalloonComment(String balloonComment) {
		this.balloonComment = balloonComment;
	}

	public long getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(long deviceID) {
		this.deviceID = deviceID;
	}

	public String getEzNumber() {
		return ezNumber;
	}

	public void setEzNumber(String ezNumber) {
		this.ezNumber = ezNumber;
	}

	public UUIDType getUuidType() {
		return uuidType;
	}

	public void setUuidType(UUIDType uuidTypeIn) {
		this.uuidType = uuidTypeIn;
	}

}
