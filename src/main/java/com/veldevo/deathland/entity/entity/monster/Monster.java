/*
 * Holds one monster's master data: base stats, resistances, hit and damage bonuses, five passive
 * and five active skill slots with per-slot tuning values, and display and effect settings. Almost
 * every member is a plain accessor. A few getters turn stored integers into floats by dividing by
 * 100. getActiveSkills and getActiveSkillsAndEffectSettingIDs resolve the nonzero active slots
 * into Skill objects through SkillFacade, then append extra skills looked up under ids derived
 * from this monster's id. getName fetches the name record for monster_resource_text_name_id and
 * picks the current language's text by reflection, so id and that name id must be set before these
 * lookups mean anything.
 */
package com.veldevo.deathland.entity.entity.monster;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.EntityUtil;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.facade.monster.MonsterAdditionalActiveSkillFacade;
import com.veldevo.deathland.entity.facade.monster.MonsterResourceTextNameFacade;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.language.LanguageManager;
import com.veldevo.deathland.system.BattleSystemProperties;
import com.veldevo.mmoframework.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * モンスター
 */
public class Monster implements Entity {

	/**
	 * Class constant returned by getSerialVersionUID at the end of the class, which overrides an
	 * Entity method.
	 */
	private static final long serialVersionUID = 3702274130776977390L;

	/** ID */
	private long id;
	/**
	 * Key that getNameRes passes to MonsterResourceTextNameFacade on every getName call. When that
	 * lookup returns null, getName returns the fixed string NO_NAME instead of a localized name.
	 */
	private long monster_resource_text_name_id;
	private long monster_resource_text_message_id;
	private long general_model_master_id;
	/**
	 * calcAccuracy raises this level to the power 0.8. At 0 the accuracy is 0 whatever the stats
	 * are; at 1 it equals the rounded stat sum.
	 */
	private int soul_level;
	private int experience;
	private int rarity;
	private int weapon_type;
	private long trans_id;
	private int trans_num;
	private int basic_healthpoint;
	private int basic_magicpoint;
	/**
	 * strength and dexterity are the two stats calcAccuracy combines, strength at full weight and
	 * dexterity at half weight.
	 */
	private int strength;
	private int dexterity;
	private int constitution;
	private int intelligence;
	private int wisdom;
	private int charisma;
	private int resist_physical;
	private int resist_magic;
	private int resist_fire;
	private int resist_ice;
	private int resist_lightning;
	private int resist_mind;
	private int resist_poison;
	private int resist_healing;
	private int resist_body;
	private int resist_divine;
	private int resist_chaos;
	private int resist_light;
	private int resist_dark;
	private int resist_nature;
	private int resist_science;
	/**
	 * Passive slots 00 to 04, each with a rank and a level under the same suffix. The passive
	 * condition fields further down exist only for slots 00 to 02.
	 */
	private long passive_skill_id_00;
	private long passive_skill_id_01;
	private long passive_skill_id_02;
	private long passive_skill_id_03;
	private long passive_skill_id_04;
	private int passive_skill_rank_00;
	private int passive_skill_rank_01;
	private int passive_skill_rank_02;
	private int passive_skill_rank_03;
	private int passive_skill_rank_04;
	private int passive_skill_level_00;
	private int passive_skill_level_01;
	private int passive_skill_level_02;
	private int passive_skill_level_03;
	private int passive_skill_level_04;
	/**
	 * Active slots 00 to 04. getSkillsByMethodNameList treats an id of 0 as an empty slot and
	 * skips it, so filled slots need not start at 00 or be contiguous.
	 */
	private long active_skill_id_00;
	private long active_skill_id_01;
	private long active_skill_id_02;
	private long active_skill_id_03;
	private long active_skill_id_04;
	/**
	 * Rank and level for each active slot share its suffix with active_skill_id_0n. The skill-list
	 * methods in this class read only the ids and effect ids, not these values.
	 */
	private int active_skill_rank_00;
	private int active_skill_rank_01;
	private int active_skill_rank_02;
	private int active_skill_rank_03;
	private int active_skill_rank_04;
	private int active_skill_level_00;
	private int active_skill_level_01;
	private int active_skill_level_02;
	private int active_skill_level_03;
	private int active_skill_level_04;
	/**
	 * Effect setting id for each active slot, paired with active_skill_id_0n by suffix.
	 * getActiveSkillsAndEffectSettingIDs reports the value only when that slot's skill id is
	 * nonzero, so an effect id on an empty slot is dropped.
	 */
	private long active_skill_effect_id_00;
	private long active_skill_effect_id_01;
	private long active_skill_effect_id_02;
	private long active_skill_effect_id_03;
	private long active_skill_effect_id_04;
	/**
	 * Twenty generic long slots. Only expansion_01 gets a conversion here: getFOVRadius reads it
	 * as hundredths. The rest pass through unchanged.
	 */
	private long expansion_00;
	private long expansion_01;
	private long expansion_02;
	private long expansion_03;
	private long expansion_04;
	private long expansion_05;
	private long expansion_06;
	private long expansion_07;
	private long expansion_08;
	private long expansion_09;
	private long expansion_10;
	private long expansion_11;
	private long expansion_12;
	private long expansion_13;
	private long expansion_14;
	private long expansion_15;
	private long expansion_16;
	private long expansion_17;
	private long expansion_18;
	private long expansion_19;
	private long ai_type;
	/**
	 * Hit, damage bonus and critical triples for the physical, distance, magic and friendmagic
	 * groups. They are stored and returned as raw ints with no computation in this class.
	 */
	private int physical_hit;
	private int physical_damagebounus;
	private int physical_critical;
	private int distance_hit;
	private int distance_damagebounus;
	private int distance_critical;
	private int magic_hit;
	private int magic_damagebounus;
	private int magic_critical;
	private int friendmagic_hit;
	private int friendmagic_damagebounus;
	private int friendmagic_critical;
	/**
	 * Exposed two ways: getAvoid returns the raw int, and getAdjustment_space scales it by 0.01,
	 * so 250 becomes 2.5.
	 */
	private int avoid;
	/**
	 * Returned unchanged by both getReduce and getAdjustment_period.
	 */
	private int reduce;

	/** GOLD */
	private int money;

	/** GOLD（ばらつき） */
	private int money_random;

	/** コード */
	private String code;

	/** 身体のサイズ */
	private int body_size;

	/** 移動速度 */
	private int move_speed;

	/** 表示拡大率 */
	private int display_scale_x;
	/**
	 * The three display scale axes are stored and returned as raw ints. body_size and move_speed,
	 * by contrast, are divided by 100 in their getters.
	 */
	private int display_scale_y;
	private int display_scale_z;

	/** 武器詳細ID */
	private long weapon_detail_00;
	/**
	 * Four weapon detail slots, 00 to 03, one fewer than the skill slot groups. Each has only a
	 * plain getter and setter.
	 */
	private long weapon_detail_01;
	private long weapon_detail_02;
	private long weapon_detail_03;

	/** 防具詳細ID */
	private long armor_detail_00;
	/**
	 * Armor detail slots mirror the weapon ones, 00 to 03. Their setters sit much further down,
	 * after the damage scale setters.
	 */
	private long armor_detail_01;
	private long armor_detail_02;
	private long armor_detail_03;

	/** オフセット値 */
	private int effect_damage_offset_x;

	/**
	 * The damage offset, continuous offset and continuous scale groups are plain per-axis ints.
	 * Their getters apply no conversion.
	 */
	private int effect_damage_offset_y;

	private int effect_damage_offset_z;

	private int effect_continuous_offset_x;
	private int effect_continuous_offset_y;
	private int effect_continuous_offset_z;

	/** スケール値 */
	private int effect_continuous_scale_x;
	private int effect_continuous_scale_y;
	private int effect_continuous_scale_z;

	/** エフェクトスケール */
	private int effect_damage_scale_x;
	/**
	 * Each damage scale axis can be read under two getter names: getEffect_scale_x and
	 * getEffect_damage_scale_x return the same field, and likewise for y and z.
	 */
	private int effect_damage_scale_y;
	private int effect_damage_scale_z;

	/** 再判定時間 */
	private int active_skill_id_00_rejudgement_time;
	private int active_skill_id_01_rejudgement_time;
	private int active_skill_id_02_rejudgement_time;
	private int active_skill_id_03_rejudgement_time;
	private int active_skill_id_04_rejudgement_time;

	/** 残りHP */
	private int active_skill_id_00_rest_hp;
	/**
	 * Rest HP per active slot, stored as given. This class applies no range or unit conversion,
	 * unlike the hundredths fields.
	 */
	private int active_skill_id_01_rest_hp;
	private int active_skill_id_02_rest_hp;
	private int active_skill_id_03_rest_hp;
	private int active_skill_id_04_rest_hp;

