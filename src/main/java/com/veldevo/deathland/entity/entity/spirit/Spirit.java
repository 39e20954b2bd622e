/*
 * Holds one spirit's master data in a flat set of fields that are filled through setters, and
 * looks up related records on demand through facades. The skill id setters also append non-zero
 * ids to internal lists, so the order of setter calls sets the list order. Each effect id setter
 * reads the active id of the same slot, so it must run after that id's setter. Name and message
 * text are found by id and then read through a getter picked by reflection from the current
 * language label. Other getters derive values: hundredths as floats, expansion slots under other
 * names, cut-in flags as booleans, and an icon texture with a fallback.
 */
package com.veldevo.deathland.entity.entity.spirit;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritResourceTextMessageFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritResourceTextNameFacade;
import com.veldevo.deathland.language.LanguageManager;
import com.veldevo.deathland.resource.icon.IconTextureManager;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * スピリット情報エンティティ
 *
 */
public class Spirit implements Entity {
  /**
   * Key of the entity, read and written only through the overridden getId and setId.
   */
  private long id;
  /**
   * Ids of text records that are resolved at read time, never cached. The name id feeds getNameRes
   * and getName. The message id is resolved by the getter for this field, which returns the record
   * rather than the id.
   */
  private long soulspirits_resource_text_name_id;
  private long soulspirits_resource_text_message_id;
  private int weapon_archetype;
  private int hand;
  private long general_model_master_id;
  private int soul_level;
  private long experience;
  private int rarity;
  private long trans_id;
  private int trans_num;
  private long text;
  private String tier;
  private int basic_healthpoint;
  private int basic_magicpoint;
  private int strength;
  private int dexterity;
  private int constitution;
  private int intelligence;
  private int wisdom;
  private int charisma;
  private int resist_physical;
  private int resist_fire;
  private int resist_ice;
  private int resist_lightning;
  private int resist_magic;
  private int resist_mind;
  private int resist_poison;
  private int resist_healing;
  private int resist_body;
  private int resist_nature;
  private int resist_science;
  private int resist_divine;
  private int resist_chaos;
  private int resist_light;
  private int resist_dark;
  /**
   * Three passive slots, each made of an id, a rank and a level. Only the id setters have side
   * effects: they copy non-zero ids into passiveSkills and allSkills.
   */
  private long passive_skill_id_00;
  private long passive_skill_id_01;
  private long passive_skill_id_02;
  private int passive_skill_rank_00;
  private int passive_skill_rank_01;
  private int passive_skill_rank_02;
  private int passive_skill_level_00;
  private int passive_skill_level_01;
  private int passive_skill_level_02;
  /**
   * Five active slots. A non-zero id is copied into activeSkills and allSkills when set, and the
   * effect id setter with the same suffix checks this field before listing its effect id.
   */
  private long active_skill_id_00;
  private long active_skill_id_01;
  private long active_skill_id_02;
  private long active_skill_id_03;
  private long active_skill_id_04;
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
   * An effect id reaches activeSkillEffectSettings only if the active id with the same suffix is
   * already positive when the effect id is set. The field itself is always stored.
   */
  private long active_skill_effect_id_00;
  private long active_skill_effect_id_01;
  private long active_skill_effect_id_02;
  private long active_skill_effect_id_03;
  private long active_skill_effect_id_04;
  /**
   * Ten generic long slots. The short getters near the end read slots 00, 04, 05, 06 and 07 under
   * other names, and slot 00 is narrowed to int there.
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
  private int strength_coefficient;
  private int hp_coefficient;
  private int spirit_delete_point;
  /**
   * Returned by both getPassiveSkillId and getPassive_skill_id. It is separate from the three
   * passive slot ids and never enters the skill lists.
   */
  private long group_skill_id;
  private int group_skill_rank;
  private int height;
  private int floating_height;
  private int synthesize_time;
  /**
   * Read by isShowCutin, where any non-zero value counts as true.
   */
  private int show_cutin_00;
  private int show_cutin_01;
  private int show_cutin_02;
  private int show_cutin_03;
  private int show_cutin_04;
  private String code;
  private long icon_file_id;
  private long icon;
  /**
   * body_size and move_speed are stored as whole numbers and returned divided by 100 as floats.
   */
  private int body_size;
  private int move_speed;
  /**
   * Selects the string in getSoulTypeText; a value outside its six codes gives "NO_TYPE".
   */
  private int soul_type;
  private long ai_type;
  private int damage_adjust_rate;
  private int display_scale_x;
  private int display_scale_y;
  private int display_scale_z;

