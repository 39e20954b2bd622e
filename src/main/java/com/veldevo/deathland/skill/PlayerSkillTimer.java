/*
 * Advances a skill's recast clock by scaled real-time steps instead of plain wall time. Each run()
 * measures the milliseconds since prevTime and multiplies them by the passive-skill coefficient
 * and the skill-haste rate. It adds the result to the virtual clock originalTime and derives
 * elapsedTime as originalTime minus startTime. When the local player carries a recast-fixed buff
 * matching this skill's registType, each step is stretched further so the full duration is reached
 * in that buff's fixed number of seconds. Buffs are read from the local player's positive buff
 * list on every run. reset() clears every stamp so the next run() starts counting again.
 */
package com.veldevo.deathland.skill;

import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.PlayerCharacterView;
import com.veldevo.deathland.effect.statuseffects.Buff;
import com.veldevo.deathland.entity.entity.skill.BuffType;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.skill.SkillDetail;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.facade.skill.SkillDetailFacade;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.resource.icon.StatusBuffIconManager;
import com.veldevo.deathland.skill.passive.PassiveSkillType;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.HotTimer;

import java.util.List;

/**
 * ガクット対応のSkillTimer
 * リキャストにそのまま影響するのでここで調整
 */

public class PlayerSkillTimer extends HotTimer {
	private static final long serialVersionUID = -7239659036870480930L;

	//ガクットの為
	private long prevTime = -1;
	/**
	 * Virtual clock that run() pushes forward by scaled deltas; prevTime holds the wall time of
	 * the previous run so that only the new interval is scaled.
	 */
	private long originalTime = -1;

	/**
	 * Passed to the passive-skill coefficient lookups.
	 */
	private long skillId;

	//パッシブスキル用
	private boolean passiveCheck = false;						//初回の計算時に判定
	/**
	 * Spirit-and-armor part of the passive coefficient, computed once on the first call and then
	 * reused; the weapon part is fetched again on each call.
	 */
	private int passiveCoefficient = 0;							//魂+防具の係数
	private Spirit spirit = null;								//パッシブスキル判定用
	/**
	 * When this equals SKILL_HASTE, getHasteNum returns 1 and no haste is applied.
	 */
	private int buffType;

	//リキャスト固定バフの対象判定用
	private int registType;

	// ---------------------------- Public Functions ----------------------------------- //

	public PlayerSkillTimer(int type, long spiritId, long skillId) {
		super();
		this.buffType = type;
		this.skillId = skillId;

		// An unknown spiritId leaves spirit null, which keeps the cached spirit-and-armor
		// coefficient at 0.
		Spirit spirit = SpiritFacade.get().findById(spiritId);
		if (spirit != null) this.spirit = spirit;

		Skill baseSkill = SkillFacade.get().findById(skillId);
		// registType is matched against SkillDetail param04 in getFixedTime.
		this.registType = baseSkill.getResist_type00();
	}

	/**
	 * Copies only the four inherited timing fields; buffType, skillId, spirit and registType keep
	 * their defaults (0 or null), and a null argument gives a fresh timer.
	 */
	public PlayerSkillTimer(PlayerSkillTimer timer) {
		super();

		if (timer != null) {
			this.duration = timer.duration;
			this.elapsedTime = timer.elapsedTime;
			this.startTime = timer.startTime;
			this.pauseTime = timer.pauseTime;
		}
	}

	/**
	 * タイマーをリセットします。
	 * 時間も0にする。
	 */
	public void reset() {
		// A negative startTime sends the next run() into its first-call branch.
		elapsedTime = -1;
		startTime = -1;
		pauseTime = -1;
		//ガクット-----------
		originalTime = -1;
		prevTime = -1;
		//------------------
	}

	public void run() {
		if (pauseTime != -1) return;			//止まってるときは動かさない

		//------ガクット対応-----------//
		if (startTime < 0) {
			// The first call only records the time stamps, so no time is added on this frame.
			startTime = System.currentTimeMillis();
			originalTime = System.currentTimeMillis();
			prevTime = System.currentTimeMillis();
			elapsedTime = 0;
			return;
		}

		long nowTime = System.currentTimeMillis();
		// Example: a 100 ms frame with a passive factor of 1.2 and haste of 1.5 adds 180 ms.
		float addTime = (float)(nowTime-prevTime) * getPassiveSkillCoefficient() * getHasteNum();
		originalTime += (long) addTime;

		if (elapsedTime < duration) {
			long fixedTime = getFixedTime();
			if (fixedTime > 0) {
				// Example: duration 60000 and fixedTime 30000 give a scale of 2, so the 180 ms
				// step gains another 180 ms and the timer completes in half the scaled time; this
				// applies only while elapsedTime is below duration.
				float changeScale = (float)duration/fixedTime;
				float plusTime = (addTime*changeScale) - addTime;
				originalTime += (long) plusTime;
			}
		}

		// A looping timer wraps modulo duration; a non-looping timer clamps at duration.
		if (loop)
			elapsedTime = ((int) (originalTime - startTime)) % duration;
		else if (originalTime >= startTime + duration)
			elapsedTime = duration;
		else {
			elapsedTime = (int) (originalTime - startTime);
		}



		prevTime = System.currentTimeMillis();
	}

