/*
 * Serializable pairing of two guilds, each an id and a name, fixed at construction; getGuildName
 * looks up a name by id, checking guild 0 before guild 1.
 */
package com.veldevo.deathland.quest;

import java.io.Serializable;

/*=============================================================
 *
 * Document		: ギルドクエストの対戦データ
 *
 ==============================================================*/
public class GuildQuestVIData implements Serializable {

	private long guildId0 = 0L;
	private String guildName0 = null;
	private long guildId1 = 0L;
	private String guildName1 = null;


	/*
	 * コンストラクタ
	 */
	public GuildQuestVIData(long guildId0, String guildName0, long guildId1, String guildName1) {
		this.guildId0 = guildId0;
		this.guildName0 = guildName0;
		this.guildId1 = guildId1;
		this.guildName1 = guildName1;
	}


	public long getGuildId0() {
		return guildId0;
	}
	public String getGuildName0() {
		return guildName0;
	}
	public long getGuildId1() {
		return guildId1;
	}
	public String getGuildName1() {
		return guildName1;
	}

	public String getGuildName(long guildId) {
		// An id matching neither side returns an empty string; if both stored ids are equal,
		// guildName0 is returned.
		return (guildId0 == guildId) ? guildName0 : (guildId1 == guildId) ? guildName1 : "";
	}

}
