/*
 * Spends guild points on one guild development type, then reads back the result together with a
 * full snapshot of the guild. parseResponse splits the reply on '+'. Section 0 carries the error
 * code, the remaining points, two level-up flags and an optional money value. parseGuildAll then
 * builds a GuildInformation from section 2 (guild, emblem, development and members) and from
 * sections 3 onward (per-character records). When the snapshot is for the guild GuildManager
 * holds, it replaces the manager's info and refreshes the guild edit UI. The getters return values
 * that only exist once parseResponse has run.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.character.guild.GuildInformation;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.guild.GuildMember;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.entity.entity.level.GuildLevel;
import com.veldevo.deathland.entity.facade.level.GuildLevelFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.PartyMemberBuilder;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.guild.GuildEditUI;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class GuildDevelopmentAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UPGU#DEV#";
	private static final String RESPONSE_HEAD = "UPGU#DEV#";

	/**
	 * 強化行う
	 * @param guildId ギルドID
	 * @param type 強化種別
	 * @param guildPoint 使うギルドポイント
	 */
	public GuildDevelopmentAPCommand(final long guildId, final int type, final long guildPoint) {
		super();
		// The request has the shape "prefix player,character&guild,type,guildPoint".
		final String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + User.getLocalUser().getPlayingCharacter().getCharacterId() +
				"&" + guildId +
				"," + type +
				"," + guildPoint;



		init(totalCommand, RESPONSE_HEAD);
	}
	/**
	 * parseResponse and parseGuildAll fill these fields. They keep their defaults when the error
	 * code is nonzero or a section is too short.
	 */
	private long currentGp;
	private int guildLevelUpFlag;
	private int developmentLevelUpFlag;
	private GuildInformation guildInfo;
	private int atkDevelopLevel;
	private int yenDevelopLevel;
	private int expDevelopLevel;
	private int hpDevelopLevel;


	@Override
	protected boolean parseResponse(String response) {

		boolean success = false;
		if (LogUtil.isEnable()) {
			LogUtil.logw(getClass().getSimpleName(), "response = " + response);
		}
		// Example: a section 0 of "0&1500,1,0,20000" gives errorCode 0, currentGp 1500, a guild
		// level-up flag of 1, a development flag of 0, and sets money to 20000.
		final String[] result = response.substring(RESPONSE_HEAD.length()).split("\\+");
		final String[] res1 = result[0].split("&");
		// The whole text before '&' is parsed here, not just its first character.
		final int errorCode = Integer.parseInt(res1[0]);

		// The code is stored before the check, so callers can read it after a failed parse as
		// well.
		setErrorCode(errorCode);
		if (errorCode == 0) {
			if (res1.length >= 2) {
				final String[] infos = res1[1].split(",");
				if (infos.length >= 3) {
					this.currentGp = Long.parseLong(infos[0]);
					this.guildLevelUpFlag = Integer.parseInt(infos[1]);
					this.developmentLevelUpFlag = Integer.parseInt(infos[2]);
					if (infos.length >= 4) {
						final long money = Long.parseLong(infos[3]);
						UserMoneyManager.get().setMoney(money);
					}
				}
			}
			// The boolean from parseGuildAll does not change the outcome: an error code of 0 alone
			// makes the command succeed.
			parseGuildAll(result);
			success = true;
		}
		return success;
	}


	/**
	 * result[2] must start with UPGU#GETGD#. Its '&' parts are a status, the guild block, then one
	 * part per member. The method returns true only if the guild block has at least five fields
	 * and every member and character section parses.
	 */
	public boolean parseGuildAll(final String[] result) {

		final String[] result2 = result[2].substring("UPGU#GETGD#".length()).split("&");
		if (result2[0].length() < 1) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "error info too short");
			}
			return false;
		}
		// A nonzero status logs the text from index 2 on as the error code. For example, "1,1005"
		// logs "1005".
		final int errorCode = Integer.parseInt(result2[0].substring(0, 1));
		if (errorCode != 0) {
			if (result2[0].length() >= 3) {
				if (LogUtil.isEnable()) {
					LogUtil.logw(getClass().getSimpleName(), "failed with error code: " + result2[0].substring(2));
				}
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(), "failed without error code");
				}
			}
			return false;
		}

		if (result2.length < 2) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "missing result info");
			}
			return false;
		}

		// The guild block is split on '$' into the base info, the emblem IDs and the development
		// data, in that order.
		final String[] data = result2[1].split("\\$");
		final String[] info = data[0].split(",");

		boolean newDataSetFlg = false;
		long newGuildUserId = 0;
		int newMemberFlag = 0;

		// Fields after the fifth are optional and default to 0. With seven fields, createdTime and
		// activePoint are read, while prizePoint and policy stay 0.
		if (info.length >= 5) {
			final long guildId = Long.parseLong(info[0]);
			final String guildName = DLNetUtil.urlDecode(info[1]);
			final String guildDescription = DLNetUtil.urlDecode(info[2]);
			final int guildLevel = Integer.parseInt(info[3]);
			final int guildPoint = Integer.parseInt(info[4]);
			final long createdTime;
			final int activePoint;
			if (info.length >= 7) {
				createdTime = Long.parseLong(info[5]);
				activePoint = Integer.parseInt(info[6]);
			} else {
				createdTime = 0;
				activePoint = 0;
			}
			final long prizePoint;
			if (info.length >= 8) {
				prizePoint = Long.parseLong(info[7]);
			} else {
				prizePoint = 0;
			}

			//policy ポリシー
			final int policy;
			if (info.length >= 9) {
				policy = Integer.parseInt(info[8]);
			} else {
				policy = 0;
			}

			// The experience target comes from the record for the next level. A guild at level 3
			// reads level 4's next_exp, and a missing record gives 0.
			final GuildLevel guildLevelData = GuildLevelFacade.get().findById(guildLevel + 1);
			final int nextExp = guildLevelData != null ? (int)guildLevelData.getNext_exp() : 0;

			final GuildInformation tmpGuildInfo = new GuildInformation(guildId, guildName, guildLevel, guildPoint, nextExp, guildDescription, createdTime, activePoint, prizePoint, policy);

			final String[] dataEmblem = data[1].split(",");
			// The emblem is set only when all four IDs are present.
			if (dataEmblem.length >= 4) {
				final long baseEmblemId = Long.parseLong(dataEmblem[0]);
				final long frameEmblemId = Long.parseLong(dataEmblem[1]);
				final long topEmblemId = Long.parseLong(dataEmblem[2]);
				final long bottomEmblemId = Long.parseLong(dataEmblem[3]);

				tmpGuildInfo.setEmblemId(baseEmblemId, frameEmblemId, topEmblemId, bottomEmblemId);
			}

			//成長情報

			final String[] dataDevelop = data[2].split(",");
			// Development data is applied only when all eight values are present. The four levels
			// are also copied into fields, whether or not this guild is the managed one.
			if (dataDevelop.length >= 8) {
				final int atkLevel = Integer.parseInt(dataDevelop[0]);
				atkDevelopLevel = atkLevel;
				final long atkGuildPoinat = Long.parseLong(dataDevelop[1]);
				final int yenLevel = Integer.parseInt(dataDevelop[2]);
				yenDevelopLevel = yenLevel;
				final long yenGuildPoint = Long.parseLong(dataDevelop[3]);
				final int expLevel = Integer.parseInt(dataDevelop[4]);
				expDevelopLevel = expLevel;
				final long expGuildPoint = Long.parseLong(dataDevelop[5]);
				final int hpLevel = Integer.parseInt(dataDevelop[6]);
				hpDevelopLevel = hpLevel;
				final long hpGuildPoint = Long.parseLong(dataDevelop[7]);

				tmpGuildInfo.setDevelopLevel(atkLevel, atkGuildPoinat, yenLevel, yenGuildPoint, expLevel, expGuildPoint, hpLevel, hpGuildPoint);
			}

			// Each member part is split on '$'. tmp[1] is passed on separately, and the other
			// fields are rejoined with commas: indexes 0 and 2 to 7, plus 8 when present.
			for (int i=2; i<result2.length; i++) {
				final String[] tmp = result2[i].split("\\$");
				if (tmp.length < 3) {
					if (LogUtil.isEnable()) {
						LogUtil.loge(getClass().getSimpleName(), "missing member info in result[" + i + "]");
					}
					return false;
				}
				String datas = tmp[0] + "," + tmp[2] + "," + tmp[3] + "," + tmp[4] + "," + tmp[5] + "," + tmp[6] + "," + tmp[7];
				if (tmp.length >= 9) {
					datas = datas + "," + tmp[8];
				}
				final GuildMember member = new GuildMember(guildId, datas, tmp[1]);
				if(member != null) {
					// A playing character ID of 0 stops the whole parse with false, before
					// GuildManager is touched.
					if (User.getLocalUser().getPlayingCharacter().getCharacterId() == 0) {
						if (LogUtil.isEnable()) {
							LogUtil.loge(getClass().getSimpleName(), "[Error] GetGuildDetailAPCommand getCharacterId() == 0.");
						}
						return false;
					}
					// The member that matches the playing character supplies the guild user ID and
					// member flag that GuildManager later stores.
					if(User.getLocalUser().getPlayingCharacter().getCharacterId() == member.getCharacterId()) {
						newGuildUserId = member.getUserId();
						newMemberFlag = member.getMemberflag().toInteger();
						newDataSetFlg = true;
					}
					tmpGuildInfo.addGuildMember(member);
				}
			}

			// Sections from index 3 onward are character replies with the UPGU#GETCH# prefix. Any
			// nonzero first digit stops the parse with false. Records that PartyMemberBuilder
			// rejects are skipped.
			for (int i = 3, len = result.length; i < len; i++) {
				//キャラクター情報取得
				final String responseBody = result[i].substring("UPGU#GETCH#".length());
				final int responseCode = Integer.parseInt(responseBody.substring(0, 1));
				if (responseCode != 0) {
					if (LogUtil.isEnable()) {
						LogUtil.logw("GetGuildMemberInfoAPCommand", "GetGuildMemberInfoAPCommand.parseResponse() responseCode = " + responseCode);
					}
					return false;
				} else {
					final String data2 = responseBody.substring(2);
					if (LogUtil.isEnable()) {
						LogUtil.logw("GetGuildMemberInfoAPCommand", "parseResponse() data=" + data2);
					}
					final PartyMember partyMember = new PartyMember();
					if (PartyMemberBuilder.createFromGETCH(partyMember, data2)) {
						tmpGuildInfo.getPartyMembers().add(partyMember);
					}
				}
			}

			// Only the managed guild's data reaches GuildManager. The guild user ID and leader
			// flag change only if the local character was among the members.
			if (guildId == GuildManager.get().getGuildId()) {
				if(newDataSetFlg) {
					GuildManager.get().setGuildUserId(newGuildUserId);
					GuildManager.get().setLeaderFlag(newMemberFlag);
				}
				GuildManager.get().setGuildInfo(tmpGuildInfo);

				// ギルドUIの表示更新
				final GuildEditUI uiGuildEdit = (GuildEditUI)OnTheSpotLoadUIManager.get().getUI("guildEditUI");
				if (uiGuildEdit != null) {
					uiGuildEdit.updateGuildInfo();
				}
			}
			// guildInfo is set for any guild ID, including ones GuildManager does not hold.
			this.guildInfo = tmpGuildInfo;
			return true;
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "missing guild info");
			}
			return false;
		}
	}



	public long getCurrentGp() {
		return currentGp;
	}
	/**
	 * Both flags count as set only when the server sent exactly 1.
	 */
	public boolean getGuildLevelUpFlag() {
		return guildLevelUpFlag == 1;
	}
	public boolean getDevelopmentLevelUpFlag() {
		return developmentLevelUpFlag == 1;
	}
	public GuildInformation getGuildInfo() {
		return guildInfo;
	}
	public int getAtkDevelopLevel() {
		return atkDevelopLevel;
	}
	public int getYenDevelopLevel() {
		return yenDevelopLevel;
	}
	public int getExpDevelopLevel() {
		return expDevelopLevel;
	}
	public int getHpDevelopLevel() {
		return hpDevelopLevel;
	}
}