	/** 比較条件 */
	private int active_skill_id_00_inequality;
	/**
	 * Inequality per active slot is an int code that nothing in this class interprets.
	 */
	private int active_skill_id_01_inequality;
	private int active_skill_id_02_inequality;
	private int active_skill_id_03_inequality;
	private int active_skill_id_04_inequality;

	/** 繰り返し回数 */
	private int active_skill_id_00_repeat_count;
	private int active_skill_id_01_repeat_count;
	private int active_skill_id_02_repeat_count;
	private int active_skill_id_03_repeat_count;
	private int active_skill_id_04_repeat_count;

	/** 使用確率（％） */
	private int active_skill_id_00_probability;
	private int active_skill_id_01_probability;
	private int active_skill_id_02_probability;
	private int active_skill_id_03_probability;
	private int active_skill_id_04_probability;

	/** 詠唱時間 */
	private int cast_time_00;
	/**
	 * Cast time per active slot, stored as an int in whatever unit callers use. This class does
	 * not convert it.
	 */
	private int cast_time_01;
	private int cast_time_02;
	private int cast_time_03;
	private int cast_time_04;

	/** モーションタイプ */
	private int motion_type_00;
	private int motion_type_01;
	private int motion_type_02;
	private int motion_type_03;
	private int motion_type_04;

	/** 成長タイプ*/
	private int growth_type;

	/** 図鑑登録不可フラグ */
	private int disable_picture_book_flag;

	/** 攻撃補正率 */
	private float basal_attack;

	/** 防御補正率 */
	private int basal_defend;

	/** クリティカル補正率 */
	private int basal_critical;

	/** クリティカル阻害補正率 */
	private int basal_critical_avoid;

	/** HP倍率 */
	private int basal_healthpoint;

	/** ダメージ総補正値 */
	private int damage_adjust_rate;

	/** パッシブスキル再判定時間 */
	private int passive_skill_id_00_rejudgement_time;
	/**
	 * Passive condition fields cover only passive slots 00 to 02, while passive skill ids run to
	 * 04. Slots 03 and 04 have no rejudgement, rest HP, inequality, repeat, probability, add-rate
	 * or efficiency fields here.
	 */
	private int passive_skill_id_01_rejudgement_time;
	private int passive_skill_id_02_rejudgement_time;

	/** HP残り */
	private int passive_skill_id_00_rest_hp;
	private int passive_skill_id_01_rest_hp;
	private int passive_skill_id_02_rest_hp;

	/** パッシブスキル条件 */
	private int passive_skill_id_00_inequality;
	private int passive_skill_id_01_inequality;
	private int passive_skill_id_02_inequality;

	/** パッシブスキル繰り返し回数 */
	private int passive_skill_id_00_repeat_count;
	private int passive_skill_id_01_repeat_count;
	private int passive_skill_id_02_repeat_count;

	/** パッシブスキル発動確率 */
	private int passive_skill_id_00_probability;
	private int passive_skill_id_01_probability;
	private int passive_skill_id_02_probability;

	/** パッシブスキル追加％ */
	private int passive_skill_id_00_add_value_rate;
	private int passive_skill_id_01_add_value_rate;
	private int passive_skill_id_02_add_value_rate;

	/** アクティブスキル最低効果値 */
	private float active_skill_id_00_min_efficiency;
	/**
	 * Min and max efficiency are floats, unlike most neighbouring slot fields. No ordering between
	 * a slot's min and max is enforced here.
	 */
	private float active_skill_id_01_min_efficiency;
	private float active_skill_id_02_min_efficiency;
	private float active_skill_id_03_min_efficiency;
	private float active_skill_id_04_min_efficiency;

	/** アクティブスキル最大効果値 */
	private float active_skill_id_00_max_efficiency;
	private float active_skill_id_01_max_efficiency;
	private float active_skill_id_02_max_efficiency;
	private float active_skill_id_03_max_efficiency;
	private float active_skill_id_04_max_efficiency;

	/** パッシブスキル最低効果値 */
	private float passive_skill_id_00_min_efficiency;
	/**
	 * Passive efficiency bounds follow the same three-slot limit as the other passive condition
	 * fields.
	 */
	private float passive_skill_id_01_min_efficiency;
	private float passive_skill_id_02_min_efficiency;

	/** パッシブスキル最大効果値 */
	private float passive_skill_id_00_max_efficiency;
	private float passive_skill_id_01_max_efficiency;
	private float passive_skill_id_02_max_efficiency;

	/** 攻撃力補正用変数 */
	private float strength_coefficient;

	/** HP補正用変数 */
	private int hp_coefficient;

	/** モンスタータイプ */
	private int monster_type;

	/** ターゲットリングサイズ */
	private int target_ring_size;

	/** ノックバック発生確率補正値 */
	private int knock_back_probability_coefficient;

	/** ノックバック発生距離補正値 */
	private int knock_back_distance_coefficient;

	/** ノックバック発生硬直補正値 */
	private int knock_back_stan_coefficient;

	@Override
	public long getId() {
		// Besides identifying the record, getAdditionalSkills uses this value as the base of its
		// lookups by multiplying it by 100.
		return id;
	}
	public long getMonster_resource_text_name_id() {
		return monster_resource_text_name_id;
	}
	public long getMonster_resource_text_message_id() {
		return monster_resource_text_message_id;
	}
	public long getGeneral_model_master_id() {
		return general_model_master_id;
	}
	public int getSoul_level() {
		return soul_level;
	}
	public int getExperience() {
		return experience;
	}
	public int getRarity() {
		return rarity;
	}
	public int getMonsterType() {
		return weapon_type;
	}
	public long getTrans_id() {
		return trans_id;
	}
	public int getTrans_num() {
		return trans_num;
	}
	public int getBasic_healthpoint() {
		return basic_healthpoint;
	}
	public int getBasic_magicpoint() {
		return basic_magicpoint;
	}
	public int getStrength() {
		return strength;
	}
	public int getDexterity() {
		return dexterity;
	}
	public int getConstitution() {
		return constitution;
	}
	public int getIntelligence() {
		return intelligence;
	}
	public int getWisdom() {
		return wisdom;
	}
	public int getCharisma() {
		return charisma;
	}
	public int getResist_physical() {
		return resist_physical;
	}
	public int getResist_magic() {
		return resist_magic;
	}
	public int getResist_fire() {
		return resist_fire;
	}
	public int getResist_ice() {
		return resist_ice;
	}
	public int getResist_lightning() {
		return resist_lightning;
	}
	public int getResist_mind() {
		return resist_mind;
	}
	public int getResist_poison() {
		return resist_poison;
	}
	public int getResist_healing() {
		return resist_healing;
	}
	public int getResist_body() {
		return resist_body;
	}
	public int getResist_divine() {
		return resist_divine;
	}
	public int getResist_chaos() {
		return resist_chaos;
	}
	public int getResist_light() {
		return resist_light;
	}
	public int getResist_dark() {
		return resist_dark;
	}
	public int getResist_nature() {
		return resist_nature;
	}
	public int getResist_science() {
		return resist_science;
	}
	public long getPassive_skill_id_00() {
		return passive_skill_id_00;
	}
	public long getPassive_skill_id_01() {
		return passive_skill_id_01;
	}
	public long getPassive_skill_id_02() {
		return passive_skill_id_02;
	}
	public long getPassive_skill_id_03() {
		return passive_skill_id_03;
	}
	public long getPassive_skill_id_04() {
		return passive_skill_id_04;
	}
	public int getPassive_skill_rank_00() {
		return passive_skill_rank_00;
	}
	public int getPassive_skill_rank_01() {
		return passive_skill_rank_01;
	}
	public int getPassive_skill_rank_02() {
		return passive_skill_rank_02;
	}
	public int getPassive_skill_rank_03() {
		return passive_skill_rank_03;
	}
	public int getPassive_skill_rank_04() {
		return passive_skill_rank_04;
	}
	public int getPassive_skill_level_00() {
		return passive_skill_level_00;
	}
	public int getPassive_skill_level_01() {
		return passive_skill_level_01;
	}
	public int getPassive_skill_level_02() {
		return passive_skill_level_02;
	}
	public int getPassive_skill_level_03() {
		return passive_skill_level_03;
	}
	public int getPassive_skill_level_04() {
		return passive_skill_level_04;
	}
	public long getActive_skill_id_00() {
		// Getter name equals the prefix getActive_skill_id_0 used by the skill-list methods, plus
		// the slot digit. The four siblings below follow the same pattern for slots 01 to 04.
		return active_skill_id_00;
	}
	public long getActive_skill_id_01() {
		return active_skill_id_01;
	}
	public long getActive_skill_id_02() {
		return active_skill_id_02;
	}
	public long getActive_skill_id_03() {
		return active_skill_id_03;
	}
	public long getActive_skill_id_04() {
		return active_skill_id_04;
	}
	public int getActive_skill_rank_00() {
		return active_skill_rank_00;
	}
	public int getActive_skill_rank_01() {
		return active_skill_rank_01;
	}
	public int getActive_skill_rank_02() {
		return active_skill_rank_02;
	}
	public int getActive_skill_rank_03() {
		return active_skill_rank_03;
	}
	public int getActive_skill_rank_04() {
		return active_skill_rank_04;
	}
	public int getActive_skill_level_00() {
		return active_skill_level_00;
	}
	public int getActive_skill_level_01() {
		return active_skill_level_01;
	}
	public int getActive_skill_level_02() {
		return active_skill_level_02;
	}
	public int getActive_skill_level_03() {
		return active_skill_level_03;
	}
	public int getActive_skill_level_04() {
		return active_skill_level_04;
	}
	public long getActive_skill_effect_id_00() {
		// Name matches the prefix getActive_skill_id_0 with effect inserted,
		// getActive_skill_effect_id_0, plus the slot digit. This is the counterpart passed
		// alongside the skill id prefix.
		return active_skill_effect_id_00;
	}

