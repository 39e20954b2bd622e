/*
 * Holds one guild's result in a guild quest, with its id, name, level, prize points, result status
 * and member list; it only stores and returns values.
 */
package com.veldevo.deathland.quest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*=============================================================
 *
 * Document		: ギルドクエストでのギルドの達成情報データ
 *
 ==============================================================*/
public class GuildQuestGuildData implements Serializable {

	private long guildId = 0L;
	private String guildName = null;
	private int guildLevel = 0;
	private long prizePoint = 0L;
	// GuildQuestResultStatus の序数
	private int status = 0;
	/**
	 * Starts as an empty list, so a fresh instance has no null member list.
	 */
	private List<GuildQuestMemberData> memberList = new ArrayList<GuildQuestMemberData>();


	public long getGuildId() {
		return guildId;
	}
	public void setGuildId(long guildId) {
		this.guildId = guildId;
	}
	public String getGuildName() {
		return guildName;
	}
	public void setGuildName(String guildName) {
		this.guildName = guildName;
	}
	public int getGuildLevel() {
		return guildLevel;
	}
	public void setGuildLevel(int guildLevel) {
		this.guildLevel = guildLevel;
	}
	public long getPrizePoint() {
		return prizePoint;
	}
	public void setPrizePoint(long prizePoint) {
		this.prizePoint = prizePoint;
	}
	/**
	 * This is an ordinal, so GuildQuestResultStatus.values()[status] gives the constant;
	 * reordering that enum changes what a stored number means.
	 */
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Returns the live list; additions made by a caller change this object.
	 */
	public List<GuildQuestMemberData> getMemberList() {
		return memberList;
	}
	public void setMemberList(List<GuildQuestMemberData> memberList) {
		this.memberList = memberList;
	}
}
