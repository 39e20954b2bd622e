/*
 * Holds the data for one skill and resolves its display text and icon on demand. The loader fills
 * it through setters, and game code reads it through getters. Most values are stored flat: base
 * attributes, four cost slots, ten ranks of four detail values each, and per-rank hit, target and
 * range numbers. Index accessors map a rank or detail number onto those named fields. A few
 * getters convert units; for example, cast_time, recast_time and cast_conditions_param come back
 * divided by 1000. Name and description are stored as ids, looked up through the text facades, and
 * the string for the current language is chosen by calling a getter by reflection.
 */
package com.veldevo.deathland.entity.entity.skill;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.enumerations.SkillTargetType;
import com.veldevo.deathland.entity.facade.skill.SkillResourceTextMessageFacade;
import com.veldevo.deathland.entity.facade.skill.SkillResourceTextNameFacade;
import com.veldevo.deathland.language.LanguageManager;
import com.veldevo.deathland.resource.icon.IconTextureManager;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;

import java.lang.reflect.InvocationTargetException;

public class Skill implements Entity {
	/**
	 * Constant version value returned by getSerialVersionUID below.
	 */
	private static final long serialVersionUID = 7994237849873739463L;

	/**
	 * Matches the four detail slots per rank, detail00 to detail03, which getRank_detail accepts
	 * as detail indexes 0 to 3.
	 */
	public static final int DETAILS_NUM = 4;

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

	private long id;
	/**
	 * Holds an id into the skill name text resources, not the text itself; getNameRes looks it up
	 * and getName turns it into a string.
	 */
	private long name;
	/**
	 * Holds an id into the skill description text resources, resolved by getMessageRes and
	 * getMessage the same way name is.
	 */
	private long message;
	/**
	 * Ordinal into SkillTargetType.values(); getTarget converts it, so it must lie between 0 and
	 * the constant count minus one.
	 */
	private int target;
	private double max_range;
	private double min_range;

	private int cost_type00;
	private int cost_type01;
	private int cost_type02;
	private int cost_type03;

	private long cost_data00;
	private long cost_data01;
	private long cost_data02;
	private long cost_data03;

	/**
	 * Stored as whole numbers; getCast_time and getRecast_time divide them by 1000 before
	 * returning.
	 */
	private int cast_time;
	private int recast_time;
	private int interupt;
	private int skill_type;
	private int proc_data;
	private int resist_type00;
	private int resist_type01;
	private int resist_stack;

	/**
	 * Forty values laid out as rank 00 to 09 times detail 00 to 03, readable one by one or through
	 * getRank_detail(rank, detail).
	 */
	private long rank00_detail00;
	private long rank00_detail01;
	private long rank00_detail02;
	private long rank00_detail03;
	private long rank01_detail00;
	private long rank01_detail01;
	private long rank01_detail02;
	private long rank01_detail03;
	private long rank02_detail00;
	private long rank02_detail01;
	private long rank02_detail02;
	private long rank02_detail03;
	private long rank03_detail00;
	private long rank03_detail01;
	private long rank03_detail02;
	private long rank03_detail03;
	private long rank04_detail00;
	private long rank04_detail01;
	private long rank04_detail02;
	private long rank04_detail03;
	private long rank05_detail00;
	private long rank05_detail01;
	private long rank05_detail02;
	private long rank05_detail03;
	private long rank06_detail00;
	private long rank06_detail01;
	private long rank06_detail02;
	private long rank06_detail03;
	private long rank07_detail00;
	private long rank07_detail01;
	private long rank07_detail02;
	private long rank07_detail03;
	private long rank08_detail00;
	private long rank08_detail01;
	private long rank08_detail02;
	private long rank08_detail03;
	private long rank09_detail00;
	private long rank09_detail01;
	private long rank09_detail02;
	private long rank09_detail03;

	/**
	 * Per-rank hit values for ranks 0 to 9; unlike target and range, there is no index-based
	 * accessor for these.
	 */
	private int rank00_hit;
	private int rank01_hit;
	private int rank02_hit;
	private int rank03_hit;
	private int rank04_hit;
	private int rank05_hit;
	private int rank06_hit;
	private int rank07_hit;
	private int rank08_hit;
	private int rank09_hit;

