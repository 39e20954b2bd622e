/*
 * Builds a character's data from a server string of eight '$'-separated sections, most holding
 * comma-separated fields. It fills both inherited MemberBaseData state and this class's own
 * rental, friend, guild and profile fields. parse hands each section, in fixed order, to its own
 * private parser and chains them with &&, so the first failure stops the rest while fields set by
 * earlier sections stay written. The spirit section fills six equip slots, then resolves the
 * equipped slot and the highest rarity through SpiritFacade. Malformed numbers throw
 * NumberFormatException rather than yielding false.
 */
package com.veldevo.deathland.character;

import com.veldevo.deathland.character.player.UtsusemiRentalManager;
import com.veldevo.deathland.character.player.UtsusemiRentalSettings;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.mmoframework.utils.LogUtil;

public class OnlineCharaData extends MemberBaseData {

	/**
	 * うつせみレンタル設定
	 */
	private UtsusemiRentalSettings utsusemiRentalSettings = null;

	/**
	 * フレンドならtrue
	 */
	private boolean friend = false;

	/**
	 * ギルドID
	 */
	private long guildId;

	/**
	 * ギルド固有のユーザーID
	 */
	private long guildUserId;

	/**
	 * プロフィールメッセージ
	 */
	private String profileMessage;

	/**
	 * うつせみレンタル設定を取得する
	 * @return
	 */
	public UtsusemiRentalSettings getUtsusemiRentalSettings() {
		// Stays null until a parse gets through the third section; it then holds whatever
		// UtsusemiRentalManager's conversion returned.
		return utsusemiRentalSettings;
	}

	/**
	 * フレンドか
	 * @return
	 */
	public boolean isFriend() {
		return friend;
	}

	/**
	 * ギルドIDを取得する
	 * @return
	 */
	public long getGuildId() {
		return guildId;
	}

	/**
	 * ギルドのユーザーIDを取得する
	 * @return 
	 */
	public long getGuildUserId() {
		return guildUserId;
	}

	/**
	 * プロフィールメッセージを取得する
	 * @return 
	 */
	public String getProfileMessage() {
		// Null until parse reaches the seventh section; holds the URL-decoded text.
		return profileMessage;
	}