	/**
	 * Unlike most active slot fields, the effect ids have setters next to their getters. Changing
	 * one changes which setting id getActiveSkillsAndEffectSettingIDs reports for that slot.
	 */
	public void setActive_skill_effect_id_00(long active_skill_effect_id_00) {
		this.active_skill_effect_id_00 = active_skill_effect_id_00;
	}
	public long getActive_skill_effect_id_01() {
		return active_skill_effect_id_01;
	}

	public void setActive_skill_effect_id_01(long active_skill_effect_id_01) {
		this.active_skill_effect_id_01 = active_skill_effect_id_01;
	}

	public long getActive_skill_effect_id_02() {
		return active_skill_effect_id_02;
	}

	public void setActive_skill_effect_id_02(long active_skill_effect_id_02) {
		this.active_skill_effect_id_02 = active_skill_effect_id_02;
	}

	public long getActive_skill_effect_id_03() {
		return active_skill_effect_id_03;
	}

	public void setActive_skill_effect_id_03(long active_skill_effect_id_03) {
		this.active_skill_effect_id_03 = active_skill_effect_id_03;
	}

	public long getActive_skill_effect_id_04() {
		return active_skill_effect_id_04;
	}

	public void setActive_skill_effect_id_04(long active_skill_effect_id_04) {
		this.active_skill_effect_id_04 = active_skill_effect_id_04;
	}
	public long getExpansion_00() {
		return expansion_00;
	}
	public long getExpansion_01() {
		return expansion_01;
	}
	/**
	 * Casts to float before dividing so the fraction survives: a stored 1250 yields 12.5f, where
	 * long division would give 12.
	 */
	public float getFOVRadius() {
		// FOVは100倍された値で保持されているので戻している
		return (float)expansion_01 / 100f;
	}
	public long getExpansion_02() {
		return expansion_02;
	}
	public long getExpansion_03() {
		return expansion_03;
	}
	public long getExpansion_04() {
		return expansion_04;
	}
	public long getExpansion_05() {
		return expansion_05;
	}
	public long getExpansion_06() {
		return expansion_06;
	}
	public long getExpansion_07() {
		return expansion_07;
	}
	public long getExpansion_08() {
		return expansion_08;
	}
	public long getExpansion_09() {
		return expansion_09;
	}
	public long getExpansion_10() {
		return expansion_10;
	}
	public long getExpansion_11() {
		return expansion_11;
	}
	public long getExpansion_12() {
		return expansion_12;
	}
	public long getExpansion_13() {
		return expansion_13;
	}
	public long getExpansion_14() {
		return expansion_14;
	}
	public long getExpansion_15() {
		return expansion_15;
	}
	public long getExpansion_16() {
		return expansion_16;
	}
	public long getExpansion_17() {
		return expansion_17;
	}
	public long getExpansion_18() {
		return expansion_18;
	}
	public long getExpansion_19() {
		return expansion_19;
	}
	public long getAi_type() {
		return ai_type;
	}
	public int getPhysical_hit() {
		return physical_hit;
	}
	public int getPhysical_damagebounus() {
		return physical_damagebounus;
	}
	public int getPhysical_critical() {
		return physical_critical;
	}
	public int getDistance_hit() {
		return distance_hit;
	}
	public int getDistance_damagebounus() {
		return distance_damagebounus;
	}
	public int getDistance_critical() {
		return distance_critical;
	}
	public int getMagic_hit() {
		return magic_hit;
	}
	public int getMagic_damagebounus() {
		return magic_damagebounus;
	}
	public int getMagic_critical() {
		return magic_critical;
	}
	public int getFriendmagic_hit() {
		return friendmagic_hit;
	}
	public int getFriendmagic_damagebounus() {
		return friendmagic_damagebounus;
	}
	public int getFriendmagic_critical() {
		return friendmagic_critical;
	}
	public float getAdjustment_space() {
		// Multiplies by 0.01f, so avoid 250 gives 2.5f and avoid 5 gives 0.05f. The unscaled value
		// stays available through getAvoid.
		return 0.01f * avoid;
	}
	public int getAdjustment_period() {
		// Returns reduce unchanged; getReduce gives the same value.
		return reduce;
	}