	//スキルヘイストによる速度倍率
	private synchronized float getHasteNum() {
		float hasteNum = 1.0f;

		if (this.buffType == BuffType.SKILL_HASTE.getValue()) return hasteNum;

		StatusBuffIconManager manager = ((PlayerCharacterView) User.getLocalUser().getPlayingCharacter().getContentView()).getStatusBuffIconMgr();
		if (manager != null) {
			List<Buff> buffList = manager.getPositiveBuff();
			if (buffList != null) {
				for (int i=0; i<buffList.size(); i++) {
					Buff buff = buffList.get(i);
					if (buff != null && buff.getStatusType() == BuffType.SKILL_HASTE.getValue()) {
						hasteNum = 1.0f + ((float)buff.getParamNum() / 100.0f);
						return hasteNum;
					}
				}
			}
		}

		return hasteNum;
	}
	//ガクット
	private synchronized long getFixedTime() {
		long fixedTime = 0;

		StatusBuffIconManager manager = ((PlayerCharacterView) User.getLocalUser().getPlayingCharacter().getContentView()).getStatusBuffIconMgr();
		if (manager != null) {
			List<Buff> buffList = manager.getPositiveBuff();
			if (buffList != null) {
				for (int i=0; i<buffList.size(); i++) {
					Buff buff = buffList.get(i);
					if (buff != null &&
							(buff.getStatusType() == BuffType.RECAST_FIXED01.getValue() ||
									buff.getStatusType() == BuffType.RECAST_FIXED02.getValue() ||
									buff.getStatusType() == BuffType.RECAST_FIXED03.getValue() ||
									buff.getStatusType() == BuffType.RECAST_FIXED04.getValue() ||
									buff.getStatusType() == BuffType.RECAST_FIXED05.getValue()) ) {

						Skill buffSkill = SkillFacade.get().findById(buff.getSkillId());
						if (buffSkill == null) return fixedTime;

						for (int k=0; k<4; k++) {
							SkillDetail skillDetail = SkillDetailFacade.get().findById(buffSkill.getRank_detail(buff.getSkillRank(), k));
							if (skillDetail != null) {
								if (skillDetail.getParam04() == registType) {
									fixedTime = (skillDetail.getParam07() * 1000);
									return fixedTime;
								} else if (skillDetail.getParam04() == 20) {
									if (this.registType == 16 || this.registType == 17 || this.registType == 18) {
										fixedTime = (skillDetail.getParam07() * 1000);
										return fixedTime;
									}
								}
							}
						}

					}
				}
			}
		}

		return fixedTime;
	}

	//--- パッシブスキルを考慮したリキャスト時間の調整 ---//
	private float getPassiveSkillCoefficient() {
		float coefficientFactor = 1.0f;

		if (SystemProperties.get().getEnablePassiveSkill() == 1) {
			DLStandardCharacter character = (DLStandardCharacter) User.getLocalUser().getPlayingCharacter();

			if (!passiveCheck) {
				if (spirit != null && character != null)
					passiveCoefficient = character.getPassiveSkill().getCoefficientSpiritAndArmor(character.getContentView(), spirit, skillId,  PassiveSkillType.SKILL_HASTE);
				// Set even when spirit or character is null, so the lookup is never retried and
				// the cached value stays 0.
				passiveCheck = true;
			}

			int weaponCoefficient = 0;
			if (character != null) weaponCoefficient = character.getPassiveSkill().getCoefficientWeapon(character.getContentView(), spirit, skillId,  PassiveSkillType.SKILL_HASTE);
			int coefficient = passiveCoefficient + weaponCoefficient;

			if (coefficient > 0 ) {
				coefficientFactor = 1 + (coefficient/100.0f);
			}
		}

		return coefficientFactor;
	}

}