  /**
   * Two accessor pairs reach the damage offset fields: getEffect_origin_offset and
   * setEffect_origin_offset reach them as well as the effect_damage ones. Likewise getEffect_scale
   * reads the damage scale fields, so each name pair shares one stored value.
   */
  private int effect_damage_offset_x;
  private int effect_damage_offset_y;
  private int effect_damage_offset_z;
  private int effect_damage_scale_x;
  private int effect_damage_scale_y;
  private int effect_damage_scale_z;
  private int effect_continuous_offset_x;
  private int effect_continuous_offset_y;
  private int effect_continuous_offset_z;
  private int effect_continuous_scale_x;
  private int effect_continuous_scale_y;
  private int effect_continuous_scale_z;

  /**
   * Per-slot float bounds, stored exactly as given. Nothing here relates min to max or checks
   * whether the slot holds a skill.
   */
  private float active_skill_id_00_min_efficiency;
  private float active_skill_id_01_min_efficiency;
  private float active_skill_id_02_min_efficiency;
  private float active_skill_id_03_min_efficiency;
  private float active_skill_id_04_min_efficiency;

  private float active_skill_id_00_max_efficiency;
  private float active_skill_id_01_max_efficiency;
  private float active_skill_id_02_max_efficiency;
  private float active_skill_id_03_max_efficiency;
  private float active_skill_id_04_max_efficiency;

  private int basal_healthpoint;
  private int growth_type;

  private int motion_type_00;
  private int motion_type_01;
  private int motion_type_02;
  private int motion_type_03;
  private int motion_type_04;

  private int disable_picture_book_flag;


  /*
   * コンストラクタ
   */
  public Spirit() {
  }

  /**
   * Filled only as a side effect of the skill id setters. Field initializers run before the
   * constructor body whatever their place in the source, so the lists exist before any setter is
   * called. allSkills keeps passive and active ids together, in the order their setters ran.
   */
  private List<Long> allSkills = new ArrayList<Long>();
  private List<Long> activeSkills = new ArrayList<Long>();
  /**
   * Holds effect ids in the order the effect setters ran. getActiveSkillEffectSettings hands out
   * this list itself.
   */
  private List<Long> activeSkillEffectSettings = new ArrayList<Long>();
  private List<Long> passiveSkills = new ArrayList<Long>();

  @Override
  public long getId() {
    return this.id;
  }

  /**
   * Returns the message record found through the facade, not the stored id, and runs a fresh
   * lookup on every call; getMessage builds its text from this record.
   */
  public SpiritResourceTextMessage getSoulspirits_resource_text_message_id() {
    return SpiritResourceTextMessageFacade.get().findById(soulspirits_resource_text_message_id);
  }

  public long getGeneral_model_master_id() {
    return general_model_master_id;
  }

  public int getSoul_level() {
    return soul_level;
  }

  public long getExperience() {
    return experience;
  }

  public int getRarity() {
    return rarity;
  }

  public long getTrans_id() {
    return trans_id;
  }
  public int getTrans_num() {
    return trans_num;
  }

  public long getText() {
    return text;
  }

