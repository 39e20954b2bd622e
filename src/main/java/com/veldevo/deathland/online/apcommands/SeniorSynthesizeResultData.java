/*
 * Holds the outcome of one senior synthesis: a success flag, status gains, three miracle results
 * and a passive HP value. Every number starts at zero and the skill list starts empty, so an
 * unfilled instance reads as no gain. Skill rank-ups are appended through addSkillData, and the
 * whole object, nested SkillRankData included, is Serializable.
 */
package com.veldevo.deathland.online.apcommands;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 上位合成(魂合成)の結果データ
 *
 * The miracle flags are 1 while their presentation is still to be shown; the result UI sets them
 * back to 0 when it has shown them.
 */
public class SeniorSynthesizeResultData implements Serializable {

	private int successFlg = 0;

	// 上昇したステータス
	private int hp = 0;
	private int strength = 0;
	private int dexterity = 0;
	private int constitution = 0;
	private int intelligence = 0;
	private int wisdom = 0;

	/**
	 * Level-up miracle flag; addLevel and addExp hold its gains.
	 */
	private int miracleLevelUpFlg = 0;
	private int addLevel = 0;
	private long addExp = 0L;

	private int miracleSkillFlg = 0;
	/**
	 * Starts empty and is never null.
	 */
	private List<SkillRankData> skillData = new ArrayList<SkillRankData>();

	private int miracleReincarnationFlg = 0;

	private int passiveHp = 0;

	/**
	 * 等級が上がったスキル
	 */
	public static class SkillRankData implements Serializable {
		private long skillId;
		private int rank;

		/**
		 * Stores both values as passed, with no range check.
		 */
		public SkillRankData(long skillId, int rank) {
			this.skillId = skillId;
			this.rank = rank;
		}

		public long getSkillId() {
			return skillId;
		}
	}

	public int getSuccessFlg() {
		return successFlg;
	}

	public void setSuccessFlg(int successFlg) {
		this.successFlg = successFlg;
	}

	public void setHp(int hp) {
		this.hp = hp;
	}

	public void setStrength(int strength) {
		this.strength = strength;
	}

	public void setDexterity(int dexterity) {
		this.dexterity = dexterity;
	}

	public void setConstitution(int constitution) {
		this.constitution = constitution;
	}

	public void setIntelligence(int intelligence) {
		this.intelligence = intelligence;
	}

	public void setWisdom(int wisdom) {
		this.wisdom = wisdom;
	}

	public int getMiracleLevelUpFlg() {
		return miracleLevelUpFlg;
	}

	public void setMiracleLevelUpFlg(int miracleLevelUpFlg) {
		this.miracleLevelUpFlg = miracleLevelUpFlg;
	}

	public int getAddLevel() {
		return addLevel;
	}

	public void setAddLevel(int addLevel) {
		this.addLevel = addLevel;
	}

	public long getAddExp() {
		return addExp;
	}

	/**
	 * Takes an int that is widened into the long field, so values past the int range cannot be set
	 * here.
	 */
	public void setAddExp(int addExp) {
		this.addExp = addExp;
	}

	public int getMiracleSkillFlg() {
		return miracleSkillFlg;
	}

	public void setMiracleSkillFlg(int miracleSkillFlg) {
		this.miracleSkillFlg = miracleSkillFlg;
	}

	/**
	 * Returns the live list, so changes made by a caller show up in this object.
	 */
	public List<SkillRankData> getSkillData() {
		return skillData;
	}

	/**
	 * Appends one entry per call; the same skill added twice gives two entries.
	 */
	public void addSkillData(long skillId, int rank) {
		skillData.add(new SkillRankData(skillId, rank));
	}

	public int getMiracleReincarnationFlg() {
		return miracleReincarnationFlg;
	}

	public void setMiracleReincarnationFlg(int miracleReincarnationFlg) {
		this.miracleReincarnationFlg = miracleReincarnationFlg;
	}

	public int getPassiveHp() {
		return passiveHp;
	}

	public void setPassiveHp(int passiveHp) {
		this.passiveHp = passiveHp;
	}
}