	private String dev_name;
	/**
	 * Per-rank target and range values for ranks 0 to 9, also reachable by index through
	 * getRank_target and getRank_range.
	 */
	private int rank00_target;
	private int rank01_target;
	private int rank02_target;
	private int rank03_target;
	private int rank04_target;
	private int rank05_target;
	private int rank06_target;
	private int rank07_target;
	private int rank08_target;
	private int rank09_target;
	private int rank00_range;
	private int rank01_range;
	private int rank02_range;
	private int rank03_range;
	private int rank04_range;
	private int rank05_range;
	private int rank06_range;
	private int rank07_range;
	private int rank08_range;
	private int rank09_range;

	private int skill_growth_type;

	/**
	 * One formula, apply and max-effect triple exists for each of the four detail indexes; each is
	 * stored and returned as given.
	 */
	private int detail00_formula_index;
	private int detail00_apply_index;
	private int detail00_max_effect_value;

	private int detail01_formula_index;
	private int detail01_apply_index;
	private int detail01_max_effect_value;

	private int detail02_formula_index;
	private int detail02_apply_index;
	private int detail02_max_effect_value;

	private int detail03_formula_index;
	private int detail03_apply_index;
	private int detail03_max_effect_value;

	private int popup_explanation;

	/**
	 * Together with icon, selects the icon texture in getIconImage; a file id of 0 makes
	 * getIconImage return the default interface image instead.
	 */
	private long icon_file_id;
	private long icon;
	private long efect_model_id;
	private String code;
	private int cast_conditions;
	/**
	 * Stored as an integer; getCast_conditions_param returns it divided by 1000.
	 */
	private int cast_conditions_param;

	private int motion_type;

	private int quality;
	/**
	 * Unlike cast_time, this value is returned unscaled by getCasting_time.
	 */
	private int casting_time;
	private int first_charge;
	private int special;

	/**
	 * IDの取得
	 *
	 * @return
	 */
	@Override
	public long getId() {
		return id;
	}

	// ================================================================
	/**
	 * 名前テキストデータの取得
	 *
	 * @return
	 */
	private SkillResourceTextName getNameRes() {
		// Returns whatever the facade holds for the name id; getName treats a null result as a
		// missing name.
		return SkillResourceTextNameFacade.get().findById(name);
	}

	/**
	 * 説明文テキストデータの取得
	 *
	 * @return
	 */
	private SkillResourceTextMessage getMessageRes() {
		// Same lookup as getNameRes, but keyed by the message id; getMessage treats null as a
		// missing description.
		return SkillResourceTextMessageFacade.get().findById(message);
	}

	// ================================================================

	public SkillTargetType getTarget() {
		// Maps the stored ordinal to the enum constant; target 2 gives the third constant. A
		// negative value or one past the last constant throws ArrayIndexOutOfBoundsException here,
		// not when it is set.
		return SkillTargetType.values()[target];
	}

	public double getMax_range() {
		return max_range;
	}

	public double getMin_range() {
		return min_range;
	}

	public int getCost_type00() {
		return cost_type00;
	}

	public int getCost_type01() {
		return cost_type01;
	}

	public int getCost_type02() {
		return cost_type02;
	}

	public int getCost_type03() {
		return cost_type03;
	}

	public long getCost_data00() {
		return cost_data00;
	}

	public long getCost_data01() {
		return cost_data01;
	}

	public long getCost_data02() {
		return cost_data02;
	}

	public long getCost_data03() {
		return cost_data03;
	}

	public float getCast_time() {
		// The cast to float comes before the division so the fraction survives: 1500 gives 1.5f,
		// where int division would give 1.
		return (float) cast_time / 1000.0f;
	}

	public float getRecast_time() {
		// Same scaling as getCast_time: a stored 2500 reads back as 2.5f.
		return (float) recast_time / 1000.0f;
	}

	public int getInterupt() {
		return interupt;
	}

	public int getSkill_type() {
		return skill_type;
	}

	public int getProc_data() {
		return proc_data;
	}

	public int getResist_type00() {
		return resist_type00;
	}

	public int getResist_type01() {
		return resist_type01;
	}

	public int getResist_stack() {
		return resist_stack;
	}

