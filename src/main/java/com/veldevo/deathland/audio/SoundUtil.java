/*
 * Chooses and plays character voice lines for the local player's actions, switching to a
 * sex-specific variant when the current character's sex value is 1. addSkillId queues skill IDs in
 * a shared static list, but only while the character-voice setting is 1. checkAndPlayActionVoice
 * matches a damage notification's first entry against that queue, picks a voice by effect type,
 * size or chance, and dequeues the matched ID. checkAndConvertCharacterVoice separately rewrites
 * numeric voice resource codes.
 */
package com.veldevo.deathland.audio;

import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.user.User;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.notify.event.Damage;
import com.veldevo.deathland.online.notify.event.DamageNotify;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.Random;

public class SoundUtil {
	/**
	 * Queue of pending skill IDs; duplicates are kept, and each match removes only one entry.
	 */
	private static ArrayList<Long> skillIdList = new ArrayList<Long>();

	/**
	 * キャラ音声のリソースコードの場合、プレイヤーの性別でリソースコードを変換
	 * @param resId リソースコード
	 * @param isPlayer プレイヤーかのフラグ
	 * @return 変換後のリソースコード（プレイヤー以外の対象音声は0）
	 */
	public static long checkAndConvertCharacterVoice(final long resId, final boolean isPlayer) {
		long ret = resId;
		
		// The hundreds and thousands digits must read 70 for the code to count as a character
		// voice; a negative resId leaves a negative remainder, so it is never converted.
		final long pre = (ret % 10000) / 100L;
		if (pre == 70) {		
			// These four lines take single digits at the 10^11, 10^10, 10^9 and 10^8 places; for
			// example, 210300007000 gives pre 70 and digits 2,1,0,3, so it matches.
			final int res1000 = (int)((ret % 1000000000000L) / 100000000000L);
			final int res100 = (int)((ret % 100000000000L) / 10000000000L);
			final int res10 = (int)((ret % 10000000000L) / 1000000000L);
			final int res1 = (int)((ret % 1000000000L) / 100000000L);
				
			//キャラ音声 2103 の場合、女性なら 2104 に変換
			if (LogUtil.isEnable()) {
				LogUtil.logi("SoundUtil", "resId = " + resId + ", checkId = " + res1000 + res100 + res10 + res1);
			}
			if (res1000 == 2 &&
				res100 == 1 &&
				res10 == 0 &&
				res1 == 3) {
				// A matching voice code is only valid for the player; for anyone else 0 is
				// returned instead of the input.
				if (!isPlayer) {
					return 0L;
				}
				
				final User user = UserFacade.get().getLocalUser();
				if (user != null &&
					user.getUsingCharacter() != null &&
					Integer.parseInt(user.getUsingCharacter().getSex()) == 1) {
					// Adding 10^8 turns the 3 digit into 4, so 210300007000 becomes 210400007000;
					// with no local user or no current character the code stays unchanged.
					ret += 100000000L;
				}
			}
			if (LogUtil.isEnable()) {
				LogUtil.logi("SoundUtil", "returnId = " + ret);
			}
		}
		
		return ret;
	}
	
	/**
	 * キャラ音声の定数enum得取得。
	 * @param soundEffects 男性用の音声定数enum
	 * @return 性別に応じた音声定数enum
	 */
	public static SoundEffects getVoiceSoundEffects(final SoundEffects soundEffects) {
		SoundEffects ret = soundEffects;
		
		final User user = UserFacade.get().getLocalUser();
		if (user != null &&
			user.getUsingCharacter() != null &&
			Integer.parseInt(user.getUsingCharacter().getSex()) == 1) {
				// 女性なら+1
				ret = SoundEffects.values()[soundEffects.ordinal() + 1];
		}
		
		return ret;
	}
	
	/**
	 * アクションAPIのスキルID貯金
	 */
	public static void addSkillId(final long skillId) {
		if (SystemProperties.get().getEnableCharacterVoice() == 1) {
			skillIdList.add(skillId);
		}
	}
	
	/**
	 * アクションAPIのスキルID貯金のクリア
	 */
	public static void clearSkillId() {
		skillIdList.clear();
	}
	
