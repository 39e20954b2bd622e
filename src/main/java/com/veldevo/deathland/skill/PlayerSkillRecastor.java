/*
 * Tracks when one spirit's skills and the player's auto attack may be used again. init splits the
 * non-auto-attack skills into recast timers and charge counters, each stored in the order the
 * skills appear. getTimer and getCounter find an entry by walking the skills again with the same
 * filters, so the skill array must keep its order after construction. update advances every timer
 * and counter each frame, and setRecast restarts a timer or resets a counter after use. onPause
 * and onResume pause and later restart only the timers that were actually running.
 */
package com.veldevo.deathland.skill;

import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.skill.SkillDetail;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.facade.skill.SkillDetailFacade;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.HotTimer;

public class PlayerSkillRecastor implements SkillRecastor {
	Skill[] skills;
	/**
	 * Indexed by position among the timer skills, not by position in skills.
	 */
	PlayerSkillTimer[] timers;
	Skill autoattackSkill;
	HotTimer autoattackTimer;
	boolean autoAttackPaused;
	/**
	 * Indexed like timers; marks the timers onPause paused so onResume restarts only those.
	 */
	boolean[] skillPaused;
	long userSpiritId;
	SkillCounter[] counters;

	/**
	 * コンストラクタ
	 * 
	 * @param userSpiritId  スキルを所持している精霊
	 * @param skills        リキャストを適用させるスキル一覧
	 * @param autoattack    スキルではなく、常に本体が作用しているスキル
	 */
	public PlayerSkillRecastor(long userSpiritId, Skill[] skills, Skill autoattack) {
		this.skills = skills;
		this.autoattackSkill = autoattack;
		this.userSpiritId = userSpiritId;
		this.init();
	}

	private void init() {
		// リキャストスキルのタイマーに必要なスキルランクをロード
		// ランクによって、リキャスト時間などが変化する
		int[] skillRank = new int[skills.length];
		PlayerCharacter player = User.getLocalUser().getPlayingCharacter();
		DLCharacterView cv = (DLCharacterView) player.getContentView();
		BattleSlots battleSlots = cv.getBattleSlots();

		// 精霊一覧から使用されている精霊を取得
		UserSpirit target = null;
		for (int i = 1; i < 4; i++) {
			SpiritView spiritView = battleSlots.getSpirit(i);
			// When several slots match, the last one found wins.
			if (spiritView != null && spiritView.getUserSpirit().getId() == this.userSpiritId) {
				target = spiritView.getUserSpirit();
			}
		}

		if (target != null) {
			for (int i = 0, len = target.getSpirit().getActiveSkills().size(); i < len; i++) {
				skillRank[i] = target.getActive_skill_rank(i);
			}
		}

		int timerSkillNum = 0;
		int countSkillNum = 0;

		// タイマースキルの数を計算
		for (Skill skill : skills) {
			if (skill.isAutoAttackSkill()) {
				continue;
			}

			// Cast condition 1 marks a charge skill; every other value is counted as a timer
			// skill.
			if (skill.getCast_conditions() == 1) {
				// チャージが発動条件のスキル
				countSkillNum++;
			} else {
				// タイマーのスキル
				timerSkillNum++;
			}
		}

		// タイマーをセット
		int index = 0;
		timers = new PlayerSkillTimer[timerSkillNum];
		for (int i = 0, len = skills.length; i < len; i++) {
			if (skills[i].isAutoAttackSkill()) {
				// 平常攻撃の途中のスキル部分は除外
				continue;
			}
			if (skills[i].getCast_conditions() == 0
					|| skills[i].getCast_conditions() == 2) {
				// The detail for the skill's rank gives the value passed to the timer, or -1 when
				// no detail exists.
				SkillDetail skillDetail = SkillDetailFacade.get().findById(skills[i].getRank_detail(skillRank[i], 0));
				if (skillDetail != null) {
					timers[index] = new PlayerSkillTimer(skillDetail.getParam00(), target != null ? target.getSpirit().getId() : 0, skills[i].getId());
				} else {
					timers[index] = new PlayerSkillTimer(-1, target != null ? target.getSpirit().getId() : 0, skills[i].getId());
				}

				// First-charge skills and condition 2 skills start with their timer armed, so they
				// are not ready at once. The cast truncates the parameter before scaling, e.g. 2.5
				// becomes 2000 ms.
				if (skills[i].getFirst_charge() == 1 || skills[i].getCast_conditions() == 2) {
					timers[index].set((int) skills[i].getCast_conditions_param() * 1000);
				}

				index++;
			}
		}

		// カウンターをセット
		index = 0;
		counters = new SkillCounter[countSkillNum];
		for (int i = 0, len = skills.length; i < len; i++) {
			if (skills[i].isAutoAttackSkill()) {
				continue;
			}
			if (skills[i].getCast_conditions() != 1) {
				continue;
			}
			
			SkillDetail skillDetail = SkillDetailFacade.get().findById(skills[i].getRank_detail(skillRank[i], 0));
			if (skillDetail != null) {
				counters[index] = new SkillCounter(skillDetail.getParam00());
			} else {
				counters[index] = new SkillCounter(-1);
			}
			
			counters[index].setCastConditionsParam(skills[i].getRecast_time(), skills[i].getFirst_charge());

			index++;
		}

		skillPaused = new boolean[skills.length];
		for (int i = 0; i < skills.length; i++) {
			skillPaused[i] = false;
		}

		autoattackTimer = new HotTimer();
		autoAttackPaused = false;
	}

