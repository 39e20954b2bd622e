/*
 * Decodes a unit-info record of the form "unitID=segment$segment..." into an EnemyParameterInfo or
 * a UnitParameterInfo, chosen by the unit type DLArea reports for the id. createNotify never
 * returns the event. It queues the event with AreaTransitionManager to be delivered after the area
 * loads, so the builder itself always yields null. Spirit units produce no event, and an enemy
 * whose current HP is 0 or less is only logged. Segments beyond the first are optional, but a
 * segment that is present must carry all of its fixed fields, or parsing throws.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.online.notify.event.EnemyParameterInfo;
import com.veldevo.deathland.online.notify.event.UnitParameterInfo;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.online.notify.MultiFrameNotifyEvent;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AIBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "AI";
	}

	@Override
	NotifyEvent createNotify(String dummyMessage, int aid, int uid) {
		// An empty message is skipped. Any other message is parsed, and its result, which can be
		// null, is queued.
		if(!dummyMessage.equals("")) {
			AreaTransitionManager.get().addNotifyAfterAreaLoaded(uparamParteAISingleInfo(dummyMessage));
		}

		return null;
	}

	private MultiFrameNotifyEvent uparamParteAISingleInfo(String string) {
		MultiFrameNotifyEvent returnEvent = null;

		// Four buff slots of five values each, zero by default, shared by both unit branches. For
		// non-enemy units, the positive and negative arrays are passed into UnitParameterInfo.
		long [][] positiveBuff = new long[4][5];
		long [][] negativeBuff = new long[4][5];

		List<long[][]> spiritPositiveBuffList = new ArrayList<>();
		List<long[][]> spiritNegativeBuffList = new ArrayList<>();

		for(int i = 0; i < 4; i++) {
			Arrays.fill(positiveBuff[i], 0);
			Arrays.fill(negativeBuff[i], 0);
		}

		// The text before '=' is the unit id and the text after it is the body. A message without
		// '=' makes s0[1] throw.
		String[] s0 = string.split("=");
		int unitID = Integer.parseInt(s0[0]);
		DLArea.UnitType type = DLArea.getUnitType(unitID);

		if(type == DLArea.UnitType.SPIRIT) {
			return null;
		}
		else if(type == DLArea.UnitType.ENEMY) {
			String[] bodyData = s0[1].split("\\$");

			int curHP = 0;
			int maxHP = 0;

			float posX = 0.0f;
			float posZ = 0.0f;

			float angle = 0.0f;

			long mapMonsterId = 0L;
			long monsterId = 0L;
			int groupId = 0;

			int insertType = 0;
			int insertDistance = 0;
			float insertAngleY = 0.0f;

			int abilityCondition = 0;
			String abilitText = "";

			// Enemy segment 0 lists HP, max HP, X, Z and angle, then optional map monster id,
			// monster id, group id, insert data and ability fields.
			if(bodyData.length >= 1) {
				String[] working = bodyData[0].split(",");
				curHP = Integer.parseInt(working[0]);
				maxHP = Integer.parseInt(working[1]);

				posX = Integer.parseInt(working[2]);
				posZ = Integer.parseInt(working[3]);

				// Positions arrive as integer hundredths, so "1250" becomes 12.5.
				posX /= 100.0f;
				posZ /= 100.0f;

				angle = Integer.parseInt(working[4]);


				if(working.length > 5) {
					mapMonsterId = Long.parseLong(working[5]);
				}

				if(working.length > 6) {
					monsterId = Long.parseLong(working[6]);
				}

				if(working.length > 7) {
					groupId = Integer.parseInt(working[7]);
				}

				// Insert type and distance are read only as a pair, so a record with exactly nine
				// fields skips field 8.
				if(working.length > 9) {
					insertType = Integer.parseInt(working[8]);
					insertDistance = Integer.parseInt(working[9]);
				}

				if(working.length > 10) {
					insertAngleY = Float.parseFloat(working[10]);
				}

				if(working.length > 12) {
					abilityCondition = Integer.parseInt(working[11]);
					abilitText = working[12];
				}
			}

			if(bodyData.length >= 2) {
				String[] bufData = bodyData[1].split(",");
				// Buff segments hold exactly eight '!'-separated entries: the first four fill
				// positive rows 0 to 3, and the last four fill negative rows 0 to 3. Each entry
				// has id and value, optional fields 2 and 3 together when there are more than two
				// parts, and field 4 when there are more than four.
				for(int idx = 0; idx < 8; idx++) {
					String[] buffInfo = bufData[idx].split("!");
					if(idx < 4) {
						positiveBuff[idx][0] = Integer.parseInt(buffInfo[0]);
						positiveBuff[idx][1] = Integer.parseInt(buffInfo[1]);

						if(buffInfo.length > 2) {
							positiveBuff[idx][2] = Long.parseLong(buffInfo[2]);
							positiveBuff[idx][3] = Integer.parseInt(buffInfo[3]);
						}

						if(buffInfo.length > 4) {
							positiveBuff[idx][4] = Integer.parseInt(buffInfo[4]);
						}
					}
					else {
						negativeBuff[idx - 4][0] = Integer.parseInt(buffInfo[0]);
						negativeBuff[idx - 4][1] = Integer.parseInt(buffInfo[1]);

						if(buffInfo.length > 2) {
							negativeBuff[idx - 4][2] = Long.parseLong(buffInfo[2]);
							negativeBuff[idx - 4][3] = Integer.parseInt(buffInfo[3]);
						}

						if(buffInfo.length > 4) {
							negativeBuff[idx - 4][4] = Integer.parseInt(buffInfo[4]);
						}
					}
				}
			}

			// An enemy with no HP left produces no event; returnEvent stays null.
			if(curHP <= 0) {
				if (LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(), " XXXXX AIBuilder:unitID="+unitID+":monsterID="+monsterId+":curHP="+curHP+":maxHP="+maxHP+" XXXXX");
				}
			}
			else {
				returnEvent = new EnemyParameterInfo(unitID, curHP, maxHP, posX, posZ, angle, mapMonsterId, monsterId, groupId, insertType, insertDistance, insertAngleY, abilityCondition, abilitText);
			}
		}
		else {
			String[] bodyData = s0[1].split("\\$");

			int curHP = 0;
			int maxHP = 0;

			float posX = 0.0f;
			float posZ = 0.0f;

			float angle = 0.0f;

			int overdose = 0;
			float posY = 0.0f;

			// Non-enemy segment 0 requires seven fields: HP, max HP, X, Z, angle, overdose and Y.
			// X, Y and Z are all scaled by 1/100.
			if(bodyData.length >= 1) {
				String[] working = bodyData[0].split(",");
				curHP = Integer.parseInt(working[0]);
				maxHP = Integer.parseInt(working[1]);

				posX = Integer.parseInt(working[2]);
				posZ = Integer.parseInt(working[3]);

				posX /= 100.0f;
				posZ /= 100.0f;

				angle = Integer.parseInt(working[4]);
				overdose = Integer.parseInt(working[5]);

				posY = Integer.parseInt(working[6]);
				posY /= 100.0f;
			}

			String name = "";
			int sex = 0;
			int characterId = 0;
			int characterType = 0;
			int level = 0;
			boolean friend = false;
			// Visibility defaults to true and is only turned off when field 6 is present and is
			// not 1. Friend is true for any nonzero field 5.
			boolean isPublic = true;

			if(bodyData.length >= 2) {
				String[] working = bodyData[1].split(",");
				name = working[0];
				sex = Integer.parseInt(working[1]);
				characterId = Integer.parseInt(working[2]);
				characterType = Integer.parseInt(working[3]);
				level = Integer.parseInt(working[4]);
				if(working.length >= 6) {
					if(Integer.parseInt(working[5]) != 0) {
						friend = true;
					}
					else {
						friend = false;
					}
				}
				if(working.length >= 7) {
					if(Integer.parseInt(working[6]) == 1) {
						isPublic = true;
					}
					else {
						isPublic = false;
					}
				}
			}

			int hairStyle = 0;
			int hairColor = 0;
			int face = 0;
			int skinColor = 0;
			int size = 0;

			if(bodyData.length >= 3) {
				String[] working = bodyData[2].split(",");
				hairStyle = Integer.parseInt(working[0]);
				hairColor = Integer.parseInt(working[1]);
				face = Integer.parseInt(working[2]);
				skinColor = Integer.parseInt(working[3]);
				size = Integer.parseInt(working[4]);
			}

			long[] equipParts = new long[20];
			Arrays.fill(equipParts, 0);

			// Exactly 20 equipment ids are read, so this segment must hold at least 20 comma
			// fields.
			if(bodyData.length >= 4) {
				String[] working = bodyData[3].split(",");
				for(int idx = 0; idx < equipParts.length; idx++) {
					equipParts[idx] = Long.parseLong(working[idx]);
				}
			}

			int[]  spiritLevel = new int[6];
			long[] spiritMasterId = new long[6];
			Arrays.fill(spiritLevel, 0);
			Arrays.fill(spiritMasterId, 0);

			// Six spirit entries, each "level!masterId".
			if(bodyData.length >= 5) {
				String[] stringSpiritLevels = bodyData[4].split(",");
				for(int idx = 0; idx < 6; idx++) {
					String[] spirit = stringSpiritLevels[idx].split("!");
					spiritLevel[idx] = Integer.parseInt(spirit[0]);
					spiritMasterId[idx] = Long.parseLong(spirit[1]);
				}
			}

			long guildId = 0L;
			long guildUserId = 0L;
			if(bodyData.length >= 6) {
				String[] stringGuild = bodyData[5].split(",");
				guildId = Long.parseLong(stringGuild[0]);
				guildUserId = Long.parseLong(stringGuild[1]);
			}

			if(bodyData.length >= 7) {
				String[] bufData = bodyData[6].split(",");
				for(int idx = 0; idx < 8; idx++) {
					String[] buffInfo = bufData[idx].split("!");
					if(idx < 4) {
						positiveBuff[idx][0] = Integer.parseInt(buffInfo[0]);
						positiveBuff[idx][1] = Integer.parseInt(buffInfo[1]);

						if(buffInfo.length > 2) {
							positiveBuff[idx][2] = Long.parseLong(buffInfo[2]);
							positiveBuff[idx][3] = Integer.parseInt(buffInfo[3]);
						}

						if(buffInfo.length > 4) {
							positiveBuff[idx][4] = Integer.parseInt(buffInfo[4]);
						}
					}
					else {
						negativeBuff[idx - 4][0] = Integer.parseInt(buffInfo[0]);
						negativeBuff[idx - 4][1] = Integer.parseInt(buffInfo[1]);

						if(buffInfo.length > 2) {
							negativeBuff[idx - 4][2] = Long.parseLong(buffInfo[2]);
							negativeBuff[idx - 4][3] = Integer.parseInt(buffInfo[3]);
						}

						if(buffInfo.length > 4) {
							negativeBuff[idx - 4][4] = Integer.parseInt(buffInfo[4]);
						}
					}
				}
			}

			int useFlag = 0;
			int noMessageBlock = 0;
			int targetLevel = 0;
			int rewordCondition = 0;
			if(bodyData.length >= 8) {
				String[] eventParameter = bodyData[7].split(",");
				useFlag = Integer.parseInt(eventParameter[0]);
				noMessageBlock = Integer.parseInt(eventParameter[1]);
				targetLevel = Integer.parseInt(eventParameter[2]);
				rewordCondition = Integer.parseInt(eventParameter[3]);
			}

			String profileMessage = "";
			if(bodyData.length >= 9) {
				String[] messageInfo = bodyData[8].split(",");
				profileMessage = messageInfo[0];
			}

			long lastLoginTime = 0L;
			if(bodyData.length >= 10) {
				String[] loginInfo = bodyData[9].split(",");
				lastLoginTime = Long.parseLong(loginInfo[0]);
			}

			String balloonComment = "";
			// Only the text before the first comma is kept, so a comment containing a comma is cut
			// there.
			if(bodyData.length >= 11) {
				String[] commentInfo = bodyData[10].split(",");
				balloonComment = commentInfo[0];
			}

			//追加精霊の状態異常を反映する
			if(bodyData.length >= 12) {
				String[] bufData = bodyData[11].split(",");
				for(int setCount = 0; setCount < 6; setCount++) {
					long [][] tmpPositiveBuff = new long[4][3];
					long [][] tmpNegativeBuff = new long[4][3];
					for(int idx = 0; idx < 8; idx++) {
						String[] buffInfo = bufData[setCount * 8 + idx].split("!");
						if(idx < 4) {
							tmpPositiveBuff[idx][0] = Long.parseLong(buffInfo[0]);
							tmpPositiveBuff[idx][1] = Long.parseLong(buffInfo[1]);
							tmpPositiveBuff[idx][2] = Long.parseLong(buffInfo[2]);

						}
						else {
							tmpNegativeBuff[idx - 4][0] = Long.parseLong(buffInfo[0]);
							tmpNegativeBuff[idx - 4][1] = Long.parseLong(buffInfo[1]);
							tmpNegativeBuff[idx - 4][2] = Long.parseLong(buffInfo[2]);
						}

						// Both per-set arrays are appended once, at the set's last entry, so each
						// list ends with six 4x3 arrays in set order.
						if(idx >= 7) {
							spiritPositiveBuffList.add(tmpPositiveBuff);
							spiritNegativeBuffList.add(tmpNegativeBuff);
						}
					}
				}
			}

			boolean showEquipWeaponPart = false;
			long overrideWeaponID = -1;
			// Without segment 12, the override weapon stays -1 and the weapon part stays hidden.
			// The flag is shown only when field 1 equals 1.
			if(bodyData.length >= 13 ) {
				String[] weaponInfo = bodyData[12].split(",");
				overrideWeaponID = Long.parseLong(weaponInfo[0]);

				if(Integer.parseInt(weaponInfo[1]) == 1) {
					showEquipWeaponPart = true;
				}
				else {
					showEquipWeaponPart = false;
				}
			}

			returnEvent = new UnitParameterInfo(unitID, curHP, maxHP, posX, posY, posZ, angle, name, sex, hairStyle, hairColor, face, skinColor, size, overdose, equipParts, overrideWeaponID, level, friend, isPublic, spiritLevel, spiritMasterId, characterId, guildId, guildUserId, positiveBuff, negativeBuff, useFlag, noMessageBlock, targetLevel, rewordCondition, profileMessage, lastLoginTime, characterType, balloonComment, showEquipWeaponPart, spiritPositiveBuffList, spiritNegativeBuffList);
		}

		return returnEvent;
	}

}
