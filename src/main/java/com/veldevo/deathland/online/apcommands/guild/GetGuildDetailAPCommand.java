/*
 * Builds a guild-detail request from the local player ID, the active character ID and a guild ID,
 * and parses the server reply into a GuildInformation. init hands the request and the expected
 * response head to the DeathlandWaitingAPCommand base, and parseResponse later receives the raw
 * reply. Parsing reads a status digit, then a '$'-separated guild block with details, emblem and
 * development levels, then one '&' segment per member, and can drop blacklisted members. When the
 * parsed guild is GuildManager's current guild, the manager and any loaded guild edit UI are
 * refreshed; on success the result is also kept for getGuildInformation.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.blacklist.BlackListManager;
import com.veldevo.deathland.character.guild.GuildInformation;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.guild.GuildMember;
import com.veldevo.deathland.entity.entity.level.GuildLevel;
import com.veldevo.deathland.entity.facade.level.GuildLevelFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.guild.GuildEditUI;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * ギルド詳細情報取得コマンド
 *
 */
public class GetGuildDetailAPCommand extends DeathlandWaitingAPCommand {

	/**
	 * COMMAND and RESPONSE_HEAD hold the same text; parseResponse cuts RESPONSE_HEAD's length off
	 * the reply before splitting it.
	 */
	private static final String COMMAND = "UPGU#GETGD#";
	/**
	 * Stays null until parseResponse reaches its end, because every early false return leaves it
	 * untouched.
	 */
	private GuildInformation guildInfo;
	private static final String RESPONSE_HEAD = "UPGU#GETGD#";

	/** ブラックリストに登録されたメンバーを除外するか */
	private boolean considerableBlackList;

