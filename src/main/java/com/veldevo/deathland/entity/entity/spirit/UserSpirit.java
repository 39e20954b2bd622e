/*
 * Holds one player-owned spirit record: owner and character ids, spirit master id, level and
 * experience, stats, resistances, three passive and five active skill slots, three fusion slots,
 * ten spare expansion columns, bonus rates and transformation values, mostly behind plain getters
 * and setters. Related rows are kept as raw ids and resolved through facades: the user and the
 * character on every call, and the spirit master through the cached spiritEntity, which setSpirit
 * and update refresh. update overwrites this instance in place from another one. initAbilityList
 * fills a map of ability values keyed by the current spirit id and level, and skips the work while
 * neither has changed. getAbilityList returns null until initAbilityList has run once.
 */
package com.veldevo.deathland.entity.entity.spirit;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.ability.AbilityAdditional;
import com.veldevo.deathland.entity.entity.user.User;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.ability.AbilityAdditionalFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.entity.facade.user.CharacterFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserSpirit implements Entity {

	/** 変身ゲージ上限値 */
	public final static float TRANS_GAUGE_LIMIT = 100f;

	/**
	 * Returned by getSerialVersionUID to satisfy the Entity contract; it is the same for every
	 * instance.
	 */
	private static final long serialVersionUID = -7379696976826395140L;
	
	/**
	 * Row key, read and written through the Entity overrides. update copies it too, so calling
	 * update on an existing instance can change which row it represents.
	 */
	private long id;
	/**
	 * Stored only as an id. No getter returns it; getUser turns it into a User through UserFacade
	 * on each call.
	 */
	private int user;
	/**
	 * Character id kept raw. getUserCharacter resolves it through CharacterFacade on each call and
	 * logs the id first when logging is enabled.
	 */
	private long userCharacter;
	/**
	 * Master spirit id. It keys the spiritEntity cache and, together with level, the ability map
	 * built by initAbilityList.
	 */
	private long spirit;
	private int spirit_state;
	/**
	 * Together with spirit, decides whether initAbilityList rebuilds the ability map. setLevel
	 * itself does not rebuild anything.
	 */
	private int level;
	private long exp;
	private int trans_count;
	private long skill_point;
	private long skill_point_total;
	private int now_healthpoint;
	private int max_healthpoint;
	private int now_magicpoint;
	private int max_magicpoint;
	private int dead_check;
	private int basic_healthpoint;
	private int basic_magicpoint;
	private int strength;
	private int dexterity;
	private int constutition;
	private int intelligence;
	private int wisdom;
	private int charisma;
	private int resist_phisical;
	private int resist_magic;
	private int resist_fire;
	private int resist_ice;
	private int resist_lightning;
	private int resist_min;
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
	 * Passive slots form three parallel groups by suffix: id, rank and level for slots 00 to 02.
	 * getPassive_skill_rank(int) reaches the rank fields by index through reflection.
	 */
	private long passive_skill_00;
	private long passive_skill_01;
	private long passive_skill_02;
	private int passive_skill_rank_00;
	private int passive_skill_rank_01;
	private int passive_skill_rank_02;
	private int passive_skill_level_00;
	private int passive_skill_level_01;
	private int passive_skill_level_02;
	/**
	 * Active slots follow the same pattern for five slots, 00 to 04. Indexed access goes through
	 * getActive_skill_rank, setActive_skill_rank and getActive_skill_level.
	 */
	private long active_skill_00;
	private long active_skill_01;
	private long active_skill_02;
	private long active_skill_03;
	private long active_skill_04;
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
	private long group_skill_id;
	private int group_skill_rank;
	private int potential;
	private int fusion_line;
	private int fusion_type;
	/**
	 * Fusion spirit ids pair by suffix with the fusion_end dates below. This class stores and
	 * copies them without checking either.
	 */
	private long fusion_spirits_00;
	private long fusion_spirits_01;
	private long fusion_spirits_02;
	private Date fusion_end_00;
	private Date fusion_end_01;
	private Date fusion_end_02;
	/**
	 * Generic long columns with plain accessors. Of these ten, only expansion_09 gets a meaning in
	 * this class, through isLock and setLock.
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
	// 保護設定をexpansion_09に統合
	private long expansion_09;
	/**
	 * Both timestamps are plain Date references: the setters and update store the object they are
	 * given. After update, two instances share the same Date objects, so mutating one shows in the
	 * other.
	 */
	private Date created_at;
	private Date updated_at;
	/**
	 * Bonus rates are stored and copied unchanged; no arithmetic on them appears in this class.
	 */
	private int bonusSuccessRate;
	private int bonusExpRate;
	private int bonusSpRate;
	private int bonusComboRate;
	
	private long trans_point;			// 変身ポイント
	private float trans_gauge;			// 変身ゲージ

	private int bonusTransrate;			// 変身ゲージ増加率

	private int min_damage;				// 攻撃力(min)
	private int max_damage;				// 攻撃力(max)
	private int basic_attack;			// 物理攻撃力基本値
	private int soul_ratio;				// （トレジャー）：ソウルドロップ率
	
	/**
	 * Cached master row for spirit, not part of the copied state. update and setSpirit replace it
	 * with a fresh lookup. It stays null if that lookup finds nothing, in which case getSpirit
	 * tries again.
	 */
	private Spirit spiritEntity;
	
	/**
	 * Live map from ability key to value, owned by this instance. It stays null until the first
	 * initAbilityList call; later rebuilds clear and refill the same map object rather than
	 * creating a new one.
	 */
	private Map<Integer, Integer> abilityList = null;
	
	/**
	 * The level the current abilityList was built for. It starts at 0; together with
	 * abilitySpirit it decides whether initAbilityList() rebuilds the map.
	 */
	private int abilityLevel = 0;

	/**
	 * The spirit id the current abilityList was built for.
	 */
	private long abilitySpirit = 0;

	@Override
	public long getId() {
		return id;
	}
	
	@Override
	public void setId(long id) {
		this.id = id;
	}
	
	/**
	 * Stores the raw id only. Nothing here checks that a user with that id exists; the lookup
	 * happens later, in getUser.
	 */
	public void setUser(int user) {
		this.user = user;
	}
	
	/**
	 * Looks the owner up through UserFacade on every call, with no caching. Each call therefore
	 * reflects the facade's current answer and costs one lookup.
	 */
	public User getUser() {
		return UserFacade.get().finbById(user);
	}
	
	/**
	 * Logs the stored id only when LogUtil is enabled, then looks the character up on every call
	 * without caching it.
	 */
	public UserCharacter getUserCharacter() {
		if(LogUtil.isEnable()) LogUtil.logi("fh", "spirit charid " + userCharacter);
		return CharacterFacade.get().findById(userCharacter);
	}
	
	/**
	 * Only records the id. The character is looked up later by getUserCharacter, each time that
	 * method is called.
	 */
	public void setUserCharacter(long userCharacter) {
		this.userCharacter = userCharacter;
	}
	
	/**
	 * Lazy lookup: the first call with an empty cache asks SpiritFacade. If nothing is found, an
	 * error is logged and null is returned; because the field stays null, the next call tries
	 * again.
	 */
	public Spirit getSpirit() {
		if(spiritEntity == null) {
			spiritEntity = SpiritFacade.get().findById(spirit);
			if(spiritEntity == null) {
				if(LogUtil.isEnable()) LogUtil.loge("UserSpirit", "Spirit not found with id: " + spirit);
			}
		}
		return spiritEntity;
	}
	
	/**
	 * Resolves the master row immediately and overwrites the cache, even when the lookup returns
	 * null. The ability map is not touched here; the next initAbilityList call sees the changed id
	 * and rebuilds.
	 */
	public void setSpirit(long spirit) {
		this.spirit = spirit;
		this.spiritEntity = SpiritFacade.get().findById(this.spirit);
	}
	
	public int getSpiritState() {
		return spirit_state;
	}
	
	public void setSpiritState(int state) {
		this.spirit_state = state;
	}
	
	public int getLevel() {
		return level;
	}
	
	/**
	 * Only stores the value. An ability map built for the old level stays in place until
	 * initAbilityList is called again.
	 */
	public void setLevel(int level) {
		this.level = level;
	}
	
	public long getExp() {
		return exp;
	}
	
	public void setExp(long xp) {
		this.exp = xp;
	}

	public int getBasic_healthpoint() {
		return basic_healthpoint;
	}

	public void setBasic_healthpoint(int basicHp) {
		this.basic_healthpoint = basicHp;
	}

	public int getBasic_magicpoint() {
		return basic_magicpoint;
	}

	public void setBasic_magicpoint(int basicMp) {
		this.basic_magicpoint = basicMp;
	}

	public int getStrength() {
		return strength;
	}

	public void setStrength(int strength) {
		this.strength = strength;
	}

	public int getDexterity() {
		return dexterity;
	}

	public void setDexterity(int dexterity) {
		this.dexterity = dexterity;
	}
	
	public int getConstutition() {
		return constutition;
	}

	public void setConstutition(int constutition) {
		this.constutition = constutition;
	}

	public int getIntelligence() {
		return intelligence;
	}

	public void setIntelligence(int intelligence) {
		this.intelligence = intelligence;
	}

	public int getWisdom() {
		return wisdom;
	}

	public void setWisdom(int wisdom) {
		this.wisdom = wisdom;
	}

	public int getCharisma() {
		return charisma;
	}

	public void setCharisma(int charisma) {
		this.charisma = charisma;
	}

	public int getResist_phisical() {
		return resist_phisical;
	}

	public void setResist_phisical(int resistPhisical) {
		this.resist_phisical = resistPhisical;
	}

	public int getResist_fire() {
		return resist_fire;
	}

	public void setResist_fire(int resistFire) {
		this.resist_fire = resistFire;
	}

	public int getResist_ice() {
		return resist_ice;
	}

	public void setResist_ice(int resistIce) {
		this.resist_ice = resistIce;
	}

	public int getResist_lightning() {
		return resist_lightning;
	}

	public void setResist_lightning(int resistLightning) {
		this.resist_lightning = resistLightning;
	}

	public int getResist_min() {
		return resist_min;
	}

	public void setResist_min(int resistMin) {
		this.resist_min = resistMin;
	}

	public int getResist_poison() {
		return resist_poison;
	}

	public void setResist_poison(int resistPoison) {
		this.resist_poison = resistPoison;
	}

	public int getResist_healing() {
		return resist_healing;
	}

	public void setResist_healing(int resistHealing) {
		this.resist_healing = resistHealing;
	}

	public int getResist_body() {
		return resist_body;
	}

	public void setResist_body(int resistBody) {
		this.resist_body = resistBody;
	}

	public int getResist_nature() {
		return resist_nature;
	}

	public void setResist_nature(int resistNature) {
		this.resist_nature = resistNature;
	}

	public int getResist_science() {
		return resist_science;
	}

	public void setResist_science(int resistScience) {
		this.resist_science = resistScience;
	}

	public int getResist_divine() {
		return resist_divine;
	}

	public void setResist_divine(int resistDivine) {
		this.resist_divine = resistDivine;
	}

	public int getResist_chaos() {
		return resist_chaos;
	}

	public void setResist_chaos(int resistChaos) {
		this.resist_chaos = resistChaos;
	}

	public int getResist_light() {
		return resist_light;
	}

	public void setResist_light(int resistLight) {
		this.resist_light = resistLight;
	}

	public int getResist_dark() {
		return resist_dark;
	}

	public void setResist_dark(int resistDark) {
		this.resist_dark = resistDark;
	}

	public void setPassive_skill_00(long passive_skill_00) {
		this.passive_skill_00 = passive_skill_00;
	}

	public void setPassive_skill_01(long passive_skill_01) {
		this.passive_skill_01 = passive_skill_01;
	}

	public void setPassive_skill_02(long passive_skill_02) {
		this.passive_skill_02 = passive_skill_02;
	}

	public void setPassive_skill_rank_00(int passive_skill_rank_00) {
		this.passive_skill_rank_00 = passive_skill_rank_00;
	}

	public int getPassive_skill_rank_01() {
		return passive_skill_rank_01;
	}

	public void setPassive_skill_rank_01(int passive_skill_rank_01) {
		this.passive_skill_rank_01 = passive_skill_rank_01;
	}

	public int getPassive_skill_rank_02() {
		return passive_skill_rank_02;
	}

	public void setPassive_skill_rank_02(int passive_skill_rank_02) {
		this.passive_skill_rank_02 = passive_skill_rank_02;
	}

	public int getPassive_skill_level_00() {
		return passive_skill_level_00;
	}

	public void setPassive_skill_level_00(int passive_skill_level_00) {
		this.passive_skill_level_00 = passive_skill_level_00;
	}

	public int getPassive_skill_level_01() {
		return passive_skill_level_01;
	}

	public void setPassive_skill_level_01(int passive_skill_level_01) {
		this.passive_skill_level_01 = passive_skill_level_01;
	}

	public int getPassive_skill_level_02() {
		return passive_skill_level_02;
	}

	public void setPassive_skill_level_02(int passive_skill_level_02) {
		this.passive_skill_level_02 = passive_skill_level_02;
	}

	public void setActive_skill_00(long active_skill_00) {
		this.active_skill_00 = active_skill_00;
	}

	public void setActive_skill_01(long active_skill_01) {
		this.active_skill_01 = active_skill_01;
	}

	public void setActive_skill_02(long active_skill_02) {
		this.active_skill_02 = active_skill_02;
	}

	public void setActive_skill_03(long active_skill_03) {
		this.active_skill_03 = active_skill_03;
	}

	public void setActive_skill_04(long active_skill_04) {
		this.active_skill_04 = active_skill_04;
	}

	public int getActive_skill_rank_00() {
		return active_skill_rank_00;
	}

	public void setActive_skill_rank_00(int active_skill_rank_00) {
		this.active_skill_rank_00 = active_skill_rank_00;
	}

	public int getActive_skill_rank_01() {
		return active_skill_rank_01;
	}

	public void setActive_skill_rank_01(int active_skill_rank_01) {
		this.active_skill_rank_01 = active_skill_rank_01;
	}

	public int getActive_skill_rank_02() {
		return active_skill_rank_02;
	}

	public void setActive_skill_rank_02(int active_skill_rank_02) {
		this.active_skill_rank_02 = active_skill_rank_02;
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

	public void setActive_skill_level_00(int active_skill_level_00) {
		this.active_skill_level_00 = active_skill_level_00;
	}

	public int getActive_skill_level_01() {
		return active_skill_level_01;
	}

	public void setActive_skill_level_01(int active_skill_level_01) {
		this.active_skill_level_01 = active_skill_level_01;
	}

	public int getActive_skill_level_02() {
		return active_skill_level_02;
	}

	public void setActive_skill_level_02(int active_skill_level_02) {
		this.active_skill_level_02 = active_skill_level_02;
	}

	public int getActive_skill_level_03() {
		return active_skill_level_03;
	}

	public int getActive_skill_level_04() {
		return active_skill_level_04;
	}

	public long getPassive_skill_00() {
		return passive_skill_00;
	}

	public long getPassive_skill_01() {
		return passive_skill_01;
	}

	public long getPassive_skill_02() {
		return passive_skill_02;
	}

	public int getPassive_skill_rank_00() {
		return passive_skill_rank_00;
	}

	public void setActive_skill_rank_03(int active_skill_rank_03) {
		this.active_skill_rank_03 = active_skill_rank_03;
	}

	public void setActive_skill_rank_04(int active_skill_rank_04) {
		this.active_skill_rank_04 = active_skill_rank_04;
	}

	public void setActive_skill_level_03(int active_skill_level_03) {
		this.active_skill_level_03 = active_skill_level_03;
	}

	public void setActive_skill_level_04(int active_skill_level_04) {
		this.active_skill_level_04 = active_skill_level_04;
	}

	public long getActive_skill_00() {
		return active_skill_00;
	}

	public long getActive_skill_01() {
		return active_skill_01;
	}

	public long getActive_skill_02() {
		return active_skill_02;
	}

	public long getActive_skill_03() {
		return active_skill_03;
	}

	public long getActive_skill_04() {
		return active_skill_04;
	}
	
	public void setTrans_count(int trans_count) {
		this.trans_count = trans_count;
	}
	
	public int getNow_healthpoint() {
		return now_healthpoint;
	}

	public void setNow_healthpoint(int now_healthpoint) {
		this.now_healthpoint = now_healthpoint;
	}

	public int getMax_healthpoint() {
		return max_healthpoint;
	}

	public void setMax_healthpoint(int max_healthpoint) {
		this.max_healthpoint = max_healthpoint;
	}

	public int getEffective_id() {
		return now_magicpoint;
	}

	public void setNow_magicpoint(int now_magicpoint) {
		this.now_magicpoint = now_magicpoint;
	}

	public int getEffective_point() {
		return max_magicpoint;
	}

	public void setMax_magicpoint(int max_magicpoint) {
		this.max_magicpoint = max_magicpoint;
	}

	
	public int getDead_check() {
		return dead_check;
	}

	public void setDead_check(int dead_check) {
		this.dead_check = dead_check;
	}
	
	public void setResist_magic(int resist_magic) {
		this.resist_magic = resist_magic;
	}

	public int getResist_magic() {
		return resist_magic;
	}

	public int getPotential() {
		return potential;
	}

	public long getTrans_point() {
		return trans_point;
	}

	public void setTrans_point(long trans_point) {
		this.trans_point = trans_point;
	}

	public float getTrans_gauge() {
		return trans_gauge;
	}

	/**
	 * Stored as given, with no clamping to zero or to TRANS_GAUGE_LIMIT.
	 */
	public void setTrans_gauge(float trans_gauge) {
		this.trans_gauge = trans_gauge;
	}

	/**
	 * Gives the gauge as a fraction of TRANS_GAUGE_LIMIT: a gauge of 25 gives 25 / 100 = 0.25, and
	 * a full gauge of 100 gives 1.0. Because this is float division, a zero gauge gives 0 and a
	 * gauge above the limit gives more than 1.
	 */
	public float getTransGaugeRatio() {
		return trans_gauge / TRANS_GAUGE_LIMIT;
	}
	
	/**
	 * Builds the getter name by appending skillOrd to "getActive_skill_rank_0" and calls that
	 * getter reflectively, so only 0 to 4 match a method. For example, 2 becomes
	 * getActive_skill_rank_02, while 5 becomes getActive_skill_rank_05 and 10 becomes
	 * getActive_skill_rank_010, neither of which exists. A missing method or a failed call prints
	 * the stack trace and falls through to return -1, so callers see -1 rather than an exception.
	 */
	public int getActive_skill_rank(int skillOrd) {
		try {
			Method getter = this.getClass().getMethod("getActive_skill_rank_0" + skillOrd);
			// invoke returns the int result boxed, so the cast to Integer unboxes it. A null
			// argument array means the getter is called with no arguments.
			return (Integer) getter.invoke(this, (Object[]) null);
		}
		catch(IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch(SecurityException e) {
			e.printStackTrace();
		}
		catch(IllegalAccessException e) {
			e.printStackTrace();
		}
		catch(InvocationTargetException e) {
			e.printStackTrace();
		}
		catch(NoSuchMethodException e) {
			e.printStackTrace();
		}
		// Reached only after one of the catch blocks has run.
		return -1;
	}

	/**
	 * Dispatches by index without reflection. An index outside 0 to 4 changes nothing and reports
	 * nothing, whereas the matching getter returns -1.
	 */
	public void setActive_skill_rank(int index, int rank) {
        if (index == 0) setActive_skill_rank_00(rank);
        else if (index == 1) setActive_skill_rank_01(rank);
        else if (index == 2) setActive_skill_rank_02(rank);
        else if (index == 3) setActive_skill_rank_03(rank);
        else if (index == 4) setActive_skill_rank_04(rank);
    }
	
	/**
	 * Same reflective lookup as getActive_skill_rank, but over the three passive rank getters, so
	 * only 0 to 2 resolve. Index 3 builds getPassive_skill_rank_03, finds no such method, prints
	 * the trace and returns -1.
	 */
	public int getPassive_skill_rank(int skillOrd) {
		try {
			Method getter = this.getClass().getMethod("getPassive_skill_rank_0" + skillOrd);
			return (Integer) getter.invoke(this, (Object[]) null);
		}
		catch(IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch(SecurityException e) {
			e.printStackTrace();
		}
		catch(IllegalAccessException e) {
			e.printStackTrace();
		}
		catch(InvocationTargetException e) {
			e.printStackTrace();
		}
		catch(NoSuchMethodException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Reflective lookup of getActive_skill_level_00 to getActive_skill_level_04. For example,
	 * skillOrd 4 reads active_skill_level_04, while a negative index such as -1 builds
	 * getActive_skill_level_0-1 and yields -1.
	 */
	public int getActive_skill_level(int skillOrd) {
		try {
			Method getter = this.getClass().getMethod("getActive_skill_level_0" + skillOrd);
			return (Integer) getter.invoke(this, (Object[]) null);
		}
		catch(IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch(SecurityException e) {
			e.printStackTrace();
		}
		catch(IllegalAccessException e) {
			e.printStackTrace();
		}
		catch(InvocationTargetException e) {
			e.printStackTrace();
		}
		catch(NoSuchMethodException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Any non-zero expansion_09 counts as locked, so values other than 1 written through
	 * setExpansion_09 or update also read as locked.
	 */
	public boolean isLock() {
		return expansion_09 != 0;
	}
	
	/**
	 * Writes exactly 1 or 0, replacing whatever expansion_09 held before; getExpansion_09 then
	 * returns that 1 or 0.
	 */
	public void setLock(boolean lock) {
		this.expansion_09 = lock ? 1 : 0;
	}
	
	public int getTrans_count() {
		return trans_count;
	}
	
	public long getSkill_point() {
		return skill_point;
	}
	
	public long getSkill_point_total() {
		return skill_point_total;
	}
	
	public long getGroup_skill_id() {
		return group_skill_id;
	}
	
	public int getGroup_skill_rank() {
		return group_skill_rank;
	}
	
	public void setSkill_point(long skill_point) {
		this.skill_point = skill_point;
	}
	
	public void setSkill_point_total(long skill_point_total) {
		this.skill_point_total = skill_point_total;
	}
	
	public void setGroup_skill_id(long group_skill_id) {
		this.group_skill_id = group_skill_id;
	}

	public void setGroup_skill_rank(int group_skill_rank) {
		this.group_skill_rank = group_skill_rank;
	}
	
	public void setPotential(int potential) {
		this.potential = potential;
	}
	
	public int getFusion_line() {
		return fusion_line;
	}

	public int getFusion_type() {
		return fusion_type;
	}

	public long getFusion_spirits_00() {
		return fusion_spirits_00;
	}

	public long getFusion_spirits_01() {
		return fusion_spirits_01;
	}

	public long getFusion_spirits_02() {
		return fusion_spirits_02;
	}

	public Date getFusion_end_00() {
		return fusion_end_00;
	}

	public Date getFusion_end_01() {
		return fusion_end_01;
	}

	public Date getFusion_end_02() {
		return fusion_end_02;
	}
	
	public void setFusion_line(int fusion_line) {
		this.fusion_line = fusion_line;
	}
	
	public void setFusion_type(int fusion_type) {
		this.fusion_type = fusion_type;
	}

	public void setFusion_spirits_00(long fusion_spirits_00) {
		this.fusion_spirits_00 = fusion_spirits_00;
	}

	public void setFusion_spirits_01(long fusion_spirits_01) {
		this.fusion_spirits_01 = fusion_spirits_01;
	}

	public void setFusion_spirits_02(long fusion_spirits_02) {
		this.fusion_spirits_02 = fusion_spirits_02;
	}

	public void setFusion_end_00(Date fusion_end_00) {
		this.fusion_end_00 = fusion_end_00;
	}

	public void setFusion_end_01(Date fusion_end_01) {
		this.fusion_end_01 = fusion_end_01;
	}

	public void setFusion_end_02(Date fusion_end_02) {
		this.fusion_end_02 = fusion_end_02;
	}
	
	public long getExpansion_00() {
		return expansion_00;
	}

	public void setExpansion_00(long expansion_00) {
		this.expansion_00 = expansion_00;
	}

	public long getExpansion_01() {
		return expansion_01;
	}

	public void setExpansion_01(long expansion_01) {
		this.expansion_01 = expansion_01;
	}

	public long getExpansion_02() {
		return expansion_02;
	}

	public void setExpansion_02(long expansion_02) {
		this.expansion_02 = expansion_02;
	}

	public long getExpansion_03() {
		return expansion_03;
	}

	public void setExpansion_03(long expansion_03) {
		this.expansion_03 = expansion_03;
	}

	public long getExpansion_04() {
		return expansion_04;
	}

	public void setExpansion_04(long expansion_04) {
		this.expansion_04 = expansion_04;
	}

	public long getExpansion_05() {
		return expansion_05;
	}

	public void setExpansion_05(long expansion_05) {
		this.expansion_05 = expansion_05;
	}

	public long getExpansion_06() {
		return expansion_06;
	}

	public void setExpansion_06(long expansion_06) {
		this.expansion_06 = expansion_06;
	}

	public long getExpansion_07() {
		return expansion_07;
	}

	public void setExpansion_07(long expansion_07) {
		this.expansion_07 = expansion_07;
	}

	public long getExpansion_08() {
		return expansion_08;
	}

	public void setExpansion_08(long expansion_08) {
		this.expansion_08 = expansion_08;
	}

	public long getExpansion_09() {
		return expansion_09;
	}

	public void setExpansion_09(long expansion_09) {
		this.expansion_09 = expansion_09;
	}
	
	public Date getCreated_at() {
		return created_at;
	}
	
	public void setCreated_at(Date date) {
		this.created_at = date;
	}

	public Date getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(Date date) {
		this.updated_at = date;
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

	public int getBonusTransrate() {
		return bonusTransrate;
	}

	public void setBonusTransrate(int bonusTransrate) {
		this.bonusTransrate = bonusTransrate;
	}

	public int getMin_damage() {
		return min_damage;
	}

	public void setMin_damage(int min_damage) {
		this.min_damage = min_damage;
	}

	public int getMax_damage() {
		return max_damage;
	}

	public void setMax_damage(int max_damage) {
		this.max_damage = max_damage;
	}

	public int getBasic_attack() {
		return basic_attack;
	}

	public void setBasic_attack(int basic_attack) {
		this.basic_attack = basic_attack;
	}

	public int getSoul_ratio() {
		return soul_ratio;
	}

	public void setSoul_ratio(int soul_ratio) {
		this.soul_ratio = soul_ratio;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	/**
	 * Overwrites this instance's stored fields with those of src, field by field. An instance that
	 * other code already holds keeps its identity while its contents change. src must not be null,
	 * since its fields are read directly. The spirit cache is rebuilt by lookup instead of copied,
	 * and the ability map and its cache keys are left alone. If level or spirit changed, the next
	 * initAbilityList call rebuilds because the keys no longer match.
	 */
	public void update(UserSpirit src) {
		this.id = src.id;
		this.user = src.user;
		this.userCharacter = src.userCharacter;
		this.spirit = src.spirit;
		// Reloads rather than copying src.spiritEntity, so the cache matches the spirit id just
		// copied even if src never loaded its own. A failed lookup leaves null for getSpirit to
		// retry.
		this.spiritEntity = SpiritFacade.get().findById(this.spirit);
		this.spirit_state = src.spirit_state;
		this.level = src.level;
		this.exp = src.exp;
		this.trans_count = src.trans_count;
		this.skill_point = src.skill_point;
		this.skill_point_total = src.skill_point_total;
		this.now_healthpoint = src.now_healthpoint;
		this.max_healthpoint = src.max_healthpoint;
		this.now_magicpoint = src.now_magicpoint;
		this.max_magicpoint = src.max_magicpoint;
		this.dead_check = src.dead_check;
		this.basic_healthpoint = src.basic_healthpoint;
		this.basic_magicpoint = src.basic_magicpoint;
		this.strength = src.strength;
		this.dexterity = src.dexterity;
		this.constutition = src.constutition;
		this.intelligence = src.intelligence;
		this.wisdom = src.wisdom;
		this.charisma = src.charisma;
		this.resist_phisical = src.resist_phisical;
		this.resist_magic = src.resist_magic;
		this.resist_fire = src.resist_fire;
		this.resist_ice = src.resist_ice;
		this.resist_lightning = src.resist_lightning;
		this.resist_min = src.resist_min;
		this.resist_poison = src.resist_poison;
		this.resist_healing = src.resist_healing;
		this.resist_body = src.resist_body;
		this.resist_divine = src.resist_divine;
		this.resist_chaos = src.resist_chaos;
		this.resist_light = src.resist_light;
		this.resist_dark = src.resist_dark;
		this.resist_nature = src.resist_nature;
		this.resist_science = src.resist_science;
		this.passive_skill_00 = src.passive_skill_00;
		this.passive_skill_01 = src.passive_skill_01;
		this.passive_skill_02 = src.passive_skill_02;
		this.passive_skill_rank_00 = src.passive_skill_rank_00;
		this.passive_skill_rank_01 = src.passive_skill_rank_01;
		this.passive_skill_rank_02 = src.passive_skill_rank_02;
		this.passive_skill_level_00 = src.passive_skill_level_00;
		this.passive_skill_level_01 = src.passive_skill_level_01;
		this.passive_skill_level_02 = src.passive_skill_level_02;
		this.active_skill_00 = src.active_skill_00;
		this.active_skill_01 = src.active_skill_01;
		this.active_skill_02 = src.active_skill_02;
		this.active_skill_03 = src.active_skill_03;
		this.active_skill_04 = src.active_skill_04;
		this.active_skill_rank_00 = src.active_skill_rank_00;
		this.active_skill_rank_01 = src.active_skill_rank_01;
		this.active_skill_rank_02 = src.active_skill_rank_02;
		this.active_skill_rank_03 = src.active_skill_rank_03;
		this.active_skill_rank_04 = src.active_skill_rank_04;
		this.active_skill_level_00 = src.active_skill_level_00;
		this.active_skill_level_01 = src.active_skill_level_01;
		this.active_skill_level_02 = src.active_skill_level_02;
		this.active_skill_level_03 = src.active_skill_level_03;
		this.active_skill_level_04 = src.active_skill_level_04;
		this.group_skill_id = src.group_skill_id;
		this.group_skill_rank = src.group_skill_rank;
		this.potential = src.potential;
		this.fusion_line = src.fusion_line;
		this.fusion_type = src.fusion_type;
		this.fusion_spirits_00 = src.fusion_spirits_00;
		this.fusion_spirits_01 = src.fusion_spirits_01;
		this.fusion_spirits_02 = src.fusion_spirits_02;
		this.fusion_end_00 = src.fusion_end_00;
		this.fusion_end_01 = src.fusion_end_01;
		this.fusion_end_02 = src.fusion_end_02;
		this.expansion_00 = src.expansion_00;
		this.expansion_01 = src.expansion_01;
		this.expansion_02 = src.expansion_02;
		this.expansion_03 = src.expansion_03;
		this.expansion_04 = src.expansion_04;
		this.expansion_05 = src.expansion_05;
		this.expansion_06 = src.expansion_06;
		this.expansion_07 = src.expansion_07;
		this.expansion_08 = src.expansion_08;
		this.expansion_09 = src.expansion_09;
		this.created_at = src.created_at;
		this.updated_at = src.updated_at;
		this.bonusSuccessRate = src.bonusSuccessRate;
		this.bonusExpRate = src.bonusExpRate;
		this.bonusSpRate = src.bonusSpRate;
		this.bonusComboRate = src.bonusComboRate;
		this.trans_point = src.trans_point;
		this.trans_gauge = src.trans_gauge;
		this.bonusTransrate = src.bonusTransrate;
		this.min_damage = src.min_damage;
		this.max_damage = src.max_damage;
		this.basic_attack = src.basic_attack;
		this.soul_ratio = src.soul_ratio;
	}
	
	/**
	 * Returns the live map, not a copy: callers that change it change the cache, and the next
	 * rebuild clears their changes. Returns null before the first initAbilityList call.
	 */
	public Map<Integer, Integer> getAbilityList() {
		return this.abilityList;
	}
	
	/**
	 * Builds the ability map for the current spirit and level. It does nothing if neither the
	 * level nor the spirit id has changed since the last build, so repeat calls are cheap.
	 */
	public void initAbilityList() {
		// The map is created on first use. A fresh instance whose level and spirit are both still
		// 0 matches the starting cache keys, so its first call only creates an empty map and skips
		// the lookup.
		if(abilityList == null) {
			abilityList = new HashMap<Integer, Integer>();
		}
		
		// The cache key is the level together with the spirit id, so a change of either triggers
		// a reload here.
		if(this.abilityLevel != this.level || this.abilitySpirit != this.spirit) {
			// The keys are recorded before the lookup, so a lookup that finds nothing leaves an
			// empty map, and it is not retried until level or spirit changes again. For example,
			// moving from level 4 to 5 with no row for level 5 leaves the map empty until another
			// level or spirit is set.
			abilityLevel = this.level;
			abilitySpirit = this.spirit;
			// Clearing first drops entries from the previous build that the new row lacks. Without
			// it, an ability present at level 4 but absent at level 5 would survive the rebuild.
			this.abilityList.clear();
			
			// Fetches the additional-ability row for this spirit id and level, passing the
			// constant first argument as shown. A null result leaves the map empty.
			AbilityAdditional abilityAdditional = AbilityAdditionalFacade.get().findByMasterKindMasterId(1, this.spirit, this.level);
			if(abilityAdditional != null) {
				Map<Integer, Integer> temp = abilityAdditional.getAbilityList();
				// Entries are copied into this instance's own map instead of keeping temp, so a
				// later clear() during a rebuild never empties the map that AbilityAdditional
				// returned. A null or empty temp leaves the map empty.
				if(temp != null && temp.size() > 0) {
					for (Map.Entry<Integer, Integer> entry : temp.entrySet()) {
						abilityList.put(entry.getKey(), entry.getValue());
					}
				}
			}
		}
	}

}
