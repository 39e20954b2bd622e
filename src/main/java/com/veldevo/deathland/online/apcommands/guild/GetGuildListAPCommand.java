/*
 * Requests the guild list for the local player and character, and parses the reply into GuildData
 * entries collected in guildData. The parsing sits in the static analyzeGuildData, so a caller
 * with another response head can reuse it by passing its own head and target list. Each '&' record
 * yields one GuildData with optional emblem and development levels. Records with too few fields
 * are skipped, and any exception during parsing makes the call return false.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.character.guild.GuildData;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ギルド情報リスト取得コマンド
 * 
 */
public class GetGuildListAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPGU#GETGU#";
	private static final String RESPONSE_HEAD = "UPGU#GETGU#";

	/**
	 * Filled only by parseResponse and never cleared; entries added before an exception stay in
	 * the list even when false is returned.
	 */
	private List<GuildData> guildData = new ArrayList<GuildData>();

	/**
	 * コンストラクタ
	 */
	public GetGuildListAPCommand() {
		final String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId();
		init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		return analyzeGuildData(this, RESPONSE_HEAD, response, guildData);
	}

	/**
	 * ギルドの全データ解析処理
	 * 
	 * @param src
	 *            コマンドを投げたSrc
	 * @param header
	 *            ヘッダ文字列
	 * @param response
	 *            解析するレスポンス
	 * @param list
	 *            解析した結果を返すList
	 * @return
	 */
	public static boolean analyzeGuildData(Object src, String header, String response, List<GuildData> list) {

		try {
			// [0]:実行結果
			final int _responseCode = Integer.parseInt(response.substring(header.length(), header.length() + 1));
			if (_responseCode != 0) {
				// エラーコード
				if (LogUtil.isEnable()) {
					LogUtil.logw(src.getClass().getSimpleName(), "GetGuildListAPCommand.parseResponse() responseCode = " + _responseCode);
				}
				return false;
			}

			// A reply that holds only the head and the code counts as success with no guilds.
			if (response.length() <= header.length() + 1) {
				// 結果データ無し
				return true;
			}

			// [1]: レスポンス本体
			final String[] result = response.substring(header.length() + 2).split("&");

			for (int i = 0; i < result.length; i++) {
				final String[] data = result[i].split("\\$");

				// 0:ギルドID
				// 1:ギルド名
				// 2:リーダー名
				// 3:レベル
				// 4:メンバー数
				// 5:作成日時(UnixTime)
				// 6:所加入コメント
				// 7:所加入制限LV
				// 8:現在のギルドポイント
				// 9:ギルド加入制限
				final String[] txt = data[0].split(",");
				GuildData guild;
				// A record with fewer than five fields is skipped. Ten or more fields fill every
				// value; seven to nine fill through field 6 and zero the rest; five or six zero
				// everything from field 5.
				if (txt.length >= 5) {
					final String guildName = DLNetUtil.urlDecode(txt[1]);
					final String leaderName = DLNetUtil.urlDecode(txt[2]);
					if (txt.length >= 10) {
						guild = new GuildData(Long.parseLong(txt[0]), guildName, leaderName, Integer.parseInt(txt[3]), Integer.parseInt(txt[4]),
								Long.parseLong(txt[5]), Integer.parseInt(txt[6]), Integer.parseInt(txt[7]), Long.parseLong(txt[8]),
								Integer.parseInt(txt[9]));
					} else if (txt.length >= 7) {
						guild = new GuildData(Long.parseLong(txt[0]), guildName, leaderName, Integer.parseInt(txt[3]), Integer.parseInt(txt[4]),
								Long.parseLong(txt[5]), Integer.parseInt(txt[6]), 0, 0, 0);
					} else {
						guild = new GuildData(Long.parseLong(txt[0]), guildName, leaderName, Integer.parseInt(txt[3]), Integer.parseInt(txt[4]), 0, 0, 0,
								0, 0);
					}
					// エンブレム情報
					final String[] guildEmblemText = data[1].split(",");
					if (guildEmblemText.length >= 4) {
						final long baseEmblemId = Long.parseLong(guildEmblemText[0]);
						final long frameEmblemId = Long.parseLong(guildEmblemText[1]);
						final long topEmblemId = Long.parseLong(guildEmblemText[2]);
						final long bottomEmblemId = Long.parseLong(guildEmblemText[3]);
						guild.setEmblemId(baseEmblemId, frameEmblemId, topEmblemId, bottomEmblemId);
					}

					// ギルド発展パラメータ
					if (data.length >= 3) {
						final String[] developTxt = data[2].split(",");
						if (developTxt.length >= 8) {
							final int atkLevel = Integer.parseInt(developTxt[0]);
							final int yenLevel = Integer.parseInt(developTxt[2]);
							final int expLevel = Integer.parseInt(developTxt[4]);
							final int hpLevel = Integer.parseInt(developTxt[6]);
							guild.setDevelopParam(atkLevel, yenLevel, expLevel, hpLevel);
						}
					}

				} else {
					continue;
				}
				list.add(guild);
			}
			return true;
		} catch (Exception e) {
			// Any malformed number or missing part ends up here and fails the whole list.
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * ギルドデータのリストを返します
	 * 
	 * @return
	 */
	public List<GuildData> getGuildData() {
		return guildData;
	}
}
