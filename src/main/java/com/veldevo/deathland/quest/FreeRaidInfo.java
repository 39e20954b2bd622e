/*
 * Immutable record of one free raid listing: quest id, character name and level, guild name (empty
 * when not in a guild), player count, time limit and room id, all fixed by the constructor and
 * read back through getters only.
 */
package com.veldevo.deathland.quest;

/*=============================================================
 *
 * Document		: フリーレイド情報用クラス
 *
 ==============================================================*/
public class FreeRaidInfo {

	// クエストID
	private long questId;
	// キャラクター名
	private String charaName;
	// キャラレベル
	private int charaLevel;
	// ギルドに加入していないとき""
	private String guildName;
	// 参加人数
	private int playerNum;
	// 有効期限
	private long timeLimit;
	// 援護ID
	private long roomId;


	/**
	 * Values are stored exactly as passed, without any checks.
	 */
	public FreeRaidInfo(long questId, String charaName, int charaLevel, String guildName, int playerNum, long timeLimit, long roomId) {
		this.questId = questId;
		this.charaName = charaName;
		this.charaLevel = charaLevel;
		this.guildName = guildName;
		this.playerNum = playerNum;
		this.timeLimit = timeLimit;
		this.roomId = roomId;
	}


	public long getQuestId() {
		return questId;
	}
	public int getCharaLevel() {
		return charaLevel;
	}
	public String getCharaName() {
		return charaName;
	}
	public String getGuildName() {
		return guildName;
	}
	public int getPlayerNum() {
		return playerNum;
	}
	public long getTimeLimit() {
		return timeLimit;
	}
	public long getRoomId() {
		return roomId;
	}

}
