/*
 * Keeps a recast timer for each skill of a fixed array, with timers and pause flags stored in
 * arrays that share the skills' indices. Lookups by skill ID scan the array and take the first
 * match. setRecast starts a skill's timer, canRecast and the time-left queries read it, and update
 * runs every timer. onPause records which running timers it paused, so the following onResume
 * restarts only those.
 */
package com.veldevo.deathland.skill;

import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.HotTimer;

// スキルごとのリキャストタイマーを管理する
public class SpiritSkillRecastor implements SkillRecastor{
	/**
	 * Parallel arrays: index i of timers and skillPaused belongs to skills[i].
	 */
	Skill[] skills;
	HotTimer[] timers;
	boolean[] skillPaused;

	public SpiritSkillRecastor(final Skill[] skills){
		this.skills = skills;
		timers = new HotTimer[skills.length];
		skillPaused = new boolean[skills.length];
		for(int i = 0; i < timers.length; ++i){
			timers[i] = new HotTimer();
			skillPaused[i] = false;
		}
		// Skills with cast condition 0 and first charge 1, or with cast condition 2, start already
		// charging. The charge lasts cast_conditions_param seconds, stored in ms, so 2.5 gives
		// 2500.
		int index = 0;
		for(final Skill skill : skills){
			if((skill.getCast_conditions() == 0 && skill.getFirst_charge() == 1)
					 || skill.getCast_conditions() == 2){
				timers[index].set((int)( skill.getCast_conditions_param() * 1000));
			}
			++index;
		}
	}

	@Override
	public void setRecast(final Skill skill) {
		// Recast time is in seconds and is stored in the timer in milliseconds; an ID that is not
		// in the array only logs an error.
		final float recastTime = skill.getRecast_time();
		final Skill recastSkill = getSkill(skill.getId());
		final HotTimer recastTimer = getTimer(skill.getId());
		if(recastSkill != null && recastTimer != null){
			recastTimer.set((int)(recastTime * 1000));
		}else{
			if (LogUtil.isEnable()) {
				LogUtil.loge(SkillRecastor.class.getSimpleName(),"error can not set recast...");
			}
		}
	}

	@Override
	public boolean canReserveAttack(final long skill) {
		return true;
	}

	@Override
	public boolean canRecast(final long skillId) {
		boolean recastable = false;
		final HotTimer timer = getTimer(skillId);
		if(timer != null){
			// A timer that was never started counts as ready, just like a finished one; unknown
			// IDs are never castable.
			if(timer.isFinished() || timer.isUnstarted()){
				recastable = true;
			}
		}else{
			if (LogUtil.isEnable()) {
				LogUtil.logw(SkillRecastor.class.getSimpleName(),"canRecast() return false");
			}
		}

		return recastable;
	}

	@Override
	public float getRecastTimeLeftPercent(final long skillId) {
		float percent;
		final Skill skill = getSkill(skillId);
		final HotTimer hotTimer = getTimer(skillId);
		if(skill != null && hotTimer != null){
			if(hotTimer.isUnset()){
				percent = 0;
			}else{
				final float durationSeconds;
				// The timer's duration shows which length was last set. If it equals the recast
				// time in ms the timer is a recast; otherwise it is the initial charge from the
				// cast-condition parameter. With a 4 s recast and 1000 ms remaining the result is
				// 0.25.
				if(hotTimer.getDuration() == skill.getRecast_time() * 1000){
					durationSeconds = skill.getRecast_time();
				}else{
					durationSeconds = skill.getCast_conditions_param();
				}
				percent = hotTimer.getRemainingMillis() / (durationSeconds * 1000);
			}
		}else{
			if (LogUtil.isEnable()) {
				LogUtil.logw(SkillRecastor.class.getSimpleName(),"getRecastTimeLeftPercent() return 1.0f");
			}
			percent = 1;
		}
		return percent;
	}

	@Override
	public int getRecastTimeLeft(final long skillId) {
		final HotTimer timer = getTimer(skillId);
		if(timer == null){
			return 0;
		}
		return (int) timer.getRemainingMillis();
	}


	@Override
	public void update() {
		for(final HotTimer timer : timers){
			timer.run();
		}
	}

	@Override
	public void onPause() {
		for(int i = 0, len = timers.length; i < len; ++i){
			final HotTimer timer = timers[i];
			// Only running timers are paused and flagged, so onResume restarts just those and
			// leaves timers that were already paused untouched.
			if(!timer.isUnset() && !timer.isUnstarted() && !timer.isFinished() && !timer.isPause()){
				timer.pause();
				skillPaused[i] = true;
			}
		}
	}

	@Override
	public void onResume() {
		for(int i = 0, len = timers.length; i < len; ++i){
			if(skillPaused[i]){
				timers[i].restart();
				skillPaused[i] = false;
			}
		}
	}


	/**
	 * Linear search by ID. With duplicate IDs the first skill's timer wins, and a miss logs an
	 * error and returns null.
	 */
	private HotTimer getTimer(final long skillId){
		int index = 0;
		for(final Skill skill : skills){
			if(skill.getId() == skillId){
				return timers[index];
			}
			++index;
		}
		if (LogUtil.isEnable()) {
			LogUtil.loge(SkillRecastor.class.getSimpleName(),"skill not found in skill recastor..." + skillId);
		}
		return null;
	}

	private Skill getSkill(final long skillId){
		int index = 0;
		for(final Skill skill : skills){
			if(skill.getId() == skillId){
				return skills[index];
			}
			++index;
		}
		if (LogUtil.isEnable()) {
			LogUtil.loge(SkillRecastor.class.getSimpleName(),"skill not found in skill recastor..." + skillId);
		}
		return null;
	}

}
