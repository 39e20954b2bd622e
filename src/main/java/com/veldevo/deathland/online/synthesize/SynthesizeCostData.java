/*
 * Carries the values of one synthesis step: money cost, time needed, skill points and exp, success
 * percent, parameter and skill raise percents, and four bonus values. An instance is built either
 * from all twelve values, logging the first seven when LogUtil is enabled, or as a copy of another
 * instance through setValues. After that, each field can be read or changed through its own getter
 * and setter.
 */
package com.veldevo.deathland.online.synthesize;

import com.veldevo.mmoframework.utils.LogUtil;

import java.io.Serializable;

public class SynthesizeCostData implements Serializable{
	
	/**
	 * Every field starts at zero, so a copy made from a null source keeps all values at zero.
	 */
	private int moneyCost = 0;
	private long needTime = 0;
	private int skillPoint = 0;
	private int exp = 0;
	private int successPercent = 0;
	/**
	 * Stored as float, unlike the int success percent, so fractional percents are kept.
	 */
	private float paramUpPercent = 0;
	private float skillUpPercent = 0;
	private int bonusSuccessRate = 0;
	private int bonusExpRate   = 0;	//取り込み完了時のExp獲得率　アップ率％
	private int bonusSpRate    = 0;	//取り込み完了時のSP獲得率 　 アップ率％
	private int bonusComboRate = 0;	//コンボ数　アップ率％
	private int bonusRebornPoint = 0;	//復活の証追加数
	
	
	/**
	 * Arguments come in field order; paramUp and skillUp fill paramUpPercent and skillUpPercent.
	 * The five bonus values are not part of the log message.
	 */
	public SynthesizeCostData(int moneyCost,long needTime,int skillPoint,int exp,int successPercent,float paramUp,float skillUp,int bonusSuccessRate,int bonusExpRate,int bonusSpRate,int bonusComboRate,int bonusRebornPoint){
		if(LogUtil.isEnable())LogUtil.logw("SynthesizeCostData","new SynthesizeCostData(moneyCost = "+moneyCost+", needTime = "+needTime+", skillPoint = "+skillPoint+", exp = "+exp+", successPercent = "+successPercent+", paramUpPercent = "+paramUp+", skillUpPercent = "+skillUp+")");
		this.moneyCost = moneyCost;
		this.needTime = needTime;
		this.skillPoint = skillPoint;
		this.exp = exp;
		this.successPercent = successPercent;
		this.paramUpPercent = paramUp;
		this.skillUpPercent = skillUp;
		this.bonusSuccessRate = bonusSuccessRate;
		this.bonusExpRate     = bonusExpRate;	
		this.bonusSpRate      = bonusSpRate ;	
		this.bonusComboRate   = bonusComboRate;
		this.bonusRebornPoint   = bonusRebornPoint;
	}
	
	/**
	 * Delegates to setValues, so passing null yields an all-zero object rather than throwing.
	 */
	public SynthesizeCostData(SynthesizeCostData data){
		setValues(data);
	}
	
	/**
	 * Copies all twelve fields one by one; a null argument is ignored and the current values stay.
	 * Every field is a primitive, so the copy shares nothing with the source.
	 */
	public void setValues(SynthesizeCostData data){
		if(data != null){
			this.moneyCost = data.moneyCost;
			this.needTime = data.needTime;
			this.skillPoint = data.skillPoint;
			this.exp = data.exp;
			this.successPercent = data.successPercent;
			this.paramUpPercent = data.paramUpPercent;
			this.skillUpPercent = data.skillUpPercent;
			this.bonusSuccessRate = data.bonusSuccessRate;
			this.bonusExpRate     = data.bonusExpRate;	
			this.bonusSpRate      = data.bonusSpRate ;	
			this.bonusComboRate   = data.bonusComboRate;
			this.bonusRebornPoint   = data.bonusRebornPoint;
		}
	}
	
	
	
	
	public int getMoneyCost() {
		return moneyCost;
	}
	public void setMoneyCost(int moneyCost) {
		this.moneyCost = moneyCost;
	}
	/**
	 * needTime is the only long amount; the money, skill point and exp values are int.
	 */
	public long getNeedTime() {
		return needTime;
	}
	public void setNeedTime(long needTime) {
		this.needTime = needTime;
	}
	public int getSkillPoint() {
		return skillPoint;
	}
	public void setSkillPoint(int skillPoint) {
		this.skillPoint = skillPoint;
	}
	public int getExp() {
		return exp;
	}
	public void setExp(int exp) {
		this.exp = exp;
	}
	public int getSuccessPercent() {
		return successPercent;
	}
	public void setSuccessPercent(int successPercent) {
		this.successPercent = successPercent;
	}
	public float getParamUpPercent() {
		return paramUpPercent;
	}
	public void setParamUpPercent(float paramUpPercent) {
		this.paramUpPercent = paramUpPercent;
	}
	public float getSkillUpPercent() {
		return skillUpPercent;
	}
	public void setSkillUpPercent(float skillUpPercent) {
		this.skillUpPercent = skillUpPercent;
	}
	public int getBonusSuccessRate() {
		return bonusSuccessRate;
	}

	public void setBonusSuccessRate(int bonusSuccessRate) {
		this.bonusSuccessRate = bonusSuccessRate;
	}

	public int getBonusExpRate() {
		return bonusExpRate;
	}

	public void setBonusExpRate(int bonusExpRate) {
		this.bonusExpRate = bonusExpRate;
	}

	public int getBonusSpRate() {
		return bonusSpRate;
	}

	public void setBonusSpRate(int bonusSpRate) {
		this.bonusSpRate = bonusSpRate;
	}

	public int getBonusComboRate() {
		return bonusComboRate;
	}

	public void setBonusComboRate(int bonusComboRate) {
		this.bonusComboRate = bonusComboRate;
	}

	public int getBonusRebornPoint() {
		return bonusRebornPoint;
	}

	public void setBonusRebornPoint(int bonusRebornPoint) {
		this.bonusRebornPoint = bonusRebornPoint;
	}
	
	

}
