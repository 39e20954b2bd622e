/*
 * Holds one status effect on a unit: its positive or negative kind, its duration, its power and
 * the skill and caster that applied it. Timing is relative: startTime is the creation time in ms,
 * and endTime is a duration in ms, not a clock time. isFinished and getWinker both measure elapsed
 * time against that duration. For some status types the constructor with a power builds a text
 * texture that shows the power.
 */
package com.veldevo.deathland.effect.statuseffects;

import com.veldevo.deathland.resource.icon.PartyBuffIconManager;
import com.veldevo.mmoframework.gl3d.texture.TextTexture;
import com.veldevo.mmoframework.utils.LogUtil;

public class Buff {

	public static final int TYPE_NONE = 0;
	public static final int TYPE_POSITIVE = 1;
	public static final int TYPE_NEGATIVE = 2;
	public static final int TYPE_EXTRAPOSITIVE = 3;

	/**
	 * Blinking starts once 5000 ms or less of the duration remain.
	 */
	public static final int TIME_STARTWINKER = 1000 * 5;

	private int type;
	private int statusType;
	private long startTime;
	private long endTime;
	private boolean winker;
	private float paramPower;
	private TextTexture texPower;
	private long skillId;
	private int casterId;
	private int skillRank;
	/** ステータス固有の値 **/
	private int paramNum;

	/**
	 * time is in seconds. For example, time 30 gives endTime 30000, so isFinished turns true 30 s
	 * after construction.
	 */
	public Buff(int statusType, int time, float paramPower, long skillId, int casterId){
		this.type = getTypeFromStatusType(statusType);
		this.statusType = statusType;
		this.endTime = time * 1000;
		this.startTime = System.currentTimeMillis();
		this.winker = true;
		this.paramPower = paramPower;
		this.texPower = createPowerTexture(this.statusType, this.paramPower);
		// use() is called only when createPowerTexture returned a texture, which happens for icon
		// type codes 0 and 1.
		if(this.texPower != null) this.texPower.use();
		this.skillId = skillId;
		this.casterId = casterId;
		this.paramNum = 0;
	}

	public Buff(int statusType, int time, long skillId, int casterId, int paramNum){
		this.type = getTypeFromStatusType(statusType);
		this.statusType = statusType;
		this.endTime = time * 1000;
		this.startTime = System.currentTimeMillis();
		this.winker = true;
		this.paramPower = 0;
		this.texPower = null;
		this.skillId = skillId;
		this.casterId = casterId;
		this.paramNum = paramNum;
	}

	/**
	 * With endTime 0, isFinished is true at once and getWinker toggles on every call. texPower
	 * stays null.
	 */
	public Buff(int statusType, long skillId, int casterId){
		this.type = getTypeFromStatusType(statusType);
		this.statusType = statusType;
		this.endTime = 0;
		this.startTime = System.currentTimeMillis();
		this.winker = true;
		this.paramPower = 0;
		this.skillId = skillId;
		this.casterId = casterId;
		this.paramNum = 0;
	}

	public void setSkillRank(int rank){
		this.skillRank = rank;
	}

	public int getType(){
		return this.type;
	}

	public int getStatusType(){
		return this.statusType;
	}

	public boolean isFinished(){
		long progress = System.currentTimeMillis() - this.startTime;
		return progress >= endTime;
	}

	/**
	 * The result stays true until the blink window. Inside it, each call flips the flag, so the
	 * caller sees on and off on alternate calls. Example: endTime 30000 and 26000 ms elapsed leave
	 * 4000 ms, which is 5000 or less, so the call toggles.
	 */
	public boolean getWinker(){
		long progress = System.currentTimeMillis() - this.startTime;
		boolean winkerOn = (this.endTime - progress) <= TIME_STARTWINKER;
		if(!winkerOn) return true;
		this.winker = !this.winker;
		return this.winker;
	}

	/**
	 * After clear, endTime is 0 and startTime is 0, so isFinished returns true.
	 */
	public void clear(){
		this.type = TYPE_NONE;
		this.statusType = 0;
		this.startTime = 0;
		this.endTime = 0;
	}

	/**
	 * Status types 1 to 30 count as positive and types above 30 as negative. TYPE_EXTRAPOSITIVE is
	 * never produced here.
	 */
	private int getTypeFromStatusType(int statusType){
		if(statusType <= 0){
			return TYPE_NONE;
		}else if(statusType <= 30){
			return TYPE_POSITIVE;
		}else{
			return TYPE_NEGATIVE;
		}
	}

	public void print(){
		if(LogUtil.isEnable()) LogUtil.logi(Buff.class.getSimpleName(), "type=" + this.type);
		if(LogUtil.isEnable()) LogUtil.logi(Buff.class.getSimpleName(), "statusType=" + this.statusType);
		if(LogUtil.isEnable()) LogUtil.logi(Buff.class.getSimpleName(), "startTime=" + this.startTime);
		if(LogUtil.isEnable()) LogUtil.logi(Buff.class.getSimpleName(), "endTime" + this.endTime);
		if(LogUtil.isEnable()) LogUtil.logi(Buff.class.getSimpleName(), "paramPower" + this.paramPower);
	}

	public float getParamPower(){
		return this.paramPower;
	}

	private TextTexture createPowerTexture(int statusType, float paramPower){
		int type = -1;

		// The loop does not stop at the first match, so if several icons share the resource id,
		// the last one's type code wins. With no match, type stays -1 and no texture is made.
		for(PartyBuffIconManager.BuffIconIndex iconIndex : PartyBuffIconManager.BuffIconIndex.values()){
			if(iconIndex.getResourceId() == statusType){
				type = iconIndex.getTypeCode();
			}
		}

		if(type == 0){
			// Type 0 shows a multiplier with one decimal, for example 1.5 becomes "×1.5".
			String power = String.format("%.1f", paramPower);
			power = "×" + power;
			return new TextTexture(power, 18, -1, true);
		}else if(type == 1){
			// Type 1 shows the gain over 1 as a percent, for example 1.25 gives 0.25 × 100, which
			// becomes "25%".
			float temp = (paramPower - 1);
			temp *= 100;
			String power = String.format("%.0f", temp);
			power = power + "%";
			return new TextTexture(power, 18, -1, true);
		}else{
			return null;
		}
	}

	public TextTexture getTexPower(){
		return this.texPower;
	}

	public long getSkillId(){
		return this.skillId;
	}

	public int getCasterId(){
		return this.casterId;
	}

	public long getEndTime(){
		return this.endTime;
	}

	public long getStartTime(){
		return this.startTime;
	}

	public int getParamNum(){
		return this.paramNum;
	}

	public int getSkillRank(){
		return skillRank;
	}
}