	/**
	 * 対象チェックと再生
	 */
	public static void checkAndPlayActionVoice(final DamageNotify damageNotify, final Unit unit) {
		if (SystemProperties.get().getEnableCharacterVoice() == 1) {
		    if  (!damageNotify.getDamageList().isEmpty())
			{
	            long playerId = com.veldevo.mmoframework.user.User.getLocalUser().getMmoPlayerID();   //自分のID
	            long casterId = damageNotify.getCasterID() - SystemProperties.get().getSoulSpiritsAddId();  //DamageNotifyのキャスターID(自分)から精霊IDを引き有効な自分のID取得

	            Damage damage = damageNotify.getDamageList().get(0);
	            //対象スキルと自分のID
	            if (damage != null &&   //damageが存在しないケースがあるため
	            	playerId == casterId) {
					final SEManager seManager = PlatformFactory.get().getSEManager();
	            	final Damage.DamageType damageType = damageNotify.getDamType();
	            	final int len = skillIdList.size();
	            	int i = 0;
	            	// Linear search for the entry's skill ID; if no match is found, i ends equal
	            	// to len and nothing is played or dequeued.
	            	for (i = 0; i < len; i++) {
	            		if (skillIdList.get(i) == damage.getSkillId()) {
	            			break;
	            		}
	            	}

					if (i < len) {
						switch (damageType)
						{
							/*
							 * 場合分け:
							 * - 攻撃（最大HPに対する威力30%未満は無反応、30~80%は短、80%以上は長）
							 * - 回復（上記と同じ）
							 * - 必殺技（撃破時に1/2の確率で短と長に分ける）
							 * - バフ（乱数15以下は短、30以下は長、それ以外は無反応）
							 */
							case HP_DAMAGE:
								//攻撃・回復区別
								final long maxHp = unit.getMaxHP();
								if (damage.getDamageValue() > 0) {
									final Skill skill = SkillFacade.get().findById(damage.getSkillId());
									// 必殺技判定
									if (skill != null) {
										if (skill.getSpecial() == 1) {
					                        // A special skill is only voiced when the hit kills;
					                        // nextInt(100) yields 0 to 99, so 0 to 49 picks the
					                        // short line and 50 to 99 the long one.
					                        if (damage.getDeath() == 1) {
												final Random random = new Random();
												final int value = random.nextInt(100);
												if (value < 50) {
													seManager.play(getVoiceSoundEffects(SoundEffects.USE_SKILL4_SHORT_MALE));
												}
												else {
													seManager.play(getVoiceSoundEffects(SoundEffects.USE_SKILL4_LONG_MALE));
												}
												if (LogUtil.isEnable()) {
													LogUtil.logi("SoundUtil", "checkAndPlayActionVoice special value = " + value);
												}
					                        }
										}
										else {
											// Damage as a percentage of max HP: 400 of 1000 gives
											// 40 and the short line, 850 gives 85 and the long
											// one, and under 30 is silent; a max HP of 0 yields
											// Infinity, which takes the long branch.
											final float ratio = ((float)damage.getDamageValue() / (float)maxHp) * 100f;
					                        if (ratio >= 30.0f && ratio < 80.0f) {
												seManager.play(getVoiceSoundEffects(SoundEffects.USE_SKILL1_SHORT_MALE));
					                        }
					                        else if (ratio >= 80.0f) {
												seManager.play(getVoiceSoundEffects(SoundEffects.USE_SKILL1_LONG_MALE));
					                        }
											if (LogUtil.isEnable()) {
												LogUtil.logi("SoundUtil", "checkAndPlayActionVoice damage ratio = " + ratio);
											}
										}
			                        }
									else {
										// スキルが見つからない場合は貯金したIDを残す
										return;
									}
								}
								else if (damage.getHealValue() > 0) {
									// Heals use the same 30 and 80 percent bounds, but only when
									// no damage was dealt, since damage is checked first.
									final float ratio = ((float)damage.getHealValue() / (float)maxHp) * 100f;
			                        if (ratio >= 30.0f && ratio < 80.0f) {
										seManager.play(getVoiceSoundEffects(SoundEffects.USE_SKILL2_SHORT_MALE));
			                        }
			                        else if (ratio >= 80.0f) {
										seManager.play(getVoiceSoundEffects(SoundEffects.USE_SKILL2_LONG_MALE));
			                        }
									if (LogUtil.isEnable()) {
										LogUtil.logi("SoundUtil", "checkAndPlayActionVoice heal ratio = " + ratio);
									}
								}
								
								break;
		
							case STATUS_BUFF:
							case ABILITY_BUFF:
							case PARTY_BUFF:
							case SPIRIT_STATUS_BUFF:
								if (damageNotify.getTargetID() == casterId) // バフ・デバフがついたTargetIDと自分のID
								{
									final Random random = new Random();
									final int value = random.nextInt(100);
									// 0 to 15 (16 values) plays the short line, 16 to 30 (15
									// values) the long one, and 31 and up stay silent.
									if (value <= 15) {
										seManager.play(getVoiceSoundEffects(SoundEffects.USE_SKILL3_SHORT_MALE));
									}
									else if (value <= 30) {
										seManager.play(getVoiceSoundEffects(SoundEffects.USE_SKILL3_LONG_MALE));
									}
									if (LogUtil.isEnable()) {
										LogUtil.logi("SoundUtil", "checkAndPlayActionVoice buff value = " + value);
									}
								}
								
								break;
		
							default:
								break;
							}
						
							// Runs for every damage type, even when nothing played, so a matched
							// ID is consumed once; i is an int, so this removes by index, not by
							// value.
							skillIdList.remove(i);
						}
				}
			}
		}
	}

}