  public String getTier() {
    return tier;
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

  public int getResist_fire() {
    return resist_fire;
  }

  public int getResist_ice() {
    return resist_ice;
  }

  public int getResist_lightning() {
    return resist_lightning;
  }

  public int getResist_magic() {
    return resist_magic;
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

  public int getResist_nature() {
    return resist_nature;
  }

  public int getResist_science() {
    return resist_science;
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

  public long getPassive_skill_id_00() {
    return passive_skill_id_00;
  }

  public long getPassive_skill_id_01() {
    return passive_skill_id_01;
  }

  public long getPassive_skill_id_02() {
    return passive_skill_id_02;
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

  public int getPassive_skill_level_00() {
    return passive_skill_level_00;
  }

  public int getPassive_skill_level_01() {
    return passive_skill_level_01;
  }

  public int getPassive_skill_level_02() {
    return passive_skill_level_02;
  }

  public long getActive_skill_id_00() {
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

  public long getExpansion_00() {
    return expansion_00;
  }

  /**
   * Slot 00 is also what getOverdoseCost returns, after narrowing to int.
   */
  public void setExpansion_00(long expansion_00) {
    this.expansion_00 = expansion_00;
  }

  public long getExpansion_01() {
    return expansion_01;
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

  public int getStrength_coefficient() {
    return strength_coefficient;
  }

  public int getHp_coefficient() {
    return hp_coefficient;
  }

  public int getSpirit_delete_point() {
    return spirit_delete_point;
  }

  public int getHeight() {
    return height;
  }


  @Override
  public void setId(long id) {
    this.id = id;
  }

  /**
   * Lookups happen on each read, so changing this id changes what later getName calls return
   * without any other refresh.
   */
  public void setSoulspirits_resource_text_name_id(long soulspirits_resource_text_name_id) {
    this.soulspirits_resource_text_name_id = soulspirits_resource_text_name_id;
  }

  /**
   * Takes effect on the next getMessage or message lookup, since nothing is cached.
   */
  public void setSoulspirits_resource_text_message_id(long soulspirits_resource_text_message_id) {
    this.soulspirits_resource_text_message_id = soulspirits_resource_text_message_id;
  }

  public void setGeneral_model_master_id(long general_model_master_id) {
    this.general_model_master_id = general_model_master_id;
  }

  public void setSoul_level(int soul_level) {
    this.soul_level = soul_level;
  }

  public void setExperience(long experience) {
    this.experience = experience;
  }

  public void setRarity(int rarity) {
    this.rarity = rarity;
  }

  public int getWeapon_archetype() {
    return weapon_archetype;
  }

  public void setWeapon_archetype(int weapon_archetype) {
    this.weapon_archetype = weapon_archetype;
  }

  public int getHand() {
    return hand;
  }

  public void setHand(int hand) {
    this.hand = hand;
  }

  public void setTrans_id(long trans_id) {
    this.trans_id = trans_id;
  }
  public void setTrans_num(int num) {
    this.trans_num = num;
  }

  public void setText(long text) {
    this.text = text;
  }

  public void setTier(String tier) {
    this.tier = tier;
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

  public void setResist_fire(int resist_fire) {
    this.resist_fire = resist_fire;
  }

  public void setResist_ice(int resist_ice) {
    this.resist_ice = resist_ice;
  }

  public void setResist_lightning(int resist_lightning) {
    this.resist_lightning = resist_lightning;
  }

  public void setResist_magic(int resist_magic) {
    this.resist_magic = resist_magic;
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

  public void setResist_nature(int resist_nature) {
    this.resist_nature = resist_nature;
  }

  public void setResist_science(int resist_science) {
    this.resist_science = resist_science;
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

  /**
   * A non-zero id is appended to both passiveSkills and allSkills, while zero only updates the
   * field. Each call appends again, so setting this slot to 5 and then to 7 leaves the field at 7
   * but the passive list as [5, 7].
   */
  public void setPassive_skill_id_00(long passive_skill_id_00) {
    this.passive_skill_id_00 = passive_skill_id_00;
    if (passive_skill_id_00 != 0) {
      this.passiveSkills.add(passive_skill_id_00);
      this.allSkills.add(passive_skill_id_00);
    }
  }
  /**
   * Same rule for slot 01: non-zero ids are appended on every call, and zero only sets the field.
   */
  public void setPassive_skill_id_01(long passive_skill_id_01) {
    this.passive_skill_id_01 = passive_skill_id_01;
    if (passive_skill_id_01 != 0) {
      this.passiveSkills.add(passive_skill_id_01);
      this.allSkills.add(passive_skill_id_01);
    }
  }
  /**
   * Same rule for slot 02. The list order follows the call order, not the slot number.
   */
  public void setPassive_skill_id_02(long passive_skill_id_02) {
    this.passive_skill_id_02 = passive_skill_id_02;
    if (passive_skill_id_02 != 0) {
      this.passiveSkills.add(passive_skill_id_02);
      this.allSkills.add(passive_skill_id_02);
    }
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
  public void setPassive_skill_level_00(int passive_skill_level_00) {
    this.passive_skill_level_00 = passive_skill_level_00;
  }
  public void setPassive_skill_level_01(int passive_skill_level_01) {
    this.passive_skill_level_01 = passive_skill_level_01;
  }
  public void setPassive_skill_level_02(int passive_skill_level_02) {
    this.passive_skill_level_02 = passive_skill_level_02;
  }

  /**
   * A non-zero id, including a negative one, is appended to activeSkills and allSkills. Repeated
   * calls append again rather than replace, so the lists can hold more ids than there are slots.
   */
  public void setActive_skill_id_00(long active_skill_id_00) {
    this.active_skill_id_00 = active_skill_id_00;
    if (active_skill_id_00 != 0) {
      this.activeSkills.add(active_skill_id_00);
      this.allSkills.add(active_skill_id_00);
    }
  }
  /**
   * Same appending rule for slot 01.
   */
  public void setActive_skill_id_01(long active_skill_id_01) {
    this.active_skill_id_01 = active_skill_id_01;
    if (active_skill_id_01 != 0) {
      this.activeSkills.add(active_skill_id_01);
      this.allSkills.add(active_skill_id_01);
    }
  }
  /**
   * Same appending rule for slot 02.
   */
  public void setActive_skill_id_02(long active_skill_id_02) {
    this.active_skill_id_02 = active_skill_id_02;
    if (active_skill_id_02 != 0) {
      this.activeSkills.add(active_skill_id_02);
      this.allSkills.add(active_skill_id_02);
    }
  }
  /**
   * Same appending rule for slot 03.
   */
  public void setActive_skill_id_03(long active_skill_id_03) {
    this.active_skill_id_03 = active_skill_id_03;
    if (active_skill_id_03 != 0) {
      this.activeSkills.add(active_skill_id_03);
      this.allSkills.add(active_skill_id_03);
    }
  }
  /**
   * Same appending rule for slot 04.
   */
  public void setActive_skill_id_04(long active_skill_id_04) {
    this.active_skill_id_04 = active_skill_id_04;
    if (active_skill_id_04 != 0) {
      this.activeSkills.add(active_skill_id_04);
      this.allSkills.add(active_skill_id_04);
    }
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

  public long getActive_skill_effect_id_00() {
    return active_skill_effect_id_00;
  }

  public long getActive_skill_effect_id_01() {
    return active_skill_effect_id_01;
  }

  public long getActive_skill_effect_id_02() {
    return active_skill_effect_id_02;
  }

  public long getActive_skill_effect_id_03() {
    return active_skill_effect_id_03;
  }

  public long getActive_skill_effect_id_04() {
    return active_skill_effect_id_04;
  }

  /**
   * Reads active_skill_id_00 as it stands now. If this runs before setActive_skill_id_00, the id
   * is still 0 and the effect id is stored but not listed. The test is greater than zero, while
   * the id setter accepts any non-zero value, so a negative active id is listed but its effect is
   * not. When slots 00 and 02 hold ids and 01 holds 0, both lists become two entries long: [a0,
   * a2] and [e0, e2].
   */
  public void setActive_skill_effect_id_00(long active_skill_effect_id_00) {
    this.active_skill_effect_id_00 = active_skill_effect_id_00;
    if (  this.active_skill_id_00 > 0)
      this.activeSkillEffectSettings.add(active_skill_effect_id_00);
  }

  /**
   * Same ordering rule for slot 01: set the active id first.
   */
  public void setActive_skill_effect_id_01(long active_skill_effect_id_01) {
    this.active_skill_effect_id_01 = active_skill_effect_id_01;
    if (  this.active_skill_id_01 > 0)
      this.activeSkillEffectSettings.add(active_skill_effect_id_01);
  }

  /**
   * Same ordering rule for slot 02.
   */
  public void setActive_skill_effect_id_02(long active_skill_effect_id_02) {
    this.active_skill_effect_id_02 = active_skill_effect_id_02;
    if (  this.active_skill_id_02 > 0)
      this.activeSkillEffectSettings.add(active_skill_effect_id_02);
  }

  /**
   * Same ordering rule for slot 03.
   */
  public void setActive_skill_effect_id_03(long active_skill_effect_id_03) {
    this.active_skill_effect_id_03 = active_skill_effect_id_03;
    if (  this.active_skill_id_03 > 0)
      this.activeSkillEffectSettings.add(active_skill_effect_id_03);
  }

  /**
   * Same ordering rule for slot 04.
   */
  public void setActive_skill_effect_id_04(long active_skill_effect_id_04) {
    this.active_skill_effect_id_04 = active_skill_effect_id_04;
    if (  this.active_skill_id_04 > 0)
      this.activeSkillEffectSettings.add(active_skill_effect_id_04);
  }

  public void setExpansion_01(long expansion_01) {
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

  /**
   * Looks up the name record by id on every call. A null result is turned into "NO_NAME" by
   * getName.
   */
  private SpiritResourceTextName getNameRes() {
    return SpiritResourceTextNameFacade.get().findById(soulspirits_resource_text_name_id);
  }

  /**
   * Builds a new list on each call by passing every id in allSkills to SkillFacade, in the order
   * the id setters ran; if the passive ids were set first, the passive skills come first. Whatever
   * findById returns is added as is, and repeated ids in allSkills give repeated entries.
   */
  public List<Skill> getActiveAndPassiveSkills() {
    List<Skill> list = new ArrayList<Skill>();
    for (int idx = 0; idx < allSkills.size(); ++idx) {
      list.add(SkillFacade.get().findById(allSkills.get(idx).longValue()));
    }
    return list;
  }

  /**
   * Same as getActiveAndPassiveSkills but limited to the ids in activeSkills.
   */
  public List<Skill> getActiveSkills() {
    List<Skill> list = new ArrayList<Skill>();
    for (int idx = 0; idx < activeSkills.size(); ++idx) {
      list.add(SkillFacade.get().findById(activeSkills.get(idx).longValue()));
    }
    return list;
  }

  /**
   * Returns the live internal list, not a copy, so a caller that changes it changes this entity's
   * effect settings.
   */
  public List<Long> getActiveSkillEffectSettings() {
    return this.activeSkillEffectSettings;
  }

  /**
   * Resolves only the ids in passiveSkills, building a new list each time.
   */
  public List<Skill> getPassiveSkills() {
    List<Skill> list = new ArrayList<Skill>();
    for (int idx = 0; idx < passiveSkills.size(); ++idx) {
      list.add(SkillFacade.get().findById(passiveSkills.get(idx).longValue()));
    }
    return list;
  }

  public void setIcon_file_id(long icon_file_id) {
    this.icon_file_id = icon_file_id;
  }

  public long getIcon_file_id() {
    return this.icon_file_id;
  }

  public String getCode() {
    return code;
  }

  public long getIcon() {
    return this.icon;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setIcon(long icon) {
    this.icon = icon;
  }

  public void setBody_size(int body_size) {
    this.body_size = body_size;
  }

  /**
   * The cast happens before the division, so the fraction is kept: a stored 150 becomes 1.5f and 5
   * becomes 0.05f.
   */
  public float getBody_size() {
    return (float) this.body_size / 100;
  }

  /**
   * Same scaling as getBody_size: a stored 250 becomes 2.5f.
   */
  public float getMove_speed() {
    return (float) this.move_speed / 100;
  }

  public void setMove_speed(int move_speed) {
    this.move_speed = move_speed;
  }

  public void setGroup_skill_id(long group_skill_id) {
    this.group_skill_id = group_skill_id;
  }

  /**
   * Both this getter and getPassive_skill_id return group_skill_id, not any of the three passive
   * slot ids.
   */
  public long getPassiveSkillId() {
    return this.group_skill_id;
  }

  public long getPassive_skill_id() {
    return this.group_skill_id;
  }

  public void setGroup_skill_rank(int group_skill_rank) {
    this.group_skill_rank = group_skill_rank;
  }

  public int getGroup_skill_rank() {
    return this.group_skill_rank;
  }

  // 現在の言語ラベルに対応する getter をリフレクションで呼び出す
  public String getName() {
    // The current language label picks which getter to call on the text record. A label L leads to
    // a lookup of the public no-argument method named "get" followed by L.
    String language = LanguageManager.get().getCurrentLanguage().getLabel();
    SpiritResourceTextName res = getNameRes();
    // A missing name record gives the fixed text "NO_NAME" before any reflection is tried.
    if(res == null)
      return "NO_NAME";
    try {
      // getMethod finds only public methods. A missing one throws NoSuchMethodException, which is
      // caught below. The cast to String is outside the caught exceptions, so a getter returning
      // another type throws ClassCastException to the caller.
      Method method = res.getClass().getMethod("get" + language);
      return (String) method.invoke(res);
    } catch (SecurityException e) {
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
    // Reached only after a caught reflection failure has printed its stack trace, so callers see
    // "ERROR" rather than an exception.
    return "ERROR";
  }

  // 現在の言語ラベルに対応する getter をリフレクションで呼び出す
  public String getMessage() {
    // Mirrors getName for the message record. A null record gives "NO_MESSAGE", and a reflection
    // failure gives "ERROR".
    String language = LanguageManager.get().getCurrentLanguage().getLabel();
    SpiritResourceTextMessage res = getSoulspirits_resource_text_message_id();
    if(res == null)
      return "NO_MESSAGE";
    try {
      Method method = res.getClass().getMethod("get" + language);
      return (String) method.invoke(res);
    } catch (SecurityException e) {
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
    return "ERROR";
  }

  public String getSoulTypeText() {
    // Maps six fixed soul_type codes to fixed strings. Every other value, including the 0 of a
    // field never set, falls through to "NO_TYPE".
    switch(getSoul_type()) {
    case 0x0A:
      return "\u30ac\u30fc\u30c7\u30a3\u30a2\u30f3";
    case 0x14:
      return "\u30d0\u30fc\u30b5\u30fc\u30ab\u30fc";
    case 0x1E:
      return "\u30a6\u30a3\u30b6\u30fc\u30c9";
    case 0x28:
      return "\u30b5\u30dd\u30fc\u30bf\u30fc";
    case 0x32:
      return "\u30d2\u30fc\u30e9\u30fc";
    case 0x3C:
      return "\u30a4\u30af\u30bf\u30de";
    }
    return "NO_TYPE";
  }

  public int getSoul_type() {
    return this.soul_type;
  }

  public long getAi_type() {
    return this.ai_type;
  }

  public int getDamage_adjust_rate() {
    return this.damage_adjust_rate;
  }

  public void setSoul_type(int soul_type) {
    this.soul_type = soul_type;
  }

  public void setAi_type(long ai_type) {
    this.ai_type = ai_type;
  }

  public void setDamage_adjust_rate(int damage_adjust_rate) {
    this.damage_adjust_rate = damage_adjust_rate;
  }

  public long getSoulspirits_resource_text_name_id() {
    return soulspirits_resource_text_name_id;
  }

  public int getDisplay_scale_x() {
    return this.display_scale_x;
  }

  public int getDisplay_scale_y() {
    return this.display_scale_y;
  }

  public int getDisplay_scale_z() {
    return this.display_scale_z;
  }

  /**
   * Reads the same field as getEffect_damage_offset_x, so either getter sees a value written
   * through either setter.
   */
  public int getEffect_origin_offset_x() {
    return this.effect_damage_offset_x;
  }

  public int getEffect_origin_offset_y() {
    return this.effect_damage_offset_y;
  }

  public int getEffect_origin_offset_z() {
    return this.effect_damage_offset_z;
  }

  /**
   * Returns the damage scale, the same value as getEffect_damage_scale_x. No getter of this name
   * reaches the continuous scale.
   */
  public int getEffect_scale_x() {
    return this.effect_damage_scale_x;
  }

  public int getEffect_scale_y() {
    return this.effect_damage_scale_y;
  }
  public int getEffect_scale_z() {
    return this.effect_damage_scale_z;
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
  // origin offset はダメージエフェクトのオフセットとして保持する
  public void setEffect_origin_offset_x(int display_x) {
    this.effect_damage_offset_x = display_x;
  }
  public void setEffect_origin_offset_y(int display_y) {
    this.effect_damage_offset_y = display_y;
  }
  public void setEffect_origin_offset_z(int display_z) {
    this.effect_damage_offset_z = display_z;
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

  public void setEffect_damage_scale_x(int effect_damage_scale_x) {
    this.effect_damage_scale_x = effect_damage_scale_x;
  }

  public void setEffect_damage_scale_y(int effect_damage_scale_y) {
    this.effect_damage_scale_y = effect_damage_scale_y;
  }

  public void setEffect_damage_scale_z(int effect_damage_scale_z) {
    this.effect_damage_scale_z = effect_damage_scale_z;
  }

  /**
   * アイコン画像を取得する
   * @return
   */
  public TextureUsageInf getIconImage(){
    // An icon_file_id of 0 selects a fixed fallback texture from TxtInterfaceBase instead of
    // asking the icon manager.
    if(this.getIcon_file_id() == 0)
      return TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT05);
    // Asks the icon manager for the texture by file id and icon index. The long icon value is
    // narrowed to int, so only its low 32 bits are passed.
    return IconTextureManager.get().getTexture(this.getIcon_file_id(),(int)this.getIcon());
  }
  /**
   * オーバードーズコスト
   * @return
   */
  public int getOverdoseCost() { return (int) expansion_00; }

  /**
   * Slots 04 to 07 are returned unchanged under these names. getOverdoseCost above reads slot 00
   * narrowed to int, so a value beyond int range keeps only its low 32 bits.
   */
  public long getSpirit3DModelOffsetY() { return expansion_04; }

  public long getLevelLimitOffset() { return expansion_05; }

  public long getRarityPlus() { return expansion_06; }

  public long getAttribute() { return expansion_07; }

  /**
   * Plain stored value; the setter parameter is named level but holds the efficiency bound.
   */
  public float getActive_skill_id_00_min_efficiency() {
    return active_skill_id_00_min_efficiency;
  }
  public void setActive_skill_id_00_min_efficiency(float level) {
    active_skill_id_00_min_efficiency = level;
  }

  public float getActive_skill_id_01_min_efficiency() {
    return active_skill_id_01_min_efficiency;
  }
  public void setActive_skill_id_01_min_efficiency(float level) {
    active_skill_id_01_min_efficiency = level;
  }

  public float getActive_skill_id_02_min_efficiency() {
    return active_skill_id_02_min_efficiency;
  }
  public void setActive_skill_id_02_min_efficiency(float level) {
    active_skill_id_02_min_efficiency = level;
  }

  public float getActive_skill_id_03_min_efficiency() {
    return active_skill_id_03_min_efficiency;
  }
  public void setActive_skill_id_03_min_efficiency(float level) {
    active_skill_id_03_min_efficiency = level;
  }

  public float getActive_skill_id_04_min_efficiency() {
    return active_skill_id_04_min_efficiency;
  }
  public void setActive_skill_id_04_min_efficiency(float level) {
    active_skill_id_04_min_efficiency = level;
  }

  /**
   * Max bounds are stored independently of the min bounds, one per active slot.
   */
  public float getActive_skill_id_00_max_efficiency() {
    return active_skill_id_00_max_efficiency;
  }
  public void setActive_skill_id_00_max_efficiency(float level) {
    active_skill_id_00_max_efficiency = level;
  }

  public float getActive_skill_id_01_max_efficiency() {
    return active_skill_id_01_max_efficiency;
  }
  public void setActive_skill_id_01_max_efficiency(float level) {
    active_skill_id_01_max_efficiency = level;
  }

  public float getActive_skill_id_02_max_efficiency() {
    return active_skill_id_02_max_efficiency;
  }
  public void setActive_skill_id_02_max_efficiency(float level) {
    active_skill_id_02_max_efficiency = level;
  }

  public float getActive_skill_id_03_max_efficiency() {
    return active_skill_id_03_max_efficiency;
  }
  public void setActive_skill_id_03_max_efficiency(float level) {
    active_skill_id_03_max_efficiency = level;
  }

  public float getActive_skill_id_04_max_efficiency() {
    return active_skill_id_04_max_efficiency;
  }
  public void setActive_skill_id_04_max_efficiency(float level) {
    active_skill_id_04_max_efficiency = level;
  }
  public int getGrowth_type() {
    return growth_type;
  }

  public void setGrowth_type(int growth_type) {
    this.growth_type = growth_type;
  }

  public int getBasal_healthpoint() {
    return basal_healthpoint;
  }

  public void setBasal_healthpoint(int basal_healthpoint) {
    this.basal_healthpoint = basal_healthpoint;
  }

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


  public int getDisable_picture_book_flag() {
    return disable_picture_book_flag;
  }

  public void setDisable_picture_book_flag(int disable_picture_book_flag) {
    this.disable_picture_book_flag = disable_picture_book_flag;
  }


  /**
   * 筋力補正値
   * @param strength_coefficient
   */
  public void setStrength_coefficient(int strength_coefficient) {
    this.strength_coefficient = strength_coefficient;

  }
  public void setHp_coefficient(int hp_coefficient) {
    this.hp_coefficient = hp_coefficient;

  }

  public void setSpirit_delete_point(int spirit_delete_point) {
    this.spirit_delete_point = spirit_delete_point;

  }

  public void setHeight(int height) {
    this.height = height;

  }
  public int getFloating_height() {
    return floating_height;
  }
  public void setFloating_height(int floating_height) {
    this.floating_height = floating_height;
  }
  public int getSynthesize_time() {
    return synthesize_time;
  }
  public void setSynthesize_time(int synthesize_time) {
    this.synthesize_time = synthesize_time;
  }
  /**
   * @return the showCutin
   */
  public int getShow_cutin_00() {
    return this.show_cutin_00;
  }
  /**
   * @param showCutin the showCutin to set
   */
  public void setShow_cutin_00(int showCutin) {
    this.show_cutin_00 = showCutin;
  }
  public int getShow_cutin_01() {
    return this.show_cutin_01;
  }
  /**
   * @param showCutin the showCutin to set
   */
  public void setShow_cutin_01(int showCutin) {
    this.show_cutin_01 = showCutin;
  }
  public int getShow_cutin_02() {
    return this.show_cutin_02;
  }
  /**
   * @param showCutin the showCutin to set
   */
  public void setShow_cutin_02(int showCutin) {
    this.show_cutin_02 = showCutin;
  }
  public int getShow_cutin_03() {
    return this.show_cutin_03;
  }
  /**
   * @param showCutin the showCutin to set
   */
  public void setShow_cutin_03(int showCutin) {
    this.show_cutin_03 = showCutin;
  }
  public int getShow_cutin_04() {
    return this.show_cutin_04;
  }
  /**
   * @param showCutin the showCutin to set
   */
  public void setShow_cutin_04(int showCutin) {
    this.show_cutin_04 = showCutin;
  }

  /**
   * Maps index 0 to 4 onto the five cut-in fields and treats any non-zero value as true; for
   * example, show_cutin_02 set to 3 makes isShowCutin(2) true. Any other index, negative or above
   * 4, returns false instead of throwing.
   */
  public boolean isShowCutin(int idx) {
    switch (idx) {
    case 0 :return this.show_cutin_00 != 0;
    case 1 :return this.show_cutin_01 != 0;
    case 2 :return this.show_cutin_02 != 0;
    case 3 :return this.show_cutin_03 != 0;
    case 4 :return this.show_cutin_04 != 0;
    }
    return false;
  }

  @Override
  public long getSerialVersionUID() {
    // Exposes the class constant through the Entity interface. The constant is static, so every
    // instance returns the same value.
    return serialVersionUID;
  }

  /**
   * Declared after the method that reads it, which Java allows for a static field used inside a
   * method body.
   */
  private static final long serialVersionUID = 1058278897767616291L;
}