	@Override
	public void setId(long id) {
		// Changing id also changes the ids getAdditionalSkills probes and the id printed in the
		// skill log line.
		this.id = id;
	}
	public void setMonster_resource_text_name_id(long monster_resource_text_name_id) {
		// getName reads this through getNameRes on each call with no cached name, so the next
		// getName call picks up a new value.
		this.monster_resource_text_name_id = monster_resource_text_name_id;
	}
	public void setMonster_resource_text_message_id(long monster_resource_text_message_id) {
		this.monster_resource_text_message_id = monster_resource_text_message_id;
	}
	public void setGeneral_model_master_id(long general_model_master_id) {
		this.general_model_master_id = general_model_master_id;
	}
	public void setSoul_level(int soul_level) {
		// Stored without a range check. calcAccuracy takes it to the power 0.8, so a negative
		// level gives NaN, which Math.round turns into 0.
		this.soul_level = soul_level;
	}
	public void setExperience(int experience) {
		this.experience = experience;
	}
	public void setRarity(int rarity) {
		this.rarity = rarity;
	}
	public void setWeapon_type(int weapon_type) {
		this.weapon_type = weapon_type;
	}
	public void setTrans_id(long trans_id) {
		this.trans_id = trans_id;
	}
	public void setTrans_num(int trans_num) {
		this.trans_num = trans_num;
	}
	public void setBasic_healthpoint(int basic_healthpoint) {
		this.basic_healthpoint = basic_healthpoint;
	}
	public void setBasic_magicpoint(int basic_magicpoint) {
		this.basic_magicpoint = basic_magicpoint;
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
	public void setCharisma(int charisma) {
		this.charisma = charisma;
	}
	public void setResist_physical(int resist_physical) {
		this.resist_physical = resist_physical;
	}
	public void setResist_magic(int resist_magic) {
		this.resist_magic = resist_magic;
	}
	public void setResist_fire(int resist_fire) {
		this.resist_fire = resist_fire;
	}
	public void setResist_ice(int resist_ice) {
		this.resist_ice = resist_ice;
	}
	public void setResist_lightning(int resist_lightning) {
		this.resist_lightning = resist_lightning;
	}
	public void setResist_mind(int resist_mind) {
		this.resist_mind = resist_mind;
	}
	public void setResist_poison(int resist_poison) {
		this.resist_poison = resist_poison;
	}
	public void setResist_healing(int resist_healing) {
		this.resist_healing = resist_healing;
	}
	public void setResist_body(int resist_body) {
		this.resist_body = resist_body;
	}
	public void setResist_divine(int resist_divine) {
		this.resist_divine = resist_divine;
	}
	public void setResist_chaos(int resist_chaos) {
		this.resist_chaos = resist_chaos;
	}
	public void setResist_light(int resist_light) {
		this.resist_light = resist_light;
	}
	public void setResist_dark(int resist_dark) {
		this.resist_dark = resist_dark;
	}
	public void setResist_nature(int resist_nature) {
		this.resist_nature = resist_nature;
	}
	public void setResist_science(int resist_science) {
		this.resist_science = resist_science;
	}
	public void setPassive_skill_id_00(long passive_skill_id_00) {
		this.passive_skill_id_00 = passive_skill_id_00;
	}
	public void setPassive_skill_id_01(long passive_skill_id_01) {
		this.passive_skill_id_01 = passive_skill_id_01;
	}
	public void setPassive_skill_id_02(long passive_skill_id_02) {
		this.passive_skill_id_02 = passive_skill_id_02;
	}
	public void setPassive_skill_id_03(long passive_skill_id_03) {
		this.passive_skill_id_03 = passive_skill_id_03;
	}
	public void setPassive_skill_id_04(long passive_skill_id_04) {
		this.passive_skill_id_04 = passive_skill_id_04;
	}
	public void setPassive_skill_rank_00(int passive_skill_rank_00) {
		this.passive_skill_rank_00 = passive_skill_rank_00;
	}
	public void setPassive_skill_rank_01(int passive_skill_rank_01) {
		this.passive_skill_rank_01 = passive_skill_rank_01;
	}
	public void setPassive_skill_rank_02(int passive_skill_rank_02) {
		this.passive_skill_rank_02 = passive_skill_rank_02;
	}
	public void setPassive_skill_rank_03(int passive_skill_rank_03) {
		this.passive_skill_rank_03 = passive_skill_rank_03;
	}
	public void setPassive_skill_rank_04(int passive_skill_rank_04) {
		this.passive_skill_rank_04 = passive_skill_rank_04;
	}
	public void setPassive_skill_level_00(int passive_skill_level_00) {
		this.passive_skill_level_00 = passive_skill_level_00;
	}
	public void setPassive_skill_level_01(int passive_skill_level_01) {
		this.passive_skill_level_01 = passive_skill_level_01;
	}
	public void setPassive_skill_level_02(int passive_skill_level_02) {
		this.passive_skill_level_02 = passive_skill_level_02;
	}
	public void setPassive_skill_level_03(int passive_skill_level_03) {
		this.passive_skill_level_03 = passive_skill_level_03;
	}
	public void setPassive_skill_level_04(int passive_skill_level_04) {
		this.passive_skill_level_04 = passive_skill_level_04;
	}
	public void setActive_skill_id_00(long active_skill_id_00) {
		// An id of 0 leaves slot 00 out of getActiveSkills. Any nonzero id is looked up through
		// SkillFacade.
		this.active_skill_id_00 = active_skill_id_00;
	}
	public void setActive_skill_id_01(long active_skill_id_01) {
		this.active_skill_id_01 = active_skill_id_01;
	}
	public void setActive_skill_id_02(long active_skill_id_02) {
		this.active_skill_id_02 = active_skill_id_02;
	}
	public void setActive_skill_id_03(long active_skill_id_03) {
		this.active_skill_id_03 = active_skill_id_03;
	}
	public void setActive_skill_id_04(long active_skill_id_04) {
		this.active_skill_id_04 = active_skill_id_04;
	}
	public void setActive_skill_rank_00(int active_skill_rank_00) {
		this.active_skill_rank_00 = active_skill_rank_00;
	}
	public void setActive_skill_rank_01(int active_skill_rank_01) {
		this.active_skill_rank_01 = active_skill_rank_01;
	}
	public void setActive_skill_rank_02(int active_skill_rank_02) {
		this.active_skill_rank_02 = active_skill_rank_02;
	}
	public void setActive_skill_rank_03(int active_skill_rank_03) {
		this.active_skill_rank_03 = active_skill_rank_03;
	}
	public void setActive_skill_rank_04(int active_skill_rank_04) {
		this.active_skill_rank_04 = active_skill_rank_04;
	}
	public void setActive_skill_level_00(int active_skill_level_00) {
		this.active_skill_level_00 = active_skill_level_00;
	}
	public void setActive_skill_level_01(int active_skill_level_01) {
		this.active_skill_level_01 = active_skill_level_01;
	}
	public void setActive_skill_level_02(int active_skill_level_02) {
		this.active_skill_level_02 = active_skill_level_02;
	}
	public void setActive_skill_level_03(int active_skill_level_03) {
		this.active_skill_level_03 = active_skill_level_03;
	}
	public void setActive_skill_level_04(int active_skill_level_04) {
		this.active_skill_level_04 = active_skill_level_04;
	}
	public void setExpansion_00(long expansion_00) {
		this.expansion_00 = expansion_00;
	}
	public void setExpansion_01(long expansion_01) {
		// Expects the field-of-view radius times 100: setExpansion_01(1250) makes getFOVRadius
		// return 12.5f.
		this.expansion_01 = expansion_01;
	}
	public void setExpansion_02(long expansion_02) {
		this.expansion_02 = expansion_02;
	}
	public void setExpansion_03(long expansion_03) {
		this.expansion_03 = expansion_03;
	}
	public void setExpansion_04(long expansion_04) {
		this.expansion_04 = expansion_04;
	}
	public void setExpansion_05(long expansion_05) {
		this.expansion_05 = expansion_05;
	}
	public void setExpansion_06(long expansion_06) {
		this.expansion_06 = expansion_06;
	}
	public void setExpansion_07(long expansion_07) {
		this.expansion_07 = expansion_07;
	}
	public void setExpansion_08(long expansion_08) {
		this.expansion_08 = expansion_08;
	}
	public void setExpansion_09(long expansion_09) {
		this.expansion_09 = expansion_09;
	}
	public void setExpansion_10(long expansion_10) {
		this.expansion_10 = expansion_10;
	}
	public void setExpansion_11(long expansion_11) {
		this.expansion_11 = expansion_11;
	}
	public void setExpansion_12(long expansion_12) {
		this.expansion_12 = expansion_12;
	}
	public void setExpansion_13(long expansion_13) {
		this.expansion_13 = expansion_13;
	}
	public void setExpansion_14(long expansion_14) {
		this.expansion_14 = expansion_14;
	}
	public void setExpansion_15(long expansion_15) {
		this.expansion_15 = expansion_15;
	}
	public void setExpansion_16(long expansion_16) {
		this.expansion_16 = expansion_16;
	}
	public void setExpansion_17(long expansion_17) {
		this.expansion_17 = expansion_17;
	}
	public void setExpansion_18(long expansion_18) {
		this.expansion_18 = expansion_18;
	}
	public void setExpansion_19(long expansion_19) {
		this.expansion_19 = expansion_19;
	}
	public void setAi_type(long ai_type) {
		this.ai_type = ai_type;
	}
	public void setPhysical_hit(int physical_hit) {
		this.physical_hit = physical_hit;
	}
	public void setPhysical_damagebounus(int physical_damagebounus) {
		this.physical_damagebounus = physical_damagebounus;
	}
	public void setPhysical_critical(int physical_critical) {
		this.physical_critical = physical_critical;
	}
	public void setDistance_hit(int distance_hit) {
		this.distance_hit = distance_hit;
	}
	public void setDistance_damagebounus(int distance_damagebounus) {
		this.distance_damagebounus = distance_damagebounus;
	}
	public void setDistance_critical(int distance_critical) {
		this.distance_critical = distance_critical;
	}
	public void setMagic_hit(int magic_hit) {
		this.magic_hit = magic_hit;
	}
	public void setMagic_damagebounus(int magic_damagebounus) {
		this.magic_damagebounus = magic_damagebounus;
	}
	public void setMagic_critical(int magic_critical) {
		this.magic_critical = magic_critical;
	}
	public void setFriendmagic_hit(int friendmagic_hit) {
		this.friendmagic_hit = friendmagic_hit;
	}
	public void setFriendmagic_damagebounus(int friendmagic_damagebounus) {
		this.friendmagic_damagebounus = friendmagic_damagebounus;
	}
	public void setFriendmagic_critical(int friendmagic_critical) {
		this.friendmagic_critical = friendmagic_critical;
	}
	public void setAvoid(int avoid) {
		// Takes the hundredths value read by getAdjustment_space: setAvoid(75) yields 0.75f there
		// and 75 from getAvoid.
		this.avoid = avoid;
	}
	public void setReduce(int reduce) {
		this.reduce = reduce;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney_random(int money_random) {
		this.money_random = money_random;
	}

	public int getMoney_random() {
		return money_random;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Takes hundredths. setBody_size(150) makes getBody_size return 1.5f, and no getter returns
	 * the raw int.
	 */
	public void setBody_size(int body_size) {
		this.body_size = body_size;
	}

	/**
	 * Float division after the cast. Integer division would turn 150/100 into 1 and 99/100 into 0.
	 */
	public float getBody_size() {
		return ( float )this.body_size / 100.f;
	}

	/**
	 * Same hundredths scale as getBody_size, so a stored move_speed of 250 yields 2.5f.
	 */
	public float getMove_speed() {
		return ( float )this.move_speed / 100.f;
	}

	/**
	 * Stores the raw hundredths int. Only the float getter above reads it back.
	 */
	public void setMove_speed(int move_speed) {
		this.move_speed = move_speed;
	}

	public int getDisplay_scale_x() {
		return display_scale_x;
	}

	public int getDisplay_scale_y() {
		return display_scale_y;
	}

	public int getDisplay_scale_z() {
		return display_scale_z;
	}

	/**
	 * Reads the damage effect scale, the same field as getEffect_damage_scale_x. The y and z
	 * variants below pair the same way.
	 */
	public int getEffect_scale_x() {
		return effect_damage_scale_x;
	}

	public int getEffect_scale_y() {
		return effect_damage_scale_y;
	}

	public int getEffect_scale_z() {
		return effect_damage_scale_z;
	}

	public void setDisplay_scale_x(int display_scale_x) {
		this.display_scale_x = display_scale_x;
	}

	public void setDisplay_scale_y(int display_scale_y) {
		this.display_scale_y = display_scale_y;
	}

	public void setDisplay_scale_z(int display_scale_z) {
		this.display_scale_z = display_scale_z;
	}

	public long getWeapon_detail_00() {
		return weapon_detail_00;
	}

	public long getWeapon_detail_01() {
		return weapon_detail_01;
	}

	public long getWeapon_detail_02() {
		return weapon_detail_02;
	}

	public long getWeapon_detail_03() {
		return weapon_detail_03;
	}

	public long getArmor_detail_00() {
		return armor_detail_00;
	}

	public long getArmor_detail_01() {
		return armor_detail_01;
	}

	public long getArmor_detail_02() {
		return armor_detail_02;
	}

	public long getArmor_detail_03() {
		return armor_detail_03;
	}

	public void setWeapon_detail_00(long weapon_detail_00) {
		this.weapon_detail_00 = weapon_detail_00;
	}

	public void setWeapon_detail_01(long weapon_detail_01) {
		this.weapon_detail_01 = weapon_detail_01;
	}

	public void setWeapon_detail_02(long weapon_detail_02) {
		this.weapon_detail_02 = weapon_detail_02;
	}

	public void setWeapon_detail_03(long weapon_detail_03) {
		this.weapon_detail_03 = weapon_detail_03;
	}

	public int getEffect_damage_offset_x() {
		return effect_damage_offset_x;
	}

	public int getEffect_damage_offset_y() {
		return effect_damage_offset_y;
	}

	public int getEffect_damage_offset_z() {
		return effect_damage_offset_z;
	}

	public int getEffect_continuous_offset_x() {
		return effect_continuous_offset_x;
	}

	public int getEffect_continuous_offset_y() {
		return effect_continuous_offset_y;
	}

	public int getEffect_continuous_offset_z() {
		return effect_continuous_offset_z;
	}

	public int getEffect_continuous_scale_x() {
		return effect_continuous_scale_x;
	}

	public int getEffect_continuous_scale_y() {
		return effect_continuous_scale_y;
	}

	public int getEffect_continuous_scale_z() {
		return effect_continuous_scale_z;
	}

	public void setEffect_damage_offset_x(int effect_damage_offset_x) {
		this.effect_damage_offset_x = effect_damage_offset_x;
	}

	public void setEffect_damage_offset_y(int effect_damage_offset_y) {
		this.effect_damage_offset_y = effect_damage_offset_y;
	}

	public void setEffect_damage_offset_z(int effect_damage_offset_z) {
		this.effect_damage_offset_z = effect_damage_offset_z;
	}

	public void setEffect_continuous_offset_x(int effect_continuous_offset_x) {
		this.effect_continuous_offset_x = effect_continuous_offset_x;
	}

	public void setEffect_continuous_offset_y(int effect_continuous_offset_y) {
		this.effect_continuous_offset_y = effect_continuous_offset_y;
	}

	public void setEffect_continuous_offset_z(int effect_continuous_offset_z) {
		this.effect_continuous_offset_z = effect_continuous_offset_z;
	}

	public void setEffect_continuous_scale_x(int effect_continuous_scale_x) {
		this.effect_continuous_scale_x = effect_continuous_scale_x;
	}

	public void setEffect_continuous_scale_y(int effect_continuous_scale_y) {
		this.effect_continuous_scale_y = effect_continuous_scale_y;
	}

	public void setEffect_continuous_scale_z(int effect_continuous_scale_z) {
		this.effect_continuous_scale_z = effect_continuous_scale_z;
	}

	public int getEffect_damage_scale_x() {
		return effect_damage_scale_x;
	}

	public int getEffect_damage_scale_y() {
		return effect_damage_scale_y;
	}

	public int getEffect_damage_scale_z() {
		return effect_damage_scale_z;
	}

	/**
	 * Sets the value that both getEffect_scale_x and getEffect_damage_scale_x return.
	 */
	public void setEffect_damage_scale_x(int effect_damage_scale_x) {
		this.effect_damage_scale_x = effect_damage_scale_x;
	}

	public void setEffect_damage_scale_y(int effect_damage_scale_y) {
		this.effect_damage_scale_y = effect_damage_scale_y;
	}

	public void setEffect_damage_scale_z(int effect_damage_scale_z) {
		this.effect_damage_scale_z = effect_damage_scale_z;
	}

	public void setArmor_detail_00(long armor_detail_00) {
		this.armor_detail_00 = armor_detail_00;
	}

	public void setArmor_detail_01(long armor_detail_01) {
		this.armor_detail_01 = armor_detail_01;
	}

	public void setArmor_detail_02(long armor_detail_02) {
		this.armor_detail_02 = armor_detail_02;
	}

	public void setArmor_detail_03(long armor_detail_03) {
		this.armor_detail_03 = armor_detail_03;
	}

	/**
	 * このモンスターが保持しているアクティブスキルの
	 * リストを取得する。
	 */
	public ArrayList<Skill> getActiveSkills() {
		// A fresh list on every call, so callers may modify it without affecting later results.
		ArrayList<Skill> activeSkills = new ArrayList<Skill>();

		// Fixed slots 00 to 04 are appended first, then additional skills. The result is slot
		// order followed by additional-index order.
		getSkillsByMethodNameList("getActive_skill_id_0",
				"getActive_skill_effect_id_0",
				activeSkills, null);
		// Passing null for settings makes both helpers skip effect ids and collect only skills.
		getAdditionalSkills( activeSkills, null );
		return activeSkills;
	}

	/**
	 * このモンスターが保持しているアクティブスキルと、
	 * その設定値IDを取得する。
	 */
	public void getActiveSkillsAndEffectSettingIDs(
			List<Skill> activeSkills, List<Long> settingIDs) {
		// Appends to the caller's lists without clearing them, and either list may be null. Each
		// found skill adds one entry to each non-null list, so lists that start at equal length
		// stay index-aligned: position k of settingIDs belongs to position k of activeSkills.
		getSkillsByMethodNameList("getActive_skill_id_0",
				"getActive_skill_effect_id_0",
				activeSkills, settingIDs);
		getAdditionalSkills( activeSkills, settingIDs );
	}

	private void getSkillsByMethodNameList(
			String getterMethodName,
			String settingGetterMethodname,
			List<Skill> skills, List<Long> settings ) {
		// Fetches the five slot values as arrays. The prefix strings match this class's two-digit
		// getter names, such as getActive_skill_id_00, for slot indexes 0 through 4.
		long[] ids = EntityUtil.getIDs(this,
				getterMethodName, 0, 5);
		long[] settingIDs = EntityUtil.getIDs(this,
				settingGetterMethodname, 0, 5);

		// Reads indexes 0 to 4 of both arrays, so each must hold at least five entries. Example:
		// ids {101, 0, 205, 0, 0} with settings {7, 9, 8, 0, 0} appends the skills for 101 and 205
		// and the settings 7 and 8; the 9 on the empty slot is dropped.
		for (int i = 0; i < 5; i++) {
			// Zero marks an empty slot. Testing it once before both adds keeps the skill and
			// setting lists in step.
			if ( ids[i] != 0 ) {
				if ( skills != null ) {
					skills.add(SkillFacade.get().findById(ids[i]));
				}
				if ( settings != null ) {
					settings.add(settingIDs[i]);
				}
			}
		}
		// Logs the whole list, including entries the caller added before this call, and only when
		// a skill list was passed and logging is enabled.
		if ( skills != null && LogUtil.isEnable() ) {
			LogUtil.logv( "Monster", "Skill list for monster " +
					this.getId() + " : " + skills );
		}
	}

	private void getAdditionalSkills( List<Skill> skills, List<Long> settings ) {
		if ( this.getId() == 551000192003L ) {
			if ( LogUtil.isEnable() ) {
				LogUtil.logv("Monster", "getAdditionalSkills");
			}
		}
		// The bound is reread from BattleSystemProperties on each iteration. A bound of zero or
		// less adds nothing.
		for ( int i = 0; i < BattleSystemProperties.get().getMonsterAdditionalActiveSkillMaxNum(); i++ ) {
			// Derived id is the monster id times 100 plus the index, so monster 7 with a bound of
			// 3 probes 700, 701 and 702. Indexes must stay below 100 or they reach the next
			// monster's range: 7 with index 100 gives 800, which is monster 8's index 0. The
			// product must also fit in a long.
			long id = this.getId() * 100 + i;
			MonsterAdditionalActiveSkill mas = MonsterAdditionalActiveSkillFacade.get().findById(id);
			// Missing records are skipped, so additional ids need not be contiguous: records 700
			// and 702 without 701 still yield two skills.
			if ( mas != null ) {
				if ( skills != null ) {
					// Skill id and effect id come from the same record, keeping the two lists
					// aligned after the fixed slots added before.
					skills.add(SkillFacade.get().findById(mas.getSkill_id()));
				}
				if ( settings != null ) {
					settings.add(mas.getEffect_id());
				}
			}
		}
	}

	private MonsterResourceTextName getNameRes() {
		// Looks the record up on every call with no caching.
		return MonsterResourceTextNameFacade.get().findById(
				getMonster_resource_text_name_id());
	}

	public String getName() {
		// The current language label is read first. It decides which getter of the name record is
		// invoked.
		String label = LanguageManager.get().getCurrentLanguage().getLabel();
		MonsterResourceTextName nameResource = getNameRes();
		// No record for the name id gives the fixed string NO_NAME rather than ERROR.
		if (nameResource == null) {
			return "NO_NAME";
		} else {
			try {
				// Builds the getter name from the label, so a label X calls getX. getMethod finds
				// only public methods, so the name record needs a public no-argument getter for
				// every label in use.
				Method method = nameResource.getClass().getMethod("get" +
						label);
				// The cast expects the getter to return a String or null. Any other type raises
				// ClassCastException, which none of the catch blocks below handle.
				return (String)method.invoke(nameResource);
			} catch (SecurityException e) {
				// Each reflective failure prints its stack trace and falls through to the ERROR
				// return instead of propagating to the caller.
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				// An exception thrown inside the language getter itself arrives here wrapped.
				e.printStackTrace();
			}
		}
		// Reached only after one of the caught exceptions, so ERROR means the record exists but
		// its text could not be read.
		return "ERROR";
	}

	/**
	 * 命中を算出します。
	 *
	 * @return 命中
	 */
	public int calcAccuracy() {
		// Accuracy is (strength + dexterity * 0.5) times soul_level to the power 0.8, rounded.
		// With strength 20 and dexterity 10 the sum is 25: at soul_level 1 the result is 25, at 32
		// it is 25 * 16 = 400. Math.round yields a long, which the cast truncates to int.
		return ( int )Math.round( ( strength + dexterity * 0.5 ) * Math.pow( soul_level, 0.8 ) );
	}


	/**
	 * Per-slot value for active slot 00. The same getter and setter pair repeats for slots 01 to
	 * 04 and for each condition group below.
	 */
	public int getActive_skill_id_00_rejudgement_time() {
		return active_skill_id_00_rejudgement_time;
	}
	public void setActive_skill_id_00_rejudgement_time(int active_skill_id_00_rejudgement_time) {
		this.active_skill_id_00_rejudgement_time = active_skill_id_00_rejudgement_time;
	}
	public int getActive_skill_id_01_rejudgement_time() {
		return active_skill_id_01_rejudgement_time;
	}
	public void setActive_skill_id_01_rejudgement_time(int active_skill_id_01_rejudgement_time) {
		this.active_skill_id_01_rejudgement_time = active_skill_id_01_rejudgement_time;
	}
	public int getActive_skill_id_02_rejudgement_time() {
		return active_skill_id_02_rejudgement_time;
	}
	public void setActive_skill_id_02_rejudgement_time(int active_skill_id_02_rejudgement_time) {
		this.active_skill_id_02_rejudgement_time = active_skill_id_02_rejudgement_time;
	}
	public int getActive_skill_id_03_rejudgement_time() {
		return active_skill_id_03_rejudgement_time;
	}
	public void setActive_skill_id_03_rejudgement_time(int active_skill_id_03_rejudgement_time) {
		this.active_skill_id_03_rejudgement_time = active_skill_id_03_rejudgement_time;
	}
	public int getActive_skill_id_04_rejudgement_time() {
		return active_skill_id_04_rejudgement_time;
	}
	public void setActive_skill_id_04_rejudgement_time(int active_skill_id_04_rejudgement_time) {
		this.active_skill_id_04_rejudgement_time = active_skill_id_04_rejudgement_time;
	}
	/**
	 * Rest HP for a slot is returned as stored; comparing it with current HP happens outside this
	 * class.
	 */
	public int getActive_skill_id_00_rest_hp() {
		return active_skill_id_00_rest_hp;
	}
	public void setActive_skill_id_00_rest_hp(int active_skill_id_00_rest_hp) {
		this.active_skill_id_00_rest_hp = active_skill_id_00_rest_hp;
	}
	public int getActive_skill_id_01_rest_hp() {
		return active_skill_id_01_rest_hp;
	}
	public void setActive_skill_id_01_rest_hp(int active_skill_id_01_rest_hp) {
		this.active_skill_id_01_rest_hp = active_skill_id_01_rest_hp;
	}
	public int getActive_skill_id_02_rest_hp() {
		return active_skill_id_02_rest_hp;
	}
	public void setActive_skill_id_02_rest_hp(int active_skill_id_02_rest_hp) {
		this.active_skill_id_02_rest_hp = active_skill_id_02_rest_hp;
	}
	public int getActive_skill_id_03_rest_hp() {
		return active_skill_id_03_rest_hp;
	}
	public void setActive_skill_id_03_rest_hp(int active_skill_id_03_rest_hp) {
		this.active_skill_id_03_rest_hp = active_skill_id_03_rest_hp;
	}
	public int getActive_skill_id_04_rest_hp() {
		return active_skill_id_04_rest_hp;
	}
	public void setActive_skill_id_04_rest_hp(int active_skill_id_04_rest_hp) {
		this.active_skill_id_04_rest_hp = active_skill_id_04_rest_hp;
	}
	/**
	 * Returns the stored int code as is. Its pairing with the rest HP of the same slot is not
	 * enforced here.
	 */
	public int getActive_skill_id_00_inequality() {
		return active_skill_id_00_inequality;
	}
	public void setActive_skill_id_00_inequality(int active_skill_id_00_inequality) {
		this.active_skill_id_00_inequality = active_skill_id_00_inequality;
	}
	public int getActive_skill_id_01_inequality() {
		return active_skill_id_01_inequality;
	}
	public void setActive_skill_id_01_inequality(int active_skill_id_01_inequality) {
		this.active_skill_id_01_inequality = active_skill_id_01_inequality;
	}
	public int getActive_skill_id_02_inequality() {
		return active_skill_id_02_inequality;
	}
	public void setActive_skill_id_02_inequality(int active_skill_id_02_inequality) {
		this.active_skill_id_02_inequality = active_skill_id_02_inequality;
	}
	public int getActive_skill_id_03_inequality() {
		return active_skill_id_03_inequality;
	}
	public void setActive_skill_id_03_inequality(int active_skill_id_03_inequality) {
		this.active_skill_id_03_inequality = active_skill_id_03_inequality;
	}
	public int getActive_skill_id_04_inequality() {
		return active_skill_id_04_inequality;
	}
	public void setActive_skill_id_04_inequality(int active_skill_id_04_inequality) {
		this.active_skill_id_04_inequality = active_skill_id_04_inequality;
	}
	public int getActive_skill_id_00_repeat_count() {
		return active_skill_id_00_repeat_count;
	}
	public void setActive_skill_id_00_repeat_count(int active_skill_id_00_repeat_count) {
		this.active_skill_id_00_repeat_count = active_skill_id_00_repeat_count;
	}
	public int getActive_skill_id_01_repeat_count() {
		return active_skill_id_01_repeat_count;
	}
	public void setActive_skill_id_01_repeat_count(int active_skill_id_01_repeat_count) {
		this.active_skill_id_01_repeat_count = active_skill_id_01_repeat_count;
	}
	public int getActive_skill_id_02_repeat_count() {
		return active_skill_id_02_repeat_count;
	}
	public void setActive_skill_id_02_repeat_count(int active_skill_id_02_repeat_count) {
		this.active_skill_id_02_repeat_count = active_skill_id_02_repeat_count;
	}
	public int getActive_skill_id_03_repeat_count() {
		return active_skill_id_03_repeat_count;
	}
	public void setActive_skill_id_03_repeat_count(int active_skill_id_03_repeat_count) {
		this.active_skill_id_03_repeat_count = active_skill_id_03_repeat_count;
	}
	public int getActive_skill_id_04_repeat_count() {
		return active_skill_id_04_repeat_count;
	}
	public void setActive_skill_id_04_repeat_count(int active_skill_id_04_repeat_count) {
		this.active_skill_id_04_repeat_count = active_skill_id_04_repeat_count;
	}
	/**
	 * Probability for a slot is returned raw with no clamping, so out-of-range stored values reach
	 * callers unchanged.
	 */
	public int getActive_skill_id_00_probability() {
		return active_skill_id_00_probability;
	}
	public void setActive_skill_id_00_probability(int active_skill_id_00_probability) {
		this.active_skill_id_00_probability = active_skill_id_00_probability;
	}
	public int getActive_skill_id_01_probability() {
		return active_skill_id_01_probability;
	}
	public void setActive_skill_id_01_probability(int active_skill_id_01_probability) {
		this.active_skill_id_01_probability = active_skill_id_01_probability;
	}
	public int getActive_skill_id_02_probability() {
		return active_skill_id_02_probability;
	}
	public void setActive_skill_id_02_probability(int active_skill_id_02_probability) {
		this.active_skill_id_02_probability = active_skill_id_02_probability;
	}
	public int getActive_skill_id_03_probability() {
		return active_skill_id_03_probability;
	}
	public void setActive_skill_id_03_probability(int active_skill_id_03_probability) {
		this.active_skill_id_03_probability = active_skill_id_03_probability;
	}
	public int getActive_skill_id_04_probability() {
		return active_skill_id_04_probability;
	}
	public void setActive_skill_id_04_probability(int active_skill_id_04_probability) {
		this.active_skill_id_04_probability = active_skill_id_04_probability;
	}
	/**
	 * basal_attack is the only float among the basal correction fields; defend, critical, critical
	 * avoid and healthpoint are ints.
	 */
	public float getBasal_attack() {
		return basal_attack;
	}
	public void setBasal_attack(float basal_attack) {
		this.basal_attack = basal_attack;
	}
	public int getBasal_defend() {
		return basal_defend;
	}
	public void setBasal_defend(int basal_defend) {
		this.basal_defend = basal_defend;
	}
	public int getBasal_critical() {
		return basal_critical;
	}
	public void setBasal_critical(int basal_critical) {
		this.basal_critical = basal_critical;
	}
	public int getBasal_critical_avoid() {
		return basal_critical_avoid;
	}
	public void setBasal_critical_avoid(int basal_critical_avoid) {
		this.basal_critical_avoid = basal_critical_avoid;
	}
	public int getBasal_healthpoint() {
		return basal_healthpoint;
	}
	public void setBasal_healthpoint(int basal_healthpoint) {
		this.basal_healthpoint = basal_healthpoint;
	}
	public int getDamage_adjust_rate() {
		return damage_adjust_rate;
	}
	public void setDamage_adjust_rate(int damage_adjust_rate) {
		this.damage_adjust_rate = damage_adjust_rate;
	}
	/**
	 * Efficiency bounds are floats stored per slot. Min and max are set independently, so callers
	 * must not assume min is at most max.
	 */
	public float getActive_skill_id_00_min_efficiency() {
		return active_skill_id_00_min_efficiency;
	}
	public void setActive_skill_id_00_min_efficiency(
			float active_skill_id_00_min_efficiency) {
		this.active_skill_id_00_min_efficiency = active_skill_id_00_min_efficiency;
	}
	public float getActive_skill_id_01_min_efficiency() {
		return active_skill_id_01_min_efficiency;
	}
	public void setActive_skill_id_01_min_efficiency(
			float active_skill_id_01_min_efficiency) {
		this.active_skill_id_01_min_efficiency = active_skill_id_01_min_efficiency;
	}
	public float getActive_skill_id_02_min_efficiency() {
		return active_skill_id_02_min_efficiency;
	}
	public void setActive_skill_id_02_min_efficiency(
			float active_skill_id_02_min_efficiency) {
		this.active_skill_id_02_min_efficiency = active_skill_id_02_min_efficiency;
	}
	public float getActive_skill_id_03_min_efficiency() {
		return active_skill_id_03_min_efficiency;
	}
	public void setActive_skill_id_03_min_efficiency(
			float active_skill_id_03_min_efficiency) {
		this.active_skill_id_03_min_efficiency = active_skill_id_03_min_efficiency;
	}
	public float getActive_skill_id_04_min_efficiency() {
		return active_skill_id_04_min_efficiency;
	}
	public void setActive_skill_id_04_min_efficiency(
			float active_skill_id_04_min_efficiency) {
		this.active_skill_id_04_min_efficiency = active_skill_id_04_min_efficiency;
	}
	public float getActive_skill_id_00_max_efficiency() {
		return active_skill_id_00_max_efficiency;
	}
	public void setActive_skill_id_00_max_efficiency(
			float active_skill_id_00_max_efficiency) {
		this.active_skill_id_00_max_efficiency = active_skill_id_00_max_efficiency;
	}
	public float getActive_skill_id_01_max_efficiency() {
		return active_skill_id_01_max_efficiency;
	}
	public void setActive_skill_id_01_max_efficiency(
			float active_skill_id_01_max_efficiency) {
		this.active_skill_id_01_max_efficiency = active_skill_id_01_max_efficiency;
	}
	public float getActive_skill_id_02_max_efficiency() {
		return active_skill_id_02_max_efficiency;
	}
	public void setActive_skill_id_02_max_efficiency(
			float active_skill_id_02_max_efficiency) {
		this.active_skill_id_02_max_efficiency = active_skill_id_02_max_efficiency;
	}
	public float getActive_skill_id_03_max_efficiency() {
		return active_skill_id_03_max_efficiency;
	}
	public void setActive_skill_id_03_max_efficiency(
			float active_skill_id_03_max_efficiency) {
		this.active_skill_id_03_max_efficiency = active_skill_id_03_max_efficiency;
	}
	public float getActive_skill_id_04_max_efficiency() {
		return active_skill_id_04_max_efficiency;
	}
	public void setActive_skill_id_04_max_efficiency(
			float active_skill_id_04_max_efficiency) {
		this.active_skill_id_04_max_efficiency = active_skill_id_04_max_efficiency;
	}
	public int getGrowth_type() {
		return growth_type;
	}
	public void setGrowth_type(int growth_type) {
		this.growth_type = growth_type;
	}
	public int getDisable_picture_book_flag() {
		return disable_picture_book_flag;
	}
	public void setDisable_picture_book_flag(int disable_picture_book_flag) {
		this.disable_picture_book_flag = disable_picture_book_flag;
	}
	/**
	 * Passive rejudgement exists only for slots 00 to 02. Passive skill ids 03 and 04 have no
	 * matching condition accessors.
	 */
	public int getPassive_skill_id_00_rejudgement_time() {
		return passive_skill_id_00_rejudgement_time;
	}
	public void setPassive_skill_id_00_rejudgement_time(
			int passive_skill_id_00_rejudgement_time) {
		this.passive_skill_id_00_rejudgement_time = passive_skill_id_00_rejudgement_time;
	}
	public int getPassive_skill_id_01_rejudgement_time() {
		return passive_skill_id_01_rejudgement_time;
	}
	public void setPassive_skill_id_01_rejudgement_time(
			int passive_skill_id_01_rejudgement_time) {
		this.passive_skill_id_01_rejudgement_time = passive_skill_id_01_rejudgement_time;
	}
	public int getPassive_skill_id_02_rejudgement_time() {
		return passive_skill_id_02_rejudgement_time;
	}
	public void setPassive_skill_id_02_rejudgement_time(
			int passive_skill_id_02_rejudgement_time) {
		this.passive_skill_id_02_rejudgement_time = passive_skill_id_02_rejudgement_time;
	}
	public int getPassive_skill_id_00_rest_hp() {
		return passive_skill_id_00_rest_hp;
	}
	public void setPassive_skill_id_00_rest_hp(int passive_skill_id_00_rest_hp) {
		this.passive_skill_id_00_rest_hp = passive_skill_id_00_rest_hp;
	}
	public int getPassive_skill_id_01_rest_hp() {
		return passive_skill_id_01_rest_hp;
	}
	public void setPassive_skill_id_01_rest_hp(int passive_skill_id_01_rest_hp) {
		this.passive_skill_id_01_rest_hp = passive_skill_id_01_rest_hp;
	}
	public int getPassive_skill_id_02_rest_hp() {
		return passive_skill_id_02_rest_hp;
	}
	public void setPassive_skill_id_02_rest_hp(int passive_skill_id_02_rest_hp) {
		this.passive_skill_id_02_rest_hp = passive_skill_id_02_rest_hp;
	}
	public int getPassive_skill_id_00_inequality() {
		return passive_skill_id_00_inequality;
	}
	public void setPassive_skill_id_00_inequality(
			int passive_skill_id_00_inequality) {
		this.passive_skill_id_00_inequality = passive_skill_id_00_inequality;
	}
	public int getPassive_skill_id_01_inequality() {
		return passive_skill_id_01_inequality;
	}
	public void setPassive_skill_id_01_inequality(
			int passive_skill_id_01_inequality) {
		this.passive_skill_id_01_inequality = passive_skill_id_01_inequality;
	}
	public int getPassive_skill_id_02_inequality() {
		return passive_skill_id_02_inequality;
	}
	public void setPassive_skill_id_02_inequality(
			int passive_skill_id_02_inequality) {
		this.passive_skill_id_02_inequality = passive_skill_id_02_inequality;
	}
	public int getPassive_skill_id_00_repeat_count() {
		return passive_skill_id_00_repeat_count;
	}
	public void setPassive_skill_id_00_repeat_count(
			int passive_skill_id_00_repeat_count) {
		this.passive_skill_id_00_repeat_count = passive_skill_id_00_repeat_count;
	}
	public int getPassive_skill_id_01_repeat_count() {
		return passive_skill_id_01_repeat_count;
	}
	public void setPassive_skill_id_01_repeat_count(
			int passive_skill_id_01_repeat_count) {
		this.passive_skill_id_01_repeat_count = passive_skill_id_01_repeat_count;
	}
	public int getPassive_skill_id_02_repeat_count() {
		return passive_skill_id_02_repeat_count;
	}
	public void setPassive_skill_id_02_repeat_count(
			int passive_skill_id_02_repeat_count) {
		this.passive_skill_id_02_repeat_count = passive_skill_id_02_repeat_count;
	}
	public int getPassive_skill_id_00_probability() {
		return passive_skill_id_00_probability;
	}
	public void setPassive_skill_id_00_probability(
			int passive_skill_id_00_probability) {
		this.passive_skill_id_00_probability = passive_skill_id_00_probability;
	}
	public int getPassive_skill_id_01_probability() {
		return passive_skill_id_01_probability;
	}
	public void setPassive_skill_id_01_probability(
			int passive_skill_id_01_probability) {
		this.passive_skill_id_01_probability = passive_skill_id_01_probability;
	}
	public int getPassive_skill_id_02_probability() {
		return passive_skill_id_02_probability;
	}
	public void setPassive_skill_id_02_probability(
			int passive_skill_id_02_probability) {
		this.passive_skill_id_02_probability = passive_skill_id_02_probability;
	}
	/**
	 * Add value rate exists only for passive slots and is a plain int with no scaling here.
	 */
	public int getPassive_skill_id_00_add_value_rate() {
		return passive_skill_id_00_add_value_rate;
	}
	public void setPassive_skill_id_00_add_value_rate(
			int passive_skill_id_00_add_value_rate) {
		this.passive_skill_id_00_add_value_rate = passive_skill_id_00_add_value_rate;
	}
	public int getPassive_skill_id_01_add_value_rate() {
		return passive_skill_id_01_add_value_rate;
	}
	public void setPassive_skill_id_01_add_value_rate(
			int passive_skill_id_01_add_value_rate) {
		this.passive_skill_id_01_add_value_rate = passive_skill_id_01_add_value_rate;
	}
	public int getPassive_skill_id_02_add_value_rate() {
		return passive_skill_id_02_add_value_rate;
	}
	public void setPassive_skill_id_02_add_value_rate(
			int passive_skill_id_02_add_value_rate) {
		this.passive_skill_id_02_add_value_rate = passive_skill_id_02_add_value_rate;
	}
	public float getPassive_skill_id_00_min_efficiency() {
		return passive_skill_id_00_min_efficiency;
	}
	public void setPassive_skill_id_00_min_efficiency(
			float passive_skill_id_00_min_efficiency) {
		this.passive_skill_id_00_min_efficiency = passive_skill_id_00_min_efficiency;
	}
	public float getPassive_skill_id_01_min_efficiency() {
		return passive_skill_id_01_min_efficiency;
	}
	public void setPassive_skill_id_01_min_efficiency(
			float passive_skill_id_01_min_efficiency) {
		this.passive_skill_id_01_min_efficiency = passive_skill_id_01_min_efficiency;
	}
	public float getPassive_skill_id_02_min_efficiency() {
		return passive_skill_id_02_min_efficiency;
	}
	public void setPassive_skill_id_02_min_efficiency(
			float passive_skill_id_02_min_efficiency) {
		this.passive_skill_id_02_min_efficiency = passive_skill_id_02_min_efficiency;
	}
	public float getPassive_skill_id_00_max_efficiency() {
		return passive_skill_id_00_max_efficiency;
	}
	public void setPassive_skill_id_00_max_efficiency(
			float passive_skill_id_00_max_efficiency) {
		this.passive_skill_id_00_max_efficiency = passive_skill_id_00_max_efficiency;
	}
	public float getPassive_skill_id_01_max_efficiency() {
		return passive_skill_id_01_max_efficiency;
	}
	public void setPassive_skill_id_01_max_efficiency(
			float passive_skill_id_01_max_efficiency) {
		this.passive_skill_id_01_max_efficiency = passive_skill_id_01_max_efficiency;
	}
	public float getPassive_skill_id_02_max_efficiency() {
		return passive_skill_id_02_max_efficiency;
	}
	public void setPassive_skill_id_02_max_efficiency(
			float passive_skill_id_02_max_efficiency) {
		this.passive_skill_id_02_max_efficiency = passive_skill_id_02_max_efficiency;
	}
	/**
	 * Motion type per active slot is an int code returned as stored.
	 */
	public int getMotion_type_00() {
		return motion_type_00;
	}
	public void setMotion_type_00(int motion_type_00) {
		this.motion_type_00 = motion_type_00;
	}
	public int getMotion_type_01() {
		return motion_type_01;
	}
	public void setMotion_type_01(int motion_type_01) {
		this.motion_type_01 = motion_type_01;
	}
	public int getMotion_type_02() {
		return motion_type_02;
	}
	public void setMotion_type_02(int motion_type_02) {
		this.motion_type_02 = motion_type_02;
	}
	public int getMotion_type_03() {
		return motion_type_03;
	}
	public void setMotion_type_03(int motion_type_03) {
		this.motion_type_03 = motion_type_03;
	}
	public int getMotion_type_04() {
		return motion_type_04;
	}
	public void setMotion_type_04(int motion_type_04) {
		this.motion_type_04 = motion_type_04;
	}
	/**
	 * Raw avoid value; getAdjustment_space returns the same field times 0.01.
	 */
	public int getAvoid() {
		return avoid;
	}
	public int getReduce() {
		return reduce;
	}
	/**
	 * Cast time per active slot, returned without unit conversion.
	 */
	public int getCast_time_00() {
		return cast_time_00;
	}
	public void setCast_time_00(int cast_time_00) {
		this.cast_time_00 = cast_time_00;
	}
	public int getCast_time_01() {
		return cast_time_01;
	}
	public void setCast_time_01(int cast_time_01) {
		this.cast_time_01 = cast_time_01;
	}
	public int getCast_time_02() {
		return cast_time_02;
	}
	public void setCast_time_02(int cast_time_02) {
		this.cast_time_02 = cast_time_02;
	}
	public int getCast_time_03() {
		return cast_time_03;
	}
	public void setCast_time_03(int cast_time_03) {
		this.cast_time_03 = cast_time_03;
	}
	public int getCast_time_04() {
		return cast_time_04;
	}
	public void setCast_time_04(int cast_time_04) {
		this.cast_time_04 = cast_time_04;
	}
	/**
	 * strength_coefficient is a float while hp_coefficient is an int, so their setters take
	 * different types.
	 */
	public float getStrength_coefficient() {
		return strength_coefficient;
	}
	public void setStrength_coefficient(float strength_coefficient) {
		this.strength_coefficient = strength_coefficient;
	}
	public int getHp_coefficient() {
		return hp_coefficient;
	}
	public void setHp_coefficient(int hp_coefficient) {
		this.hp_coefficient = hp_coefficient;
	}
	public int getMonster_type() {
		return monster_type;
	}
	public void setMonster_type(int monster_type) {
		this.monster_type = monster_type;
	}
	/**
	 * Same hundredths scale as body_size: a stored target_ring_size of 80 yields 0.8f.
	 */
	public float getTarget_ring_size() {
		return ( float )this.target_ring_size / 100.f;
	}
	/**
	 * Takes hundredths. There is no getter for the raw int, only the float one above.
	 */
	public void setTarget_ring_size(int target_ring_size) {
		this.target_ring_size = target_ring_size;
	}
	public int getKnock_back_probability_coefficient() {
		return knock_back_probability_coefficient;
	}
	public void setKnock_back_probability_coefficient(
			int knock_back_probability_coefficient) {
		this.knock_back_probability_coefficient = knock_back_probability_coefficient;
	}
	public int getKnock_back_distance_coefficient() {
		return knock_back_distance_coefficient;
	}
	public void setKnock_back_distance_coefficient(
			int knock_back_distance_coefficient) {
		this.knock_back_distance_coefficient = knock_back_distance_coefficient;
	}
	public int getKnock_back_stan_coefficient() {
		return knock_back_stan_coefficient;
	}
	public void setKnock_back_stan_coefficient(int knock_back_stan_coefficient) {
		this.knock_back_stan_coefficient = knock_back_stan_coefficient;
	}
	@Override
	public long getSerialVersionUID() {
		// Returns the class constant declared at the top of the class.
		return serialVersionUID;
	}
}