	/**
	 * コンストラクタ
	 * 
	 * @param guild_id
	 *            所属ギルドのID
	 */
	public GetGuildDetailAPCommand(final long guild_id) {
		// Request layout is head, player ID, comma, character ID, '&', guild ID; for example
		// player 10, character 5 and guild 77 give "UPGU#GETGD#10,5&77".
		final String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId()
				+ "&" + guild_id;
		// The one-argument form keeps every member, whether blacklisted or not.
		this.considerableBlackList = false;
		init(totalCommand, RESPONSE_HEAD);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param guild_id
	 *            所属ギルドのID
	 */
	public GetGuildDetailAPCommand(final long guild_id, final boolean considerableBlackList) {
		final String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId()
				+ "&" + guild_id;
		// When true, parseResponse skips members whose character ID is found in BlackListManager.
		this.considerableBlackList = considerableBlackList;
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {

		if (LogUtil.isEnable()) {
			LogUtil.logw(getClass().getSimpleName(), "response = " + response);
		}
		// After the head is removed, the text splits on '&': segment 0 is the status, segment 1
		// the guild block, and segments 2 onward hold one member each.
		final String[] result = response.substring(RESPONSE_HEAD.length()).split("&");

		// エラーコード
		if (result[0].length() < 1) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "error info too short");
			}
			return false;
		}
		// Only the first character is the status, and any nonzero digit is a failure; from the
		// third character on is the error code, so "1,45" logs "45".
		if (Integer.parseInt(result[0].substring(0, 1)) != 0) {
			if (result[0].length() >= 3) {
				if (LogUtil.isEnable()) {
					LogUtil.logw(getClass().getSimpleName(), "failed with error code: " + result[0].substring(2));
				}
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(), "failed without error code");
				}
			}
			return false;
		}
		// [0]：APレスポンスコード,[1]:取得結果
		if (result.length < 2) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "missing result info");
			}
			return false;
		}

		long newGuildUserId = 0;
		int newMemberFlag = 0;
		boolean newDataSetFlg = false;

		// The guild block splits on '$': part 0 holds the details, part 1 the emblem IDs and part
		// 2 the development parameters.
		final String[] guildData = result[1].split("\\$");
		final String[] guildDetailTxt = guildData[0].split(",");

		final long guildId;
		GuildInformation tmpGuildInfo;
		// 0:ギルドID
		// 1:ギルド名
		// 2:説明
		// 3:ギルドレベル
		// 4:ギルドポイント
		// 5:創設日時
		// 6:ギルド活発度ポイント
		// 7:賞金ポイント
		// 8:ポリシー
		if (guildDetailTxt.length >= 5) {
			// At least five detail fields are required; fields 5 to 8 are optional and default to
			// 0 when absent, so shorter replies still parse.
			guildId = Long.parseLong(guildDetailTxt[0]);
			final String guildName = DLNetUtil.urlDecode(guildDetailTxt[1]);
			final String guildDescription = DLNetUtil.urlDecode(guildDetailTxt[2]);
			final int guildLevel = Integer.parseInt(guildDetailTxt[3]);
			final int guildPoint = Integer.parseInt(guildDetailTxt[4]);
			long createdTime;
			int activePoint;
			// Creation time and active points are read as a pair, so a reply with exactly six
			// fields drops field 5 as well.
			if (guildDetailTxt.length >= 7) {
				createdTime = Long.parseLong(guildDetailTxt[5]);
				activePoint = Integer.parseInt(guildDetailTxt[6]);
			} else {
				createdTime = 0;
				activePoint = 0;
			}
			long prizePoint;
			if (guildDetailTxt.length >= 8) {
				prizePoint = Long.parseLong(guildDetailTxt[7]);
			} else {
				prizePoint = 0;
			}
			int policy;
			if (guildDetailTxt.length >= 9) {
				policy = Integer.parseInt(guildDetailTxt[8]);
			} else {
				policy = 0;
			}
			// The next-level threshold is looked up one level up, so for level 3 the row with ID 4
			// supplies nextExp; a missing row leaves it at 0.
			final GuildLevel guildLevelData = GuildLevelFacade.get().findById(guildLevel + 1);
			int nextExp = 0;
			if (guildLevelData != null) {
				nextExp = (int) guildLevelData.getNext_exp();
			}
			tmpGuildInfo = new GuildInformation(guildId, guildName, guildLevel, guildPoint, nextExp, guildDescription, createdTime, activePoint,
					prizePoint, policy);
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "missing guild info");
			}
			return false;
		}

		// エンブレム
		final String[] guildEmblemText = guildData[1].split(",");
		// Emblem IDs are applied only when all four are present; otherwise GuildInformation keeps
		// its own defaults.
		if (guildEmblemText.length >= 4) {
			final long baseEmblemId = Long.parseLong(guildEmblemText[0]);
			final long frameEmblemId = Long.parseLong(guildEmblemText[1]);
			final long topEmblemId = Long.parseLong(guildEmblemText[2]);
			final long bottomEmblemId = Long.parseLong(guildEmblemText[3]);
			tmpGuildInfo.setEmblemId(baseEmblemId, frameEmblemId, topEmblemId, bottomEmblemId);
		}

		// ギルド発展パラメータ
		final String[] guildDevelopText = guildData[2].split(",");
		// The eight values come as level and guild-point pairs for attack, yen, experience and HP;
		// with fewer than eight, none of them is set.
		if (guildDevelopText.length >= 8) {
			final int atkLevel = Integer.parseInt(guildDevelopText[0]);
			final long atkGuildPoinat = Long.parseLong(guildDevelopText[1]);
			final int yenLevel = Integer.parseInt(guildDevelopText[2]);
			final long yenGuildPoint = Long.parseLong(guildDevelopText[3]);
			final int expLevel = Integer.parseInt(guildDevelopText[4]);
			final long expGuildPoint = Long.parseLong(guildDevelopText[5]);
			final int hpLevel = Integer.parseInt(guildDevelopText[6]);
			final long hpGuildPoint = Long.parseLong(guildDevelopText[7]);
			tmpGuildInfo.setDevelopLevel(atkLevel, atkGuildPoinat, yenLevel, yenGuildPoint, expLevel, expGuildPoint, hpLevel, hpGuildPoint);
		}

		// ギルドメンバーリスト
		for (int i = 2; i < result.length; i++) {
			// Each member segment splits on '$'. Part 1, the character info, goes to GuildMember
			// unchanged, and the other parts are rejoined below.
			final String[] data = result[i].split("\\$");
			// キャラクター情報
			if (data.length < 8) {
				if (LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(), "missing member info in result[" + i + "]");
				}
				return false;
			}

			// 0:ユーザーID
			// 1:キャラクター情報
			// 2:ギルド加入時間
			// 3:マイルーム設定
			// 4:メンバーフラグ識別子
			// 5:現在のクイックバーの設定
			// 6:バトルアビリティの設定
			// 7:同式典ボスマルチプレイ戦闘力
			// 8:自クラン戦闘力
			String datas = data[0] + "," + data[2] + "," + data[3] + "," + data[4] + "," + data[5] + "," + data[6] + "," + data[7];
			// The other fields are rejoined with commas in the order 0 and 2 to 7, leaving out the
			// character info. Field 8 is appended only when present, so GuildMember receives seven
			// or eight values.
			if (data.length >= 9) {
				datas += "," + data[8];
			}
			final GuildMember member = new GuildMember(guildId, datas, data[1]);
			// With blacklist filtering on, a listed member is left out of the guild and is also
			// skipped by the local-character match below.
			if (member != null && !(this.considerableBlackList && BlackListManager.get().isExist(member.getCharacterId()))) { // ブラックリストでない場合のみ
				// A playing-character ID of 0 aborts the whole parse with false as soon as any
				// member is kept, so no partial result is stored.
				if (User.getLocalUser().getPlayingCharacter().getCharacterId() == 0) {
					if (LogUtil.isEnable()) {
						LogUtil.loge(getClass().getSimpleName(), "[Error] GetGuildDetailAPCommand getCharacterId() == 0.");
					}
					return false;
				}
				// The member that matches the playing character supplies the guild user ID and
				// member flag that are applied to GuildManager below.
				if (User.getLocalUser().getPlayingCharacter().getCharacterId() == member.getCharacterId()) {
					newGuildUserId = member.getUserId();
					newMemberFlag = member.getMemberflag().toInteger();
					newDataSetFlg = true;
				}
				tmpGuildInfo.addGuildMember(member);
			}
		}

		// セットデータがGuildManagerの現在のギルドIDと同じなら、データ更新
		if (guildId == GuildManager.get().getGuildId()) {
			// The user ID and leader flag change only if the local character was among the kept
			// members; otherwise the previous values remain.
			if (newDataSetFlg) {
				GuildManager.get().setGuildUserId(newGuildUserId);
				GuildManager.get().setLeaderFlag(newMemberFlag);
			}
			GuildManager.get().setGuildInfo(tmpGuildInfo);
			// The edit UI is looked up by its registered key, and null means it is not loaded, so
			// there is nothing to refresh.
			final GuildEditUI ui = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
			if (ui != null) {
				ui.updateGuildInfo();
			}
		}
		// Stored whether or not it matched the current guild, so the details of other guilds can
		// also be read by the caller.
		guildInfo = tmpGuildInfo;

		return true;
	}

	/**
	 * ギルド情報を返します
	 * 
	 * @return
	 */
	public GuildInformation getGuildInformation() {
		// Null until a parse has succeeded.
		return guildInfo;
	}

}