	@Override
	public void setRecast(Skill skill) {
		this.setRecast(skill, null);
	}

	public void setRecast(Skill skill, SkillCritical critical) {
		if (SkillUtil.isPlayerAutoAttack(skill.getId())) {
			// 平常攻撃なら、スキルが書き換わっている場合に備えて更新しておく
			this.autoattackSkill = skill;
		}

		Skill recastSkill = this.getSkill(skill.getId());
		// Timer skills restart at recast seconds times 1000, scaled by the critical's factor;
		// example: recast 10 with factor 0.5 gives 5000 ms.
		if (recastSkill != null && recastSkill.getCast_conditions() != 1) {
			HotTimer recastTimer = this.getTimer(skill.getId());
			if (recastTimer != null) {
				if (critical != null) {
					recastTimer.set(Math.round(recastSkill.getRecast_time() * critical.getRecastFactor() * 1000.f));
				} else {
					recastTimer.set(Math.round(recastSkill.getRecast_time() * 1000.f));
				}
			} else {
				// エラーチェック
				if (LogUtil.isEnable())
					LogUtil.loge(SkillRecastor.class.getSimpleName(), "error can not set recast...");
			}
		} else {
			// Charge skills, and ids not found, fall through to resetting the matching counter.
			SkillCounter counter = this.getCounter(skill.getId());
			if (recastSkill != null && counter != null) {
				counter.resetCurrentCount();
			} else {
				// エラーチェック
				if (LogUtil.isEnable())
					LogUtil.loge(SkillRecastor.class.getSimpleName(), "error can not set recast...");
			}
		}
	}

	@Override
	public boolean canRecast(long skillId) {
		boolean ret = false;
		// Auto attack, and a recastor with no spirit id, skip the sleep check; a sleeping owner
		// spirit in slots 1 to 6 makes every skill unavailable.
		if (!SkillUtil.isPlayerAutoAttack(skillId) && this.userSpiritId != 0) {
			// 精霊が眠っている場合はリキャスト不可
			User user = User.getLocalUser();

			if (user == null) {
				return ret;
			}

			for (int i = 0; i < 6; i++) { // 精霊が眠っているかチェック
				SpiritView spirit = ((DLCharacterView) user.getPlayingCharacter().getContentView()).getBattleSlots().getSpirit(i + 1);
				if (spirit != null) {
					if (spirit.getUserSpirit().getId() == this.userSpiritId) {
						if (spirit.isSleeping()) {
							return ret;
						}

					}
				}
			}
		}

		HotTimer timer = getTimer(skillId);
		SkillCounter counter = getCounter(skillId);

		// A timer is ready when it has finished or never started, and a counter when it is fully
		// charged; an id with neither returns false.
		if (timer != null) {
			ret = timer.isFinished() || timer.isUnstarted();
		} else if (counter != null) {
			ret = (counter.getRemainingPercentage() == 0.f);
		} else {
			if (LogUtil.isEnable())
				LogUtil.logw(SkillRecastor.class.getSimpleName(), "canRecast() return false");
		}

		return ret;
	}

	@Override
	public boolean canReserveAttack(long skill) {
		boolean ret = false;
		if (SkillUtil.isPlayerAutoAttack(skill)) {
			HotTimer timer = getTimer(skill);
			SkillCounter counter = this.getCounter(skill);

			if (timer != null) {
				// Allows queuing once more than 66% of the timer has elapsed. Example: after 600
				// of 900 ms the ratio is about 0.667, so this is true.
				ret = (timer.getElapsedTimeRatio() > 0.66f || timer.isFinished() || timer.isUnstarted());
			} else if (counter != null) {
				ret = (counter.getRemainingPercentage() == 0.f);
			} else {
				if (LogUtil.isEnable())
					LogUtil.logw(SkillRecastor.class.getSimpleName(), "canRecast() return false");
			}
		}

		return ret;
	}

