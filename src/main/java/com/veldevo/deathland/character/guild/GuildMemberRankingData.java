/*
 * Immutable ranking row for one clan member: a character ID, a rank and guild points, fixed by the
 * constructor and read through getters.
 */
package com.veldevo.deathland.character.guild;

/**
 * [機能] クランメンバーランキングデータ用
 */
public class GuildMemberRankingData {
	private long characterId;
	private int rank;
	private long guildPoint;

	public GuildMemberRankingData(long characterId, int rank, long guildPoint) {
		this.characterId = characterId;
		this.rank = rank;
		this.guildPoint = guildPoint;
	}

	public long getCharacterId() {
		return characterId;
	}

	public int getRank() {
		return rank;
	}

	public long getGuildPoint() {
		return guildPoint;
	}
}
