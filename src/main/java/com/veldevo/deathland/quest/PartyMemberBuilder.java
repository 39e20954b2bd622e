/*
 * Parses delimited character-profile strings into PartyMember objects in two variants.
 * createFromGETCH fills a member passed in by the caller from a string split on '&'.
 * createFromRANK builds a new member from a string split on '!' and attaches it, with guild
 * ranking numbers, to a GuildRankingData. Both read the same sections by index and in the same
 * order: profile fields, twenty equipment pairs, four rental settings, the spirit list, weapon,
 * then appearance; a sixth section differs between them, and a last section lists user spirits. A
 * section is read only when the split produced enough parts, but its fields are then indexed
 * directly, so a short or non-numeric field throws and can leave the member partly filled.
 */
package com.veldevo.deathland.quest;

import com.veldevo.deathland.character.guild.GuildRankingData;
import com.veldevo.deathland.character.player.UtsusemiRentalManager;
import com.veldevo.deathland.character.player.UtsusemiRentalSettings;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpiritBuilder;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.StringScanner;

import java.util.Arrays;

public class PartyMemberBuilder {
	/**
	 * Returns false only when member is null; otherwise it returns true or throws, since data must
	 * be non-null and every present section must be well formed.
	 */
	public static boolean createFromGETCH(PartyMember member, String data) {
		if (member == null)
			return false;

		// String.split drops trailing empty parts, so the length checks below decide which
		// sections exist. Example: a string with three '&' parts fills profile, equipment and
		// rental values, while spirits, weapon and belt items stay unset and appearance gets the
		// defaults.
		String[] splitData = data.split("&");
		String user_name = "", guildName = "", title = "", message = "";
		int level = 0, dummyRentalInfo = 0, guildLeaderFlg = 0;
		int overdose = 0;
		long guildId = 0, guildUserId = 0, lastLoginTime = 0, charaId = 0;
		boolean isFriend = false;
		// split never returns an empty array, so the profile section is always parsed; fields 0 to
		// 10 are required, while charaId (11) and the friend flag (12) may be missing or malformed
		// and fall back to 0 and false through the catch blocks.
		if (1 <= splitData.length) {
			String[] strSplitData = splitData[0].split(",");
			user_name = DLNetUtil.urlDecode(strSplitData[0]);
			level = Integer.parseInt(strSplitData[1]);
			overdose = Integer.parseInt(strSplitData[2]);
			dummyRentalInfo = Integer.parseInt(strSplitData[3]);
			guildId = Long.parseLong(strSplitData[4]);
			guildUserId = Long.parseLong(strSplitData[5]);
			guildName = DLNetUtil.urlDecode(strSplitData[6]);
			guildLeaderFlg = Integer.parseInt(strSplitData[7]);
			title = DLNetUtil.urlDecode(strSplitData[8]);
			message = DLNetUtil.urlDecode(strSplitData[9]);
			lastLoginTime = Long.parseLong(strSplitData[10]);
			try {
				charaId = Long.parseLong(strSplitData[11]);
			} catch (Exception e) {
				e.printStackTrace();
				charaId = 0;
			}
			if(LogUtil.isEnable()){
				LogUtil.logi(PartyMemberBuilder.class.getSimpleName(), "createFromGETCH/charaId="+charaId);
			}

			try {
				// Only the value 1 marks a friend; 0, 2 or any other number gives false.
				int ifriend = Integer.parseInt(strSplitData[12]);
				if (ifriend == 1)
					isFriend = true;
				else
					isFriend = false;
			} catch (Exception e) {
				e.printStackTrace();
				isFriend = false;
			}
		}

		// Twenty equipment slots, left at zero when the equipment section is absent.
		long[] equipMstIds = new long[20];
		int[] equipDurability = new int[20];
		Arrays.fill(equipMstIds , 0);
		Arrays.fill(equipDurability , 0);
		
		if(2 <= splitData.length){
			String equipinfos = splitData[1];
			
			// The section must hold at least twenty '$'-separated 'masterId,durability' pairs;
			// extra entries are ignored and fewer throw ArrayIndexOutOfBoundsException.
			String[] strEquipGroupData = equipinfos.split("\\$");
			for(int i=0;i<20;i++){
				String[] strEquipData = strEquipGroupData[i].split(",");
				equipMstIds[i] = Long.parseLong(strEquipData[0]);
				equipDurability[i] = Integer.parseInt(strEquipData[1]);
			}
		}
		
		int useFlag = 0, noMessageBlock = 0, targetLevel = 0, rewordCondition = 0;
		// Without this section all four values stay 0, but they still pass through the rental
		// conversion below.
		if (3 <= splitData.length) {
			String strRentalInfo = splitData[2]; // 0.使用フラグ 1.「〜＆戻神＆〜＆」のみ受け取る 2.対象レベル差 3.援助報酬の受け取り条件
			String[] strSplitRentalInfo = strRentalInfo.split(",");
			useFlag = Integer.parseInt(strSplitRentalInfo[0]);
			noMessageBlock = Integer.parseInt(strSplitRentalInfo[1]);
			targetLevel = Integer.parseInt(strSplitRentalInfo[2]);
			rewordCondition = Integer.parseInt(strSplitRentalInfo[3]);
		}
		// Profile and equipment values are applied only after sections 0 to 2 have all parsed, so
		// a failure there leaves member untouched; later sections set fields as they go.
		member.setUserName(user_name);
		member.setLevel(level);
		member.setOverdose(overdose);
		member.setDummyRentalInfo(dummyRentalInfo);
		member.setGuildId(guildId);
		member.setGuildUserId(guildUserId);
		member.setGuildName(guildName);
		member.setGuildLeaderFlg(guildLeaderFlg);
		member.setTitle(title);
		member.setMessage(message);
		member.setLastLoginTime(lastLoginTime);
		
		member.setEquipMstIds(equipMstIds);
		member.setEquipDurability(equipDurability);
		member.setCharaId(charaId);
		member.setFriendFlg(isFriend);

		// The member receives the values returned by UtsusemiRentalManager's conversion, not the
		// raw numbers read from the string.
		UtsusemiRentalSettings utsusemi = UtsusemiRentalManager.get()
				.convertRecvOtherUserFromServer(useFlag, noMessageBlock,
						targetLevel, rewordCondition);
		member.setUtsusemiSettings(utsusemi.getUseFlag(),
				utsusemi.getNoMessageBlock(), utsusemi.getTargetLevel(),
				utsusemi.getRewordCondition());

		if (4 <= splitData.length) {
			String mySpiritInfo = "";
			mySpiritInfo = splitData[3];
			// The first '$' token is the current spirit number; each later token is one spirit
			// with seven required comma fields and an optional eighth user spirit ID.
			String[] strSplitMySpiritInfo = mySpiritInfo.split("\\$");

			int size = strSplitMySpiritInfo.length;
			long userSpiritID = 0;
			member.setCurrentSpirit(Integer.parseInt(strSplitMySpiritInfo[0]));
			if (2 <= size) {
				for (int i = 1; i < size; i++) {
					String[] strSplitSpiritData = strSplitMySpiritInfo[i]
							.split(",");
					long spiritMasterID = Long
							.parseLong(strSplitSpiritData[0]);
					int hp = Integer.parseInt(strSplitSpiritData[1]);
					int maxHp = Integer.parseInt(strSplitSpiritData[2]);
					int spiritLevel = Integer.parseInt(strSplitSpiritData[3]);
					long goodSkillId = Long.parseLong(strSplitSpiritData[4]);
					int goodSkillRank = Integer.parseInt(strSplitSpiritData[5]);

					int equipFlag = Integer.parseInt(strSplitSpiritData[6]);
					// Reset for each entry so a seven-field entry gets 0 instead of the previous
					// entry's ID.
					userSpiritID = 0;
					if(strSplitSpiritData.length > 7){
						userSpiritID = Long.parseLong(strSplitSpiritData[7]);
					}
					
					PartyMemberSpirit spirit = new PartyMemberSpirit(
							spiritMasterID, hp, maxHp, spiritLevel,
							goodSkillId, goodSkillRank, equipFlag,userSpiritID);
					if (spirit != null)
						member.addSpirit(spirit);
					// Only entries 1 to 3 can fill an equipped slot, at index i-1; for example an
					// equipped third entry (i = 3) goes to slot 2, while an equipped fourth entry
					// is added to the list but never slotted.
					if(i<4 && spirit.isEquiped()){
						member.setEquippedSpirit(i-1, spirit);
					}
				}
			}
		}

		if(5 <= splitData.length){
			String weaponData = splitData[4];
	
			String[] strSplitWeaponData = weaponData.split(",");
			long weaponId = Long.parseLong(strSplitWeaponData[0]);
			int weaponDu = Integer.parseInt(strSplitWeaponData[1]);
			int weaponStrength = Integer.parseInt(strSplitWeaponData[2]);
			// The same ID is stored both as the slot-30 weapon and as the weapon master ID.
			member.setSlot30weapon(weaponId);
			member.setWeaponMasterId(weaponId);
			member.setWeaponDurability(weaponDu);
			member.setWeaponStrength(weaponStrength);
		}
		if (6 <= splitData.length) {
			String reflectModelInfo= "";
			reflectModelInfo = splitData[5];
			String[] strSplitModelInfo = reflectModelInfo.split(",");
			int sex = Integer.parseInt(strSplitModelInfo[0]);
			int facePattern = Integer
					.parseInt(strSplitModelInfo[1]);
			int skinColor = Integer.parseInt(strSplitModelInfo[2]);
			int bodySize = Integer.parseInt(strSplitModelInfo[3]);
			int hairStyle = Integer.parseInt(strSplitModelInfo[4]);
			int hairColor = Integer.parseInt(strSplitModelInfo[5]);
			member.setSex(sex);
			member.setFacePattern(facePattern);
			member.setSkinColor(skinColor);
			member.setBodySize(bodySize);
			member.setHairStyle(hairStyle);
			member.setHairColor(hairColor);
		}else{
			member.setSex(1);
			member.setFacePattern(8);
			member.setSkinColor(351015127);
			member.setBodySize(109109109);
			member.setHairStyle(3);
			member.setHairColor(180035130);
		}
		
		if(7 <= splitData.length){
			String beltItemInfo = splitData[6];
			String[] splitItem = beltItemInfo.split(",");
			// Only the first two comma values are read; fewer than two throws.
			long[] beltItems = new long[]{
					Long.parseLong(splitItem[0]),
					Long.parseLong(splitItem[1])
			};
			
			member.setBeltItems(beltItems);
		}
		
		if (8 <= splitData.length) {
			String userSpiritAllListInfo = "";
			userSpiritAllListInfo = splitData[7];
			// Each '$' entry is read through a comma-delimited StringScanner; entries for which
			// the scanner reports nothing to read are skipped, and the rest are decoded by
			// UserSpiritBuilder into a fresh UserSpirit.
			String[] splitUserSpiritAllInfo = userSpiritAllListInfo.split("\\$");
			int allSpiritNum = splitUserSpiritAllInfo.length;
			for(int i=0;i<allSpiritNum;i++){
				StringScanner sc = new StringScanner(splitUserSpiritAllInfo[i],0,',');
				if(sc.hasNext()){
					UserSpirit spirit = new UserSpirit();
					UserSpiritBuilder.create(spirit,sc);
					member.addUserSpirit(spirit);
				}
			}
			
		}
		
		
		return true;
	}
	
	
	/**
	 * Same parsing as createFromGETCH, except that sections are split on '!', the member is
	 * created here rather than passed in, and section 6 carries guild ranking data instead of belt
	 * items; returns false only when rdata is null.
	 */
	public static boolean createFromRANK(GuildRankingData rdata , String data) {
		if (rdata == null)
			return false;

		String[] splitData = data.split("!");
		String user_name = "", guildName = "", title = "", message = "";
		int level = 0, dummyRentalInfo = 0, guildLeaderFlg = 0;
		int overdose = 0;
		long guildId = 0, guildUserId = 0, lastLoginTime = 0, charaId = 0;
		boolean isFriend = false;
		// Profile fields follow the same rules as in createFromGETCH: 0 to 10 required, charaId
		// and friend flag optional.
		if (1 <= splitData.length) {
			String[] strSplitData = splitData[0].split(",");
			user_name = DLNetUtil.urlDecode(strSplitData[0]);
			level = Integer.parseInt(strSplitData[1]);
			overdose = Integer.parseInt(strSplitData[2]);
			dummyRentalInfo = Integer.parseInt(strSplitData[3]);
			guildId = Long.parseLong(strSplitData[4]);
			guildUserId = Long.parseLong(strSplitData[5]);
			guildName = DLNetUtil.urlDecode(strSplitData[6]);
			guildLeaderFlg = Integer.parseInt(strSplitData[7]);
			title = DLNetUtil.urlDecode(strSplitData[8]);
			message = DLNetUtil.urlDecode(strSplitData[9]);
			lastLoginTime = Long.parseLong(strSplitData[10]);
			try {
				charaId = Long.parseLong(strSplitData[11]);
			} catch (Exception e) {
				e.printStackTrace();
				charaId = 0;
			}
			if(LogUtil.isEnable()){
				LogUtil.logi(PartyMemberBuilder.class.getSimpleName(), "createFromGETCH/charaId="+charaId);
			}

			try {
				int ifriend = Integer.parseInt(strSplitData[12]);
				if (ifriend == 1)
					isFriend = true;
				else
					isFriend = false;
			} catch (Exception e) {
				e.printStackTrace();
				isFriend = false;
			}
		}

		long[] equipMstIds = new long[20];
		int[] equipDurability = new int[20];
		Arrays.fill(equipMstIds , 0);
		Arrays.fill(equipDurability , 0);
		
		if(2 <= splitData.length){
			String equipinfos = splitData[1];
			
			String[] strEquipGroupData = equipinfos.split("\\$");
			for(int i=0;i<20;i++){
				String[] strEquipData = strEquipGroupData[i].split(",");
				equipMstIds[i] = Long.parseLong(strEquipData[0]);
				equipDurability[i] = Integer.parseInt(strEquipData[1]);
			}
		}
		
		int useFlag = 0, noMessageBlock = 0, targetLevel = 0, rewordCondition = 0;
		if (3 <= splitData.length) {
			String strRentalInfo = splitData[2]; // 0.使用フラグ 1.「〜＆戻神＆〜＆」のみ受け取る 2.対象レベル差 3.援助報酬の受け取り条件
			String[] strSplitRentalInfo = strRentalInfo.split(",");
			useFlag = Integer.parseInt(strSplitRentalInfo[0]);
			noMessageBlock = Integer.parseInt(strSplitRentalInfo[1]);
			targetLevel = Integer.parseInt(strSplitRentalInfo[2]);
			rewordCondition = Integer.parseInt(strSplitRentalInfo[3]);
		}
		PartyMember member = new PartyMember();
		
		member.setUserName(user_name);
		member.setLevel(level);
		member.setOverdose(overdose);
		member.setDummyRentalInfo(dummyRentalInfo);
		member.setGuildId(guildId);
		member.setGuildUserId(guildUserId);
		member.setGuildName(guildName);
		member.setGuildLeaderFlg(guildLeaderFlg);
		member.setTitle(title);
		member.setMessage(message);
		member.setLastLoginTime(lastLoginTime);
		
		member.setEquipMstIds(equipMstIds);
		member.setEquipDurability(equipDurability);
		member.setCharaId(charaId);
		member.setFriendFlg(isFriend);

		UtsusemiRentalSettings utsusemi = UtsusemiRentalManager.get()
				.convertRecvOtherUserFromServer(useFlag, noMessageBlock,
						targetLevel, rewordCondition);
		member.setUtsusemiSettings(utsusemi.getUseFlag(),
				utsusemi.getNoMessageBlock(), utsusemi.getTargetLevel(),
				utsusemi.getRewordCondition());

		if (4 <= splitData.length) {
			String mySpiritInfo = "";
			mySpiritInfo = splitData[3];
			String[] strSplitMySpiritInfo = mySpiritInfo.split("\\$");

			int size = strSplitMySpiritInfo.length;
			long userSpiritID = 0;
			member.setCurrentSpirit(Integer.parseInt(strSplitMySpiritInfo[0]));
			if (2 <= size) {
				for (int i = 1; i < size; i++) {
					String[] strSplitSpiritData = strSplitMySpiritInfo[i]
							.split(",");
					long spiritMasterID = Long
							.parseLong(strSplitSpiritData[0]);
					int hp = Integer.parseInt(strSplitSpiritData[1]);
					int maxHp = Integer.parseInt(strSplitSpiritData[2]);
					int spiritLevel = Integer.parseInt(strSplitSpiritData[3]);
					long goodSkillId = Long.parseLong(strSplitSpiritData[4]);
					int goodSkillRank = Integer.parseInt(strSplitSpiritData[5]);

					int equipFlag = Integer.parseInt(strSplitSpiritData[6]);
					userSpiritID = 0;
					if(strSplitSpiritData.length > 7){
						userSpiritID = Long.parseLong(strSplitSpiritData[7]);
					}
					
					PartyMemberSpirit spirit = new PartyMemberSpirit(
							spiritMasterID, hp, maxHp, spiritLevel,
							goodSkillId, goodSkillRank, equipFlag,userSpiritID);
					if (spirit != null)
						member.addSpirit(spirit);
					
					// As above, only the first three spirit entries can become equipped slots 0 to
					// 2.
					if(i<4 && spirit.isEquiped()){
						member.setEquippedSpirit(i-1, spirit);
					}
				}
			}
		}

		if(5 <= splitData.length){
			String weaponData = splitData[4];
	
			String[] strSplitWeaponData = weaponData.split(",");
			long weaponId = Long.parseLong(strSplitWeaponData[0]);
			int weaponDu = Integer.parseInt(strSplitWeaponData[1]);
			int weaponStrength = Integer.parseInt(strSplitWeaponData[2]);
			member.setSlot30weapon(weaponId);
			member.setWeaponMasterId(weaponId);
			member.setWeaponDurability(weaponDu);
			member.setWeaponStrength(weaponStrength);
		}
		if (6 <= splitData.length) {
			String reflectModelInfo= "";
			reflectModelInfo = splitData[5];
			String[] strSplitModelInfo = reflectModelInfo.split(",");
			int sex = Integer.parseInt(strSplitModelInfo[0]);
			int facePattern = Integer
					.parseInt(strSplitModelInfo[1]);
			int skinColor = Integer.parseInt(strSplitModelInfo[2]);
			int bodySize = Integer.parseInt(strSplitModelInfo[3]);
			int hairStyle = Integer.parseInt(strSplitModelInfo[4]);
			int hairColor = Integer.parseInt(strSplitModelInfo[5]);
			member.setSex(sex);
			member.setFacePattern(facePattern);
			member.setSkinColor(skinColor);
			member.setBodySize(bodySize);
			member.setHairStyle(hairStyle);
			member.setHairColor(hairColor);
		}else{
			member.setSex(1);
			member.setFacePattern(8);
			member.setSkinColor(351015127);
			member.setBodySize(109109109);
			member.setHairStyle(3);
			member.setHairColor(180035130);
		}
		
		// rdata receives the member only after the profile, equipment, rental, spirit, weapon and
		// appearance sections have parsed, so a failure there leaves rdata unchanged; the ranking
		// and user-spirit sections run after this point.
		rdata.setPartyMember(member);
		
		// The group section holds 'rank,point', then four comma-separated emblem IDs, then the
		// guild level, separated by '$', and all three parts are required once it exists. Example:
		// "3,1200$11,12,13,14$5" gives rank 3, point 1200, emblems 11 to 14 and guild level 5.
		if(6 < splitData.length){
			String groupData = splitData[6];
			String[] groupDataSplitAll = groupData.split("\\$");
			
			String[] rankData = groupDataSplitAll[0].split(",");
			String[] emblemData = groupDataSplitAll[1].split(",");
			
			
			int rank = Integer.parseInt(rankData[0]);
			long point = Long.parseLong(rankData[1]);
			
			long emblemid[] = new long[4];
			emblemid[0] = Long.parseLong(emblemData[0]);
			emblemid[1] = Long.parseLong(emblemData[1]);
			emblemid[2] = Long.parseLong(emblemData[2]);
			emblemid[3] = Long.parseLong(emblemData[3]);
			
			int guildLevel = Integer.parseInt(groupDataSplitAll[2]);
			
			rdata.setRankingData(rank, point, emblemid, guildLevel);
			
		}
		
		// User spirits are added to the same member object already handed to rdata.
		if (8 <= splitData.length) {
			String userSpiritAllListInfo = "";
			userSpiritAllListInfo = splitData[7];
			String[] splitUserSpiritAllInfo = userSpiritAllListInfo.split("\\$");
			int allSpiritNum = splitUserSpiritAllInfo.length;
			for(int i=0;i<allSpiritNum;i++){
				StringScanner sc = new StringScanner(splitUserSpiritAllInfo[i],0,',');
				if(sc.hasNext()){
					UserSpirit spirit = new UserSpirit();
					UserSpiritBuilder.create(spirit,sc);
					member.addUserSpirit(spirit);
				}
			}
			
		}
		
		return true;
	}
}