	@Override
	public float getRecastTimeLeftPercent(long skillId) {
		float ret = 1.0f;

		Skill skill = this.getSkill(skillId);
		HotTimer hotTimer = getTimer(skillId);
		SkillCounter counter = getCounter(skillId);
		if (skill != null && hotTimer != null) {
			float castConditionParam = 0;

			// タイマーがリキャスト時間で設定されているか、発動条件パラメータで設定されているか
			if (hotTimer.getDuration() == skill.getRecast_time() * 1000.f) {
				castConditionParam = skill.getRecast_time();
			} else if (hotTimer.isUnset() || hotTimer.getDuration() == (int) skill.getCast_conditions_param() * 1000) {
				castConditionParam = skill.getCast_conditions_param();
			} else {
				castConditionParam = hotTimer.getDuration() / 1000.f;
			}

			ret = hotTimer.getRemainingMillis() / (castConditionParam * 1000.f);
		} else if (counter != null) {
			ret = counter.getRemainingPercentage();
		} else {
			if (LogUtil.isEnable())
				LogUtil.logw(SkillRecastor.class.getSimpleName(), "getRecastTimeLeftPercent() return 1.0f");

			ret = 1.0f;
		}
		
		return ret;
	}

	@Override
	public int getRecastTimeLeft(long skillId) {
		// Only valid for ids that have a timer; charge skills and unknown ids get null from
		// getTimer.
		return (int) this.getTimer(skillId).getRemainingMillis();
	}

	@Override
	public void update() {
		for (HotTimer timer : timers) {
			timer.run();
		}

		for (SkillCounter counter : counters) {
			if (counter == null) {
				continue;
			}

			counter.update();
		}

		// The auto attack timer only advances while an auto attack skill is set.
		if (autoattackSkill != null) {
			autoattackTimer.run();
		}
	}

	@Override
	public void onPause() {
		for (int i = 0, len = timers.length; i < len; i++) {
			HotTimer timer = timers[i];

			// Only timers that are running are paused and flagged, so onResume does not restart
			// idle or finished ones.
			if (timer.isUnset() || timer.isUnstarted() || timer.isFinished() || timer.isPause()) {
				continue;
			}

			timer.pause();
			this.skillPaused[i] = true;
		}

		if (autoattackSkill != null) {
			if (autoattackTimer.isUnset() || autoattackTimer.isUnstarted() || autoattackTimer.isFinished()
				|| autoattackTimer.isPause()) {
			} else {
				autoattackTimer.pause();
				autoAttackPaused = true;
			}
		}
	}

	@Override
	public void onResume() {
		for (int i = 0, len = timers.length; i < len; i++) {
			if (this.skillPaused[i]) {
				timers[i].restart();
				this.skillPaused[i] = false;
			}
		}

		if (this.autoAttackPaused) {
			autoattackTimer.restart();
			autoAttackPaused = false;
		}
	}

	private HotTimer getTimer(long skillId) {
		if (SkillUtil.isPlayerAutoAttack(skillId)) {
			return autoattackTimer;
		} else {
			// j counts the timer skills passed so far, matching the order init used. Example: with
			// skills A (timer), B (charge), C (timer), C maps to timers[1].
			for (int i = 0, j = 0, len = skills.length; i < len; i++) {
				if (skills[i].isAutoAttackSkill()) {
					continue;
				}

				if (skills[i].getId() == skillId && skills[i].getCast_conditions() != 1) {
					return timers[j];
				}
				
				if (skills[i].getCast_conditions() != 1) {
					j++;
				}
			}
		}

		return null;
	}

	public SkillCounter getCounter(long skillId) {
		// Mirrors getTimer, with j counting only the charge skills passed so far.
		for (int i = 0, j = 0, len = skills.length; i < len; i++) {
			if (skills[i].isAutoAttackSkill()) {
				continue;
			}
			
			if (skills[i].getId() == skillId && skills[i].getCast_conditions() == 1) {
				return counters[j];
			}
			
			if (skills[i].getCast_conditions() == 1) {
				j++;
			}
		}

		return null;
	}

	private Skill getSkill(long skillId) {
		if (SkillUtil.isPlayerAutoAttack(skillId)) {
			return autoattackSkill;
		}

		int i = 0;
		for (Skill skl : skills) {
			if (skl.getId() == skillId) {
				return skills[i];
			}
			i++;
		}

		// エラーチェック
		if (LogUtil.isEnable())
			LogUtil.loge(SkillRecastor.class.getSimpleName(), "skill not found in skill recastor..." + skillId);

		return null;
	}

	public long getUserSpiritId() {
		return this.userSpiritId;
	}
	
	/**
	 * 自身の精霊IDが変更された場合に用いる。
	 * @param userSpiritId
	 */
	public void setUserSpiritId(long userSpiritId) {
		this.userSpiritId = userSpiritId;
	}
	
	/**
	 * 外部から定期的にカウンターを更新する。
	 * @param addParam
	 */
	public void updateCounter(float addParam) {
		// Adds the same amount to every charge counter.
		if (this.counters != null) {
			for (SkillCounter counter : counters) {
				counter.add(addParam);
			}
		}
	}
}