	/**
	 * The outer switch picks the detail column and the inner switch picks the rank row, so (3, 2)
	 * returns rank03_detail02. Any pair outside ranks 0 to 9 or details 0 to 3 returns 0, which
	 * callers cannot tell apart from a stored zero.
	 */
	public long getRank_detail(int rank, int detail) {
		switch (detail) {
		case 0:
			switch (rank) {
			case 0:
				return rank00_detail00;
			case 1:
				return rank01_detail00;
			case 2:
				return rank02_detail00;
			case 3:
				return rank03_detail00;
			case 4:
				return rank04_detail00;
			case 5:
				return rank05_detail00;
			case 6:
				return rank06_detail00;
			case 7:
				return rank07_detail00;
			case 8:
				return rank08_detail00;
			case 9:
				return rank09_detail00;
			}
			// A rank with no matching case leaves this detail's switch here and reaches the final
			// return 0.
			break;
		case 1:
			switch (rank) {
			case 0:
				return rank00_detail01;
			case 1:
				return rank01_detail01;
			case 2:
				return rank02_detail01;
			case 3:
				return rank03_detail01;
			case 4:
				return rank04_detail01;
			case 5:
				return rank05_detail01;
			case 6:
				return rank06_detail01;
			case 7:
				return rank07_detail01;
			case 8:
				return rank08_detail01;
			case 9:
				return rank09_detail01;
			}
			break;
		case 2:
			switch (rank) {
			case 0:
				return rank00_detail02;
			case 1:
				return rank01_detail02;
			case 2:
				return rank02_detail02;
			case 3:
				return rank03_detail02;
			case 4:
				return rank04_detail02;
			case 5:
				return rank05_detail02;
			case 6:
				return rank06_detail02;
			case 7:
				return rank07_detail02;
			case 8:
				return rank08_detail02;
			case 9:
				return rank09_detail02;
			}
			break;
		case 3:
			switch (rank) {
			case 0:
				return rank00_detail03;
			case 1:
				return rank01_detail03;
			case 2:
				return rank02_detail03;
			case 3:
				return rank03_detail03;
			case 4:
				return rank04_detail03;
			case 5:
				return rank05_detail03;
			case 6:
				return rank06_detail03;
			case 7:
				return rank07_detail03;
			case 8:
				return rank08_detail03;
			case 9:
				return rank09_detail03;
			}
		}
		// Reached for an unknown detail index, or a rank outside 0 to 9 in any detail column.
		return 0;
	}

	/**
	 * Returns the per-rank target for ranks 0 to 9 and 0 for any other rank, so rank 10 or -1
	 * gives 0 rather than throwing.
	 */
	public int getRank_target(int rank) {
		switch (rank) {
		case 0:
			return rank00_target;
		case 1:
			return rank01_target;
		case 2:
			return rank02_target;
		case 3:
			return rank03_target;
		case 4:
			return rank04_target;
		case 5:
			return rank05_target;
		case 6:
			return rank06_target;
		case 7:
			return rank07_target;
		case 8:
			return rank08_target;
		case 9:
			return rank09_target;
		default:
			return 0;
		}
	}

	/**
	 * Same mapping as getRank_target, but over the per-rank range fields; out-of-range ranks yield
	 * 0.
	 */
	public int getRank_range(int rank) {
		switch (rank) {
		case 0:
			return rank00_range;
		case 1:
			return rank01_range;
		case 2:
			return rank02_range;
		case 3:
			return rank03_range;
		case 4:
			return rank04_range;
		case 5:
			return rank05_range;
		case 6:
			return rank06_range;
		case 7:
			return rank07_range;
		case 8:
			return rank08_range;
		case 9:
			return rank09_range;
		default:
			return 0;
		}
	}

	/**
	 * Each of these direct getters returns the same field that getRank_detail reaches by index;
	 * getRank00_detail00() equals getRank_detail(0, 0).
	 */
	public long getRank00_detail00() {
		return rank00_detail00;
	}

	public long getRank00_detail01() {
		return rank00_detail01;
	}

	public long getRank00_detail02() {
		return rank00_detail02;
	}

	public long getRank00_detail03() {
		return rank00_detail03;
	}

	public long getRank01_detail00() {
		return rank01_detail00;
	}

	public long getRank01_detail01() {
		return rank01_detail01;
	}

	public long getRank01_detail02() {
		return rank01_detail02;
	}

	public long getRank01_detail03() {
		return rank01_detail03;
	}

	public long getRank02_detail00() {
		return rank02_detail00;
	}

	public long getRank02_detail01() {
		return rank02_detail01;
	}

	public long getRank02_detail02() {
		return rank02_detail02;
	}

	public long getRank02_detail03() {
		return rank02_detail03;
	}

