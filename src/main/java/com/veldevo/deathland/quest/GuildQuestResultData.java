/*
 * Serializable guild quest result holding an array of per-guild data and info message strings.
 * getMyGuildStatus finds the entry whose guild id equals GuildManager's current guild id and turns
 * its status int into a GuildQuestResultStatus by ordinal, falling back to DRAW.
 */
package com.veldevo.deathland.quest;

import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.entity.enumerations.GuildQuestResultStatus;

import java.io.Serializable;

/*=============================================================
 *
 * Document		: ギルドクエストでのクエストリザルトのリザルトデータ
 *
 ==============================================================*/
public class GuildQuestResultData implements Serializable {

	// ギルドデータの配列
	private GuildQuestGuildData[] guildList = null;

	// 情報用メッセージの配列
	private String[] infoMessage = null;


	/*
	 * コンストラクタ
	 */
	public GuildQuestResultData(GuildQuestGuildData[] guildList, String[] infoMessage) {
		this.guildList = guildList;
		this.infoMessage = infoMessage;
	}


	public GuildQuestGuildData[] getGuildList() {
		return guildList;
	}
	public void setGuildList(GuildQuestGuildData[] guildList) {
		this.guildList = guildList;
	}
	public String[] getInfoMessage() {
		return infoMessage;
	}
	public void setInfoMessage(String[] infoMessage) {
		this.infoMessage = infoMessage;
	}

	/*
	 * 自分のステータスを取得する
	 */
	public GuildQuestResultStatus getMyGuildStatus() {
		// guildList must be non-null; the first entry with a matching id wins.
		for (GuildQuestGuildData guild : guildList) {
			if (guild.getGuildId() == GuildManager.get().getGuildId()) {
				// status is an ordinal into GuildQuestResultStatus.values(), so an out-of-range
				// value throws ArrayIndexOutOfBoundsException.
				return GuildQuestResultStatus.values()[guild.getStatus()];
			}
		}
		// 自分のギルドが見つからない場合は引き分けを返す
		return GuildQuestResultStatus.DRAW;
	}
}