	/**
	 * サーバ用データ文字列からデータを作成する
	 * @param data
	 * @return 
	 */
	public boolean parse(String data) {
		boolean result = false;

		if (LogUtil.isEnable()) {
			LogUtil.logw(getClass().getSimpleName(), "OnlineCharaData( " + data + " )");
		}

		// The escape is needed because $ is an anchor in split's regex. split also drops trailing
		// empty strings, so an empty final section brings the count below 8.
		final String[] values = data.split("\\$");

		if (values.length < 8) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "data too short: " + values.length + " / 8");
			}
		} else {
			// && short-circuits: a failing section skips every later parser, leaves result false,
			// and keeps whatever the earlier parsers already set.
			if (parseBaseInfo(values[0])
					&& parseSpiritInfo(values[1])
					&& parseUtsusemiUseInfo(values[2])
					&& parseFriendInfo(values[3])
					&& parseGuildInfo(values[4])
					&& parseFellowPointInfo(values[5])
					&& parseProfileInfo(values[6])
					&& parseLoginInfo(values[7])) {
				result = true;
			}
		}

		return result;

	}

	/**
	 * サーバ用データ文字列から基本情報を取得する
	 * @param data
	 * @return 
	 */
	private boolean parseBaseInfo(String data) {
		boolean result = false;

		final String[] values = data.split(",");

		if (values.length < 4) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "base info too short: " + values.length + " / 4");
			}
		} else {
			// Every value is parsed before any setter runs, so a bad number throws before the base
			// info is partly applied.
			final long characterId = Long.parseLong(values[0]);
			final String userName = DLNetUtil.urlDecode(values[1]);
			final int hunterLevel = Integer.parseInt(values[2]);
			final int loginStatus = Integer.parseInt(values[3]);

			setCharacterId(characterId);
			setUserName(userName);
			setLevel(hunterLevel);
			setLoginStatus(loginStatus);

			result = true;
		}

		return result;
	}

	/**
	 * サーバ用データからスピリット情報を取得する
	 * @param data
	 * @return 
	 */
	private boolean parseSpiritInfo(String data) {

		final String[] values = data.split(",");

		if (values.length < 7) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "spirit info too short: " + values.length + " / 7");
			}
		} else {

			final int equipSpiritSlot = Integer.parseInt(values[0]);
			// Fields 1 to 6 are the six slots, while field 0 is the equipped slot number. A
			// failing slot returns false at once, leaving the earlier slots written.
			for (int i = 0; i < 6; i++) {
				if (!parseEquipSpiritInfo(i, values[i + 1])) {
					return false;
				}
			}

			// Slot numbers 30 to 35 map to indices 0 to 5, so 32 reads index 2. Any other value
			// leaves the current spirit level and master id unchanged.
			if (equipSpiritSlot >= 30 && equipSpiritSlot < 36) {

				final int currentSpiritLevel =  equipSpiritLevel[equipSpiritSlot - 30];
				final long currentSpiritMasterId = equipSpiritMasterId[equipSpiritSlot - 30];

				setCurrentSpiritLevel(currentSpiritLevel);
				setCurrentSpiritMasterId(currentSpiritMasterId);

			}

			for (int idx = 0; idx < 6; idx++) {

				// A master id of 0 marks an empty slot. maxSpiritRank is only raised here, never
				// reset, so a repeat parse keeps a higher rarity from earlier data. Ids that
				// SpiritFacade can't find are skipped.
				if (equipSpiritMasterId[idx] != 0) {

					final Spirit spirit = SpiritFacade.get().findById(equipSpiritMasterId[idx]);
					if (spirit != null) {
						final int tmpRank = spirit.getRarity();
						if (tmpRank > maxSpiritRank) {
							maxSpiritRank = tmpRank;
						}
					}
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * サーバ用データから装備スピリット情報を取得する
	 * @param slotIdx
	 * @param data
	 * @return 
	 */
	private boolean parseEquipSpiritInfo(int slotIdx, String data) {
		boolean result = false;

		// Each slot is a level and a master id joined by '!', so "12!3001" stores level 12 and id
		// 3001 at slotIdx.
		final String[] values = data.split("!");

		if (values.length < 2) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "equip spirit info too short: " + values.length + " / 2");
			}
		} else {
			final int equipSpiritLevel = Integer.parseInt(values[0]);
			final long equipSpiritMasterId = Long.parseLong(values[1]);

			this.equipSpiritLevel[slotIdx] = equipSpiritLevel;
			this.equipSpiritMasterId[slotIdx] = equipSpiritMasterId;

			result = true;
		}

		return result;
	}

	/**
	 * サーバ用データからうつせみ情報を取得する
	 * @param data
	 * @return 
	 */
	private boolean parseUtsusemiUseInfo(String data) {
		boolean result = false;

		final String[] values = data.split(",");

		if (values.length < 4) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "equip spirit info too short: " + values.length + " / 4");
			}
		} else {

			final int useFlag = Integer.parseInt(values[0]);
			final int noMessageBlock = Integer.parseInt(values[1]);
			final int targetLevel = Integer.parseInt(values[2]);
			final int rewardCondition = Integer.parseInt(values[3]);

			// The four raw integers are passed to UtsusemiRentalManager, and the settings object
			// it builds replaces the field.
			final UtsusemiRentalSettings utsusemiRentalSettings = UtsusemiRentalManager.get().convertRecvOtherUserFromServer(useFlag, noMessageBlock, targetLevel, rewardCondition);
			this.utsusemiRentalSettings = utsusemiRentalSettings;

			result = true;
		}

		return result;
	}

	/**
	 * サーバ用データからフレンド情報を取得する
	 * @param data
	 * @return 
	 */
	private boolean parseFriendInfo(String data) {

		final String[] values = data.split(",");

		// Only the first field is read and its length is not checked. Any nonzero value, such as
		// 2, counts as a friend, while an empty or non-numeric value throws.
		final int friendValue = Integer.parseInt(values[0]);
		friend = friendValue != 0;

		return true;
	}

	/**
	 * サーバ用データからギルド情報を取得する
	 * @param data
	 * @return 
	 */
	private boolean parseGuildInfo(String data) {
		boolean result = false;

		final String[] values = data.split(",");

		if (values.length < 2) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "guild info too short: " + values.length + " / 2");
			}
		} else {
			final long guildId = Long.parseLong(values[0]);
			final long guildUserId = Long.parseLong(values[1]);

			this.guildId = guildId;
			this.guildUserId = guildUserId;

			result = true;
		}

		return result;
	}

	/**
	 * サーバ用データからボーナスフェローポイントの情報を取得する
	 * @param data
	 * @return 
	 */
	private boolean parseFellowPointInfo(String data) {

		final String[] values = data.split(",");

		// As with the friend section, only field 0 is read, and a non-numeric value throws.
		final int bonusFellowPoint = Integer.parseInt(values[0]);
		setBonusFellowPoint(bonusFellowPoint);

		return true;
	}

	/**
	 * サーバ用データからプロフィールメッセージを取得する
	 * @param data
	 * @return 
	 */
	private boolean parseProfileInfo(String data) {

		final String[] values = data.split(",");
		// Only text before the first raw comma is kept, and it is URL-decoded after the split.
		final String profileMessage = DLNetUtil.urlDecode(values[0]);

		this.profileMessage = profileMessage;

		return true;
	}

	/**
	 * サーバ用データから最終ログイン情報を取得する
	 * @param data
	 * @return 
	 */
	private boolean parseLoginInfo(String data) {

		final String[] values = data.split(",");
		// Written straight into the inherited lastLoginTime as the parsed long, with no conversion
		// here.
		final long lastLoginTime = Long.parseLong(values[0]);

		this.lastLoginTime = lastLoginTime;

		return true;
	}
}
