/*
 * Holds one guild's ranking row: rank, guild points, guild level, a party member and emblem ids.
 * setRankingData sets the four non-member fields in one call and leaves partyMember as it was.
 */
package com.veldevo.deathland.character.guild;

import com.veldevo.deathland.quest.PartyMember;

/**
 * [機能] クランランキングデータ用
 *
 */
public class GuildRankingData {
	private int guildLevel;
	private long guildPoint;
	private PartyMember partyMember;
	private int rank;
	private long[] emblemId;

	public GuildRankingData() {
		// Starts as four zeros. Both setters keep the array passed in, so its length can replace
		// this four.
		emblemId = new long[4];
	}

	public PartyMember getPartyMember() {
		return partyMember;
	}

	public void setPartyMember(PartyMember partyMember) {
		this.partyMember = partyMember;
	}

	public int getRank() {
		return rank;
	}

	public long getGuildPoint() {
		return guildPoint;
	}

	public void setGuildPoint(long guildPoint) {
		this.guildPoint = guildPoint;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public long[] getEmblemId() {
		return emblemId;
	}

	public void setEmblemId(long[] emblemId) {
		this.emblemId = emblemId;
	}

	public int getGuildLevel() {
		return guildLevel;
	}

	public void setGuildLevel(int guildLevel) {
		this.guildLevel = guildLevel;
	}

	public void setRankingData(int rank, long guildPoint, long[] emblemId, int guildLevel) {
		this.rank = rank;
		this.guildPoint = guildPoint;
		this.emblemId = emblemId;
		this.guildLevel = guildLevel;
	}
}
