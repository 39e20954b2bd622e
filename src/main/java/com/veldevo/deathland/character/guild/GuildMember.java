/*
 * Represents one guild roster entry: it adds guild id, user id, role, prize points, guild points
 * and last logout time to the MemberBaseData fields. The parsing constructor reads a
 * comma-separated member record plus an optional spirit record, which setSpiritData turns into
 * per-slot spirit levels, ids and the highest rarity found. The copy constructor duplicates an
 * entry field by field.
 */
package com.veldevo.deathland.character.guild;

import com.veldevo.deathland.character.MemberBaseData;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.mmoframework.utils.LogUtil;

public class GuildMember extends MemberBaseData {
	/** ギルドID */
	private long guildId;
	/** ユーザーID */
	private long userId;
	/** ギルドメンバーフラグ */
	private GuildMemberFlag memberflag;
	/** 賞金ポイント */
	private long prizePoint;
	/** ギルドポイント */
	private long guildPoint;
	/** 最後にオフラインにした時刻 */
	private long lastLogoutTime;

	/**
	 * コンストラクタ
	 */
	public GuildMember() {
		guildId = 0;
		userId = 0;
		// values()[0] is MEMBER, the default role.
		memberflag = GuildMemberFlag.values()[0];
		prizePoint = 0;
		guildPoint = 0;
		lastLogoutTime = 0;
	}

	/**
	 * コンストラクタ
	 * @param data
	 * [ユーザーID],[ギルドメンバーフラグ],[ユーザー名],[レベル], [ログイン状態], [キャラクターID], [奥義使用フラグ], [ブーストポイント], [作成バージョン], [賞金ポイント], [最後にログインした時刻], [ボット許可フラグ], [ギルドポイント], [最後にオフラインになった時刻]
	 */
	public GuildMember(long guildId, String data, String spiritData) {
		if(LogUtil.isEnable())LogUtil.logw("GuildMember","GuildMember("+guildId+", "+data+")");
		this.guildId = guildId;

		// Fields 0 to 4 are required. Each later field is read only when the record is long enough
		// and is 0 otherwise; for example, an 8-field record leaves version, prize points, login
		// time, bot flag, guild points and logout time at 0.
		String values[] = data.split(",");
		if (values.length >= 5 ) {
			setUserId(Long.parseLong(values[0]));
			setMemberflag(Integer.parseInt(values[1]));

			// The user name arrives URL-encoded.
			final String userName = DLNetUtil.urlDecode(values[2]);
			setUserName(userName);
			setLevel(Integer.parseInt(values[3]));
			setLoginStatus(Integer.parseInt(values[4]));

			if(values.length >= 7 ) {
				setCharacterId(Long.parseLong(values[5]));
				// Stores the server value minus one, so a 1 becomes 0.
				setUtsusemiUseFlag(Integer.parseInt(values[6])-1);
			}

			if (spiritData != null) {
				setSpiritData(spiritData);
			}
			if( values.length >= 8 ) {
				setBonusFellowPoint(Integer.parseInt(values[7]));
			} else {
				setBonusFellowPoint(0);
			}
			setWorldName("");
			if( values.length >= 9 ) {
				// An empty version field gives 0 instead of a parse error.
				if(values[8].length()!=0){
					setAppliVersionCode(Integer.parseInt(values[8]));
				}else{
					setAppliVersionCode(0);
				}
			} else {
				setAppliVersionCode(0);
			}
			if( values.length >= 10 ) {
				setPrizePoint(Long.parseLong(values[9]));
			} else {
				setPrizePoint(0);
			}
			if( values.length >= 11 ) {
				setLastLoginTime(Long.parseLong(values[10]));
			} else {
				setLastLoginTime(0);
			}
			if( values.length >= 12 ) {
				setCanBotUse(Integer.parseInt(values[11]));
			} else {
				setCanBotUse(0);
			}
			if( values.length >= 13 ) {
				setGuildPoint(Long.parseLong(values[12]));
			} else {
				setGuildPoint(0);
			}
			if( values.length >= 14 ) {
				setLastLogoutTime(Long.parseLong(values[13]));
			} else {
				setLastLogoutTime(0);
			}
		} else {
			// A short record keeps guildId but sets user id 0 and role MEMBER, and setDefaultParam
			// fills the base fields.
			if(LogUtil.isEnable())LogUtil.loge("GuildMember","GuildMember() [Error] data.length must be at least 5.");
			setUserId(0);

			setMemberflag(0);

			setDefaultParam();
		}
	}

	/**
	 * Expects at least seven comma fields: the equipped slot value, then six "level!id" pairs. The
	 * pairs are written to indexes 0 to 5 of the inherited arrays.
	 */
	private void setSpiritData(String data) {
		String values[] = data.split(",");

		int equipSpiritSlot = Integer.parseInt(values[0]);

		for (int i=0; i<6; i++) {
			String slotValue[] = values[i+1].split("!");
			equipSpiritLevel[i] = Integer.parseInt(slotValue[0]);		// 精霊レベル
			equipSpiritMasterId[i] = Long.parseLong(slotValue[1]);	// 精霊ID
		}

		// A slot value of 0 leaves the current spirit unset. Other values map by subtracting 30,
		// so 31 selects the second pair.
		if (equipSpiritSlot != 0) {
			setCurrentSpiritLevel(equipSpiritLevel[equipSpiritSlot - 30]);
			setCurrentSpiritMasterId(equipSpiritMasterId[equipSpiritSlot - 30]);
		}

		// 精霊ランクの設定
		for (int i=0; i<6; i++) {
			if (equipSpiritMasterId[i] != 0) {
				// Ids of 0 and ids that SpiritFacade cannot find are skipped.
				Spirit tmpSpirit = SpiritFacade.get().findById(equipSpiritMasterId[i]);
				if (tmpSpirit != null) {
					int tmpRank = tmpSpirit.getRarity();
					// Only raises maxSpiritRank and never lowers it, so its starting value also
					// takes part.
					if (tmpRank > this.maxSpiritRank) {
						this.maxSpiritRank = tmpRank;
					}
				}
			}
		}
	}

	/**
	 * コンストラクタ
	 * @param src
	 */
	public GuildMember(GuildMember src) {
		// copy(src) fills the base-class fields, and the lines below add this class's own fields.
		this.copy(src);

		this.guildId = src.guildId;
		this.userId = src.userId;
		this.memberflag = src.memberflag;
		this.prizePoint = src.prizePoint;
		this.guildPoint = src.guildPoint;
		this.lastLogoutTime = src.lastLogoutTime;
	}

	public long getGuildId() {
		return guildId;
	}
	public void setGuildId(long guildId) {
		this.guildId = guildId;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}

	public GuildMemberFlag getMemberflag() {
		return memberflag;
	}
	public void setMemberflag(int memberflag) {
		// Looks up the enum by its position in values(), not by toInteger(). The two agree because
		// the codes run 0 to 10 in declaration order, so 10 gives WAITING_APPROVAL. A number
		// outside 0 to 10 throws ArrayIndexOutOfBoundsException.
		this.memberflag = GuildMemberFlag.values()[memberflag];
	}
	public long getPrizePoint() {
		return prizePoint;
	}
	public void setPrizePoint(long prizePoint) {
		this.prizePoint = prizePoint;
	}
	public long getGuildPoint() {
		return guildPoint;
	}
	public void setGuildPoint(long guildPoint) {
		this.guildPoint = guildPoint;
	}
	public long getLastLogoutTime() {
		return lastLogoutTime;
	}
	public void setLastLogoutTime(long lastLogoutTime) {
		this.lastLogoutTime = lastLogoutTime;
	}
}
