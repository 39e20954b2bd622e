/*
 * Parses one guild's entry in a guild faction battle from a text record and exposes it through
 * getters and setters. The record is split on '$' into a guild part (comma-separated id,
 * URL-encoded name, ranking, prize point) and a member part (comma-separated members, each
 * '!'-separated). Each member becomes a VsMemberData holding its level, decoded name and three
 * VsMemberSpiritData entries. Both nested types are inner, non-static classes, so each instance
 * keeps a reference to the GuildQuestVsData that built it.
 */
package com.veldevo.deathland.quest;

import com.veldevo.deathland.online.DLNetUtil;

import java.io.Serializable;

/*=============================================================
 *
 * Document		: ギルド勢力戦でのギルド情報データ
 *
 ==============================================================*/
public class GuildQuestVsData implements Serializable {

	private long guildId = 0;
	private String guildName = null;
	private long prizePoint = 0;
	private int ranking = 0;
	private VsMemberData[] members = null;


	/**
	 * コンストラクタ
	 * 
	 * @param textData ギルド情報を表す文字列
	 */
	public GuildQuestVsData(String textData) {
		parseData(textData);
	}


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
	public long getPrizePoint() {
		return prizePoint;
	}
	public void setPrizePoint(long prizePoint) {
		this.prizePoint = prizePoint;
	}
	public int getRanking() {
		return ranking;
	}
	public void setRanking(int ranking) {
		this.ranking = ranking;
	}
	public VsMemberData[] getMembers() {
		return members;
	}
	public void setMembers(VsMemberData[] members) {
		this.members = members;
	}


	/**
	 * ギルド情報を表す文字列を解釈して、メンバーを解析する
	 * 
	 * @param text ギルド情報を表す文字列
	 */
	private void parseData(String text) {
		// $区切りで、ギルド情報とメンバー情報を解析する
		String[] info = text.split("\\$");

		// 1個目の解析(ギルド情報)
		if (info.length >= 1) {
			// The '$' split above is escaped because split takes a regex. Fewer than four guild
			// fields leave id, ranking and prize at 0 and the name null.
			String[] guild = info[0].split(",");
			if (guild.length >= 4) {
				guildId = Long.parseLong(guild[0]);
				guildName = DLNetUtil.urlDecode(guild[1]);
				ranking = Integer.parseInt(guild[2]);
				prizePoint = Long.parseLong(guild[3]);
			}
		}
		// 2個目の解析(メンバー情報)
		if (info.length >= 2) {
			// Without a member part, members stays null; otherwise one array slot is made per
			// comma-separated member.
			String[] memberText = info[1].split(",");
			members = new VsMemberData[memberText.length];
			for (int i=0;i < members.length;++i) {
				// Each member needs eight '!' fields: level, URL-encoded name, then three
				// (masterId, level) pairs. Fewer fields throw ArrayIndexOutOfBoundsException and
				// non-numeric ones NumberFormatException.
				String[] user = memberText[i].split("!");
				int level = Integer.parseInt(user[0]);
				String name = DLNetUtil.urlDecode(user[1]);
				VsMemberSpiritData[] spirits = new VsMemberSpiritData[3];
				// 魂ごとに解析
				for (int k=0;k < 3;++k) {
					// Spirit k reads fields 2k+2 and 2k+3; e.g. k=1 reads user[4] as master id and
					// user[5] as level.
					spirits[k] = new VsMemberSpiritData(Long.parseLong(user[k * 2 + 2]), Integer.parseInt(user[k * 2 + 2 + 1]));
				}
				// メンバー情報作成
				members[i] = new VsMemberData(level, name, spirits);
			}
		}
	}


	/**
	 * ギルドメンバー情報クラス
	 */
	public class VsMemberData implements Serializable {
		/**
		 * Filled once per member by parseData and changeable afterwards through setters.
		 */
		private int level;
		private String userName;
		private VsMemberSpiritData[] spirits;

		/**
		 * コンストラクタ
		 * 
		 * @param level	レベル
		 * @param userName ユーザー名
		 * @param spirits 魂情報
		 */
		public VsMemberData(int level, String userName, VsMemberSpiritData[] spirits) {
			this.level = level;
			this.userName = userName;
			this.spirits = spirits;
		}


		public int getLevel() {
			return level;
		}
		public void setLevel(int level) {
			this.level = level;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public VsMemberSpiritData[] getSpirits() {
			return spirits;
		}
		public void setSpirits(VsMemberSpiritData[] spirits) {
			this.spirits = spirits;
		}
	}


	/**
	 * ギルドメンバーに付属する魂情報クラス
	 */
	public class VsMemberSpiritData implements Serializable {
		/**
		 * One spirit entry, built by parseData from a master id and level pair.
		 */
		private long masterId;
		private int level;


		/**
		 * コンストラクタ
		 * 
		 * @param masterId 魂マスタID
		 * @param level レベル
		 */
		public VsMemberSpiritData(long masterId, int level) {
			this.masterId = masterId;
			this.level = level;
		}


		public long getMasterId() {
			return masterId;
		}
		public void setMasterId(long masterId) {
			this.masterId = masterId;
		}
		public int getLevel() {
			return level;
		}
		public void setLevel(int level) {
			this.level = level;
		}
	}
}