	public long getRank03_detail00() {
		return rank03_detail00;
	}

	public long getRank03_detail01() {
		return rank03_detail01;
	}

	public long getRank03_detail02() {
		return rank03_detail02;
	}

	public long getRank03_detail03() {
		return rank03_detail03;
	}

	public long getRank04_detail00() {
		return rank04_detail00;
	}

	public long getRank04_detail01() {
		return rank04_detail01;
	}

	public long getRank04_detail02() {
		return rank04_detail02;
	}

	public long getRank04_detail03() {
		return rank04_detail03;
	}

	public long getRank05_detail00() {
		return rank05_detail00;
	}

	public long getRank05_detail01() {
		return rank05_detail01;
	}

	public long getRank05_detail02() {
		return rank05_detail02;
	}

	public long getRank05_detail03() {
		return rank05_detail03;
	}

	public long getRank06_detail00() {
		return rank06_detail00;
	}

	public long getRank06_detail01() {
		return rank06_detail01;
	}

	public long getRank06_detail02() {
		return rank06_detail02;
	}

	public long getRank06_detail03() {
		return rank06_detail03;
	}

	public long getRank07_detail00() {
		return rank07_detail00;
	}

	public long getRank07_detail01() {
		return rank07_detail01;
	}

	public long getRank07_detail02() {
		return rank07_detail02;
	}

	public long getRank07_detail03() {
		return rank07_detail03;
	}

	public long getRank08_detail00() {
		return rank08_detail00;
	}

	public long getRank08_detail01() {
		return rank08_detail01;
	}

	public long getRank08_detail02() {
		return rank08_detail02;
	}

	public long getRank08_detail03() {
		return rank08_detail03;
	}

	public long getRank09_detail00() {
		return rank09_detail00;
	}

	public long getRank09_detail01() {
		return rank09_detail01;
	}

	public long getRank09_detail02() {
		return rank09_detail02;
	}

	public long getRank09_detail03() {
		return rank09_detail03;
	}

	public int getRank00_hit() {
		return rank00_hit;
	}

	public int getRank01_hit() {
		return rank01_hit;
	}

	public int getRank02_hit() {
		return rank02_hit;
	}

	public int getRank03_hit() {
		return rank03_hit;
	}

	public int getRank04_hit() {
		return rank04_hit;
	}

	public int getRank05_hit() {
		return rank05_hit;
	}

	public int getRank06_hit() {
		return rank06_hit;
	}

	public int getRank07_hit() {
		return rank07_hit;
	}

	public int getRank08_hit() {
		return rank08_hit;
	}

	public int getRank09_hit() {
		return rank09_hit;
	}

	public String getDev_name() {
		return dev_name;
	}

	public int getRank00_target() {
		return rank00_target;
	}

	public int getRank01_target() {
		return rank01_target;
	}

	public int getRank02_target() {
		return rank02_target;
	}

	public int getRank03_target() {
		return rank03_target;
	}

	public int getRank04_target() {
		return rank04_target;
	}

	public int getRank05_target() {
		return rank05_target;
	}

	public int getRank06_target() {
		return rank06_target;
	}

	public int getRank07_target() {
		return rank07_target;
	}

	public int getRank08_target() {
		return rank08_target;
	}

	public int getRank09_target() {
		return rank09_target;
	}

	public int getRank00_range() {
		return rank00_range;
	}

	public int getRank01_range() {
		return rank01_range;
	}

	public int getRank02_range() {
		return rank02_range;
	}

	public int getRank03_range() {
		return rank03_range;
	}

	public int getRank04_range() {
		return rank04_range;
	}

	public int getRank05_range() {
		return rank05_range;
	}

	public int getRank06_range() {
		return rank06_range;
	}

	public int getRank07_range() {
		return rank07_range;
	}

	public int getRank08_range() {
		return rank08_range;
	}

	public int getRank09_range() {
		return rank09_range;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public void setName(long name) {
		this.name = name;
	}

	public void setMessage(long message) {
		this.message = message;
	}

	/**
	 * Stores the ordinal without checking it, so a bad value only shows up later when getTarget
	 * indexes the enum array.
	 */
	public void setTarget(int target) {
		this.target = target;
	}

	public void setMax_range(double max_range) {
		this.max_range = max_range;
	}

	public void setMin_range(double min_range) {
		this.min_range = min_range;
	}

	public void setCost_type00(int cost_type00) {
		this.cost_type00 = cost_type00;
	}

	public void setCost_type01(int cost_type01) {
		this.cost_type01 = cost_type01;
	}

	public void setCost_type02(int cost_type02) {
		this.cost_type02 = cost_type02;
	}

	public void setCost_type03(int cost_type03) {
		this.cost_type03 = cost_type03;
	}

	public void setCost_data00(long cost_data00) {
		this.cost_data00 = cost_data00;
	}

	public void setCost_data01(long cost_data01) {
		this.cost_data01 = cost_data01;
	}

	public void setCost_data02(long cost_data02) {
		this.cost_data02 = cost_data02;
	}

	public void setCost_data03(long cost_data03) {
		this.cost_data03 = cost_data03;
	}

	/**
	 * Takes the raw integer; since the getter divides by 1000, setCast_time(2500) reads back as
	 * 2.5f, not 2500.
	 */
	public void setCast_time(int cast_time) {
		this.cast_time = cast_time;
	}

	/**
	 * Same raw-in, scaled-out rule as setCast_time.
	 */
	public void setRecast_time(int recast_time) {
		this.recast_time = recast_time;
	}

	public void setInterupt(int interupt) {
		this.interupt = interupt;
	}

	public void setSkill_type(int skill_type) {
		this.skill_type = skill_type;
	}

	public void setProc_data(int proc_data) {
		this.proc_data = proc_data;
	}

	public void setResist_type00(int resist_type00) {
		this.resist_type00 = resist_type00;
	}

	public void setResist_type01(int resist_type01) {
		this.resist_type01 = resist_type01;
	}

	public void setResist_stack(int resist_stack) {
		this.resist_stack = resist_stack;
	}

	/**
	 * The per-rank setters below store values unchanged; no range or consistency check is made
	 * between ranks.
	 */
	public void setRank00_detail00(long rank00_detail00) {
		this.rank00_detail00 = rank00_detail00;
	}

	public void setRank00_detail01(long rank00_detail01) {
		this.rank00_detail01 = rank00_detail01;
	}

	public void setRank00_detail02(long rank00_detail02) {
		this.rank00_detail02 = rank00_detail02;
	}

	public void setRank00_detail03(long rank00_detail03) {
		this.rank00_detail03 = rank00_detail03;
	}

	public void setRank01_detail00(long rank01_detail00) {
		this.rank01_detail00 = rank01_detail00;
	}

	public void setRank01_detail01(long rank01_detail01) {
		this.rank01_detail01 = rank01_detail01;
	}

	public void setRank01_detail02(long rank01_detail02) {
		this.rank01_detail02 = rank01_detail02;
	}

	public void setRank01_detail03(long rank01_detail03) {
		this.rank01_detail03 = rank01_detail03;
	}

	public void setRank02_detail00(long rank02_detail00) {
		this.rank02_detail00 = rank02_detail00;
	}

	public void setRank02_detail01(long rank02_detail01) {
		this.rank02_detail01 = rank02_detail01;
	}

	public void setRank02_detail02(long rank02_detail02) {
		this.rank02_detail02 = rank02_detail02;
	}

	public void setRank02_detail03(long rank02_detail03) {
		this.rank02_detail03 = rank02_detail03;
	}

	public void setRank03_detail00(long rank03_detail00) {
		this.rank03_detail00 = rank03_detail00;
	}

	public void setRank03_detail01(long rank03_detail01) {
		this.rank03_detail01 = rank03_detail01;
	}

	public void setRank03_detail02(long rank03_detail02) {
		this.rank03_detail02 = rank03_detail02;
	}

	public void setRank03_detail03(long rank03_detail03) {
		this.rank03_detail03 = rank03_detail03;
	}

	public void setRank04_detail00(long rank04_detail00) {
		this.rank04_detail00 = rank04_detail00;
	}

	public void setRank04_detail01(long rank04_detail01) {
		this.rank04_detail01 = rank04_detail01;
	}

	public void setRank04_detail02(long rank04_detail02) {
		this.rank04_detail02 = rank04_detail02;
	}

	public void setRank04_detail03(long rank04_detail03) {
		this.rank04_detail03 = rank04_detail03;
	}

	public void setRank05_detail00(long rank05_detail00) {
		this.rank05_detail00 = rank05_detail00;
	}

	public void setRank05_detail01(long rank05_detail01) {
		this.rank05_detail01 = rank05_detail01;
	}

	public void setRank05_detail02(long rank05_detail02) {
		this.rank05_detail02 = rank05_detail02;
	}

	public void setRank05_detail03(long rank05_detail03) {
		this.rank05_detail03 = rank05_detail03;
	}

	public void setRank06_detail00(long rank06_detail00) {
		this.rank06_detail00 = rank06_detail00;
	}

	public void setRank06_detail01(long rank06_detail01) {
		this.rank06_detail01 = rank06_detail01;
	}

	public void setRank06_detail02(long rank06_detail02) {
		this.rank06_detail02 = rank06_detail02;
	}

	public void setRank06_detail03(long rank06_detail03) {
		this.rank06_detail03 = rank06_detail03;
	}

	public void setRank07_detail00(long rank07_detail00) {
		this.rank07_detail00 = rank07_detail00;
	}

	public void setRank07_detail01(long rank07_detail01) {
		this.rank07_detail01 = rank07_detail01;
	}

	public void setRank07_detail02(long rank07_detail02) {
		this.rank07_detail02 = rank07_detail02;
	}

	public void setRank07_detail03(long rank07_detail03) {
		this.rank07_detail03 = rank07_detail03;
	}

	public void setRank08_detail00(long rank08_detail00) {
		this.rank08_detail00 = rank08_detail00;
	}

	public void setRank08_detail01(long rank08_detail01) {
		this.rank08_detail01 = rank08_detail01;
	}

	public void setRank08_detail02(long rank08_detail02) {
		this.rank08_detail02 = rank08_detail02;
	}

	public void setRank08_detail03(long rank08_detail03) {
		this.rank08_detail03 = rank08_detail03;
	}

	public void setRank09_detail00(long rank09_detail00) {
		this.rank09_detail00 = rank09_detail00;
	}

	public void setRank09_detail01(long rank09_detail01) {
		this.rank09_detail01 = rank09_detail01;
	}

	public void setRank09_detail02(long rank09_detail02) {
		this.rank09_detail02 = rank09_detail02;
	}

	public void setRank09_detail03(long rank09_detail03) {
		this.rank09_detail03 = rank09_detail03;
	}

	public void setRank00_hit(int rank00_hit) {
		this.rank00_hit = rank00_hit;
	}

	public void setRank01_hit(int rank01_hit) {
		this.rank01_hit = rank01_hit;
	}

	public void setRank02_hit(int rank02_hit) {
		this.rank02_hit = rank02_hit;
	}

	public void setRank03_hit(int rank03_hit) {
		this.rank03_hit = rank03_hit;
	}

	public void setRank04_hit(int rank04_hit) {
		this.rank04_hit = rank04_hit;
	}

	public void setRank05_hit(int rank05_hit) {
		this.rank05_hit = rank05_hit;
	}

	public void setRank06_hit(int rank06_hit) {
		this.rank06_hit = rank06_hit;
	}

	public void setRank07_hit(int rank07_hit) {
		this.rank07_hit = rank07_hit;
	}

	public void setRank08_hit(int rank08_hit) {
		this.rank08_hit = rank08_hit;
	}

	public void setRank09_hit(int rank09_hit) {
		this.rank09_hit = rank09_hit;
	}

	public void setDev_name(String dev_name) {
		this.dev_name = dev_name;
	}

	public void setRank00_target(int rank00_target) {
		this.rank00_target = rank00_target;
	}

	public void setRank01_target(int rank01_target) {
		this.rank01_target = rank01_target;
	}

	public void setRank02_target(int rank02_target) {
		this.rank02_target = rank02_target;
	}

	public void setRank03_target(int rank03_target) {
		this.rank03_target = rank03_target;
	}

	public void setRank04_target(int rank04_target) {
		this.rank04_target = rank04_target;
	}

	public void setRank05_target(int rank05_target) {
		this.rank05_target = rank05_target;
	}

	public void setRank06_target(int rank06_target) {
		this.rank06_target = rank06_target;
	}

	public void setRank07_target(int rank07_target) {
		this.rank07_target = rank07_target;
	}

	public void setRank08_target(int rank08_target) {
		this.rank08_target = rank08_target;
	}

	public void setRank09_target(int rank09_target) {
		this.rank09_target = rank09_target;
	}

	public void setRank00_range(int rank00_range) {
		this.rank00_range = rank00_range;
	}

	public void setRank01_range(int rank01_range) {
		this.rank01_range = rank01_range;
	}

	public void setRank02_range(int rank02_range) {
		this.rank02_range = rank02_range;
	}

	public void setRank03_range(int rank03_range) {
		this.rank03_range = rank03_range;
	}

	public void setRank04_range(int rank04_range) {
		this.rank04_range = rank04_range;
	}

	public void setRank05_range(int rank05_range) {
		this.rank05_range = rank05_range;
	}

	public void setRank06_range(int rank06_range) {
		this.rank06_range = rank06_range;
	}

	public void setRank07_range(int rank07_range) {
		this.rank07_range = rank07_range;
	}

	public void setRank08_range(int rank08_range) {
		this.rank08_range = rank08_range;
	}

	public void setRank09_range(int rank09_range) {
		this.rank09_range = rank09_range;
	}

	public int getSkill_growth_type() {
		return skill_growth_type;
	}

	public void setSkill_growth_type(int skill_growth_type) {
		this.skill_growth_type = skill_growth_type;
	}

	public int getDetail00_formula_index() {
		return detail00_formula_index;
	}

	public void setDetail00_formula_index(int detail00_formula_index) {
		this.detail00_formula_index = detail00_formula_index;
	}

	public int getDetail00_apply_index() {
		return detail00_apply_index;
	}

	public void setDetail00_apply_index(int detail00_apply_index) {
		this.detail00_apply_index = detail00_apply_index;
	}

	public int getDetail00_max_effect_value() {
		return detail00_max_effect_value;
	}

	public void setDetail00_max_effect_value(int detail00_max_effect_value) {
		this.detail00_max_effect_value = detail00_max_effect_value;
	}

	public int getDetail01_formula_index() {
		return detail01_formula_index;
	}

	public void setDetail01_formula_index(int detail01_formula_index) {
		this.detail01_formula_index = detail01_formula_index;
	}

	public int getDetail01_apply_index() {
		return detail01_apply_index;
	}

	public void setDetail01_apply_index(int detail01_apply_index) {
		this.detail01_apply_index = detail01_apply_index;
	}

	public int getDetail01_max_effect_value() {
		return detail01_max_effect_value;
	}

	public void setDetail01_max_effect_value(int detail01_max_effect_value) {
		this.detail01_max_effect_value = detail01_max_effect_value;
	}

	public int getDetail02_formula_index() {
		return detail02_formula_index;
	}

	public void setDetail02_formula_index(int detail02_formula_index) {
		this.detail02_formula_index = detail02_formula_index;
	}

	public int getDetail02_apply_index() {
		return detail02_apply_index;
	}

	public void setDetail02_apply_index(int detail02_apply_index) {
		this.detail02_apply_index = detail02_apply_index;
	}

	public int getDetail02_max_effect_value() {
		return detail02_max_effect_value;
	}

	public void setDetail02_max_effect_value(int detail02_max_effect_value) {
		this.detail02_max_effect_value = detail02_max_effect_value;
	}

	public int getDetail03_formula_index() {
		return detail03_formula_index;
	}

	public void setDetail03_formula_index(int detail03_formula_index) {
		this.detail03_formula_index = detail03_formula_index;
	}

	public int getDetail03_apply_index() {
		return detail03_apply_index;
	}

	public void setDetail03_apply_index(int detail03_apply_index) {
		this.detail03_apply_index = detail03_apply_index;
	}

	public int getDetail03_max_effect_value() {
		return detail03_max_effect_value;
	}

	public void setDetail03_max_effect_value(int detail03_max_effect_value) {
		this.detail03_max_effect_value = detail03_max_effect_value;
	}

	public int getPopup_explanation() {
		return popup_explanation;
	}

	public void setPopup_explanation(int popup_explanation) {
		this.popup_explanation = popup_explanation;
	}

	/**
	 * A value of 0 here switches getIconImage to the default image, whatever icon holds.
	 */
	public void setIcon_file_id(long icon_file_id) {
		this.icon_file_id = icon_file_id;
	}

	public long getIcon_file_id() {
		return icon_file_id;
	}

	/**
	 * Passed to the texture manager after narrowing to int in getIconImage.
	 */
	public void setIcon(long icon) {
		this.icon = icon;
	}

	public long getIcon() {
		return icon;
	}

	public void setEfect_model_id(long efect_model_id) {
		this.efect_model_id = efect_model_id;
	}

	public long getEfect_model_id() {
		return efect_model_id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getCast_conditions() {
		return cast_conditions;
	}

	public void setCast_conditions(int cast_conditions) {
		this.cast_conditions = cast_conditions;
	}

	/**
	 * Returns the stored integer divided by 1000, so 250 gives 0.25f.
	 */
	public float getCast_conditions_param() {
		return (float) cast_conditions_param / 1000.0f;
	}

	/**
	 * Raw value; the getter applies the 1000 divisor.
	 */
	public void setCast_conditions_param(int cast_conditions_param) {
		this.cast_conditions_param = cast_conditions_param;
	}

	public int getMotion_type() {
		return motion_type;
	}

	public void setMotion_type(int motion_type) {
		this.motion_type = motion_type;
	}

	@Override
	public String toString() {
		// Formats only the id, so 42 becomes "42"; no text resource lookup happens here.
		return "" + getId();
	}

	// ================================================================

	/**
	 * 名前の取得
	 *
	 * @return
	 */
	public String getName() {
		// Asks the language manager for the current language's label, then reads the name resource
		// for this skill. If the label were Foo, the method invoked below would be getFoo.
		String languageName = LanguageManager.get().getCurrentLanguage()
				.getLabel();
		SkillResourceTextName skillResourceTextName = getNameRes();
		// A missing name resource returns this fixed marker before any reflection runs.
		if (skillResourceTextName == null) {
			return "NO_NAME";
		}

		// 現在の言語に対応するゲッターをリフレクションで呼び出す
		try {
			// Builds the getter name by prefixing "get" to the label and invokes it with no
			// arguments. getMethod only finds public methods, including inherited ones, so each
			// language label needs a matching public no-argument getter on the resource class.
			String getName = (String) skillResourceTextName.getClass()
					.getMethod("get" + languageName)
					.invoke(skillResourceTextName);
			return getName;
		} catch (SecurityException e) {
			// Each reflection failure prints its stack trace and falls through to the "ERROR"
			// return, so none of these five exceptions reaches the caller.
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Kept distinct from "NO_NAME", so a caller can tell a missing resource apart from a
		// failed getter lookup.
		return "ERROR" ;
	}

	/**
	 * 説明文の取得
	 *
	 * @return
	 */
	public String getMessage() {
		// Follows the same path as getName, but against the message resource, with "NO_MESSAGE" as
		// its missing-resource marker.
		String languageName = LanguageManager.get().getCurrentLanguage()
				.getLabel();
		SkillResourceTextMessage skillResourceTextMessage = getMessageRes();
		if (skillResourceTextMessage == null) {
			return "NO_MESSAGE";
		}

		// 現在の言語に対応するゲッターをリフレクションで呼び出す
		try {
			// The getter is again chosen as "get" plus the language label, so the message resource
			// class needs the same per-language getters as the name resource.
			String getMessage = (String) skillResourceTextMessage.getClass()
					.getMethod("get" + languageName)
					.invoke(skillResourceTextMessage);
			return getMessage;
		} catch (SecurityException e) {
			// As in getName, each caught exception is printed and control drops to the "ERROR"
			// return.
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Kept distinct from "NO_MESSAGE" for the same reason as in getName.
		return "ERROR" ;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public void setCasting_time(int casting_time) {
		this.casting_time = casting_time;
	}

	/**
	 * Returned as stored, with no division, unlike getCast_time.
	 */
	public int getCasting_time() {
		return casting_time;
	}

	public int getFirst_charge() {
		return first_charge;
	}

	public void setFirst_charge(int first_charge) {
		this.first_charge = first_charge;
	}

	public int getSpecial() {
		return special;
	}

	public void setSpecial(int special) {
		this.special = special;
	}

	/**
	 * アイコンの取得
	 *
	 * @return
	 */
	public TextureUsageInf getIconImage() {
		// A file id of 0 takes the default interface image instead of going to the icon texture
		// manager.
		if (getIcon_file_id() == 0) {
			return TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT05);
		} else {
			// The icon index is narrowed to int with a plain cast, which keeps only the low 32
			// bits of the long.
			return IconTextureManager.get().getTexture(getIcon_file_id(),
					(int) getIcon());

		}
	}

	/** 通常攻撃スキルかどうかを判定 */
	public boolean isAutoAttackSkill() {
		// Only skill_type values 0 and 1 count; every other value, including negatives, gives
		// false.
		return skill_type == 0 || skill_type == 1;
	}
}
