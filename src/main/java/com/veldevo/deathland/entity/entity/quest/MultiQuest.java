/*
 * Holds one record of quest settings as package-private primitive fields, each read and written
 * through a matching getter and setter that store or return the value unchanged. Most values come
 * in numbered slot groups: five target ids with five required counts, six spirits slots of one
 * master id plus two rates, seven release-day values, four additional condition codes and thirteen
 * equipment conditions. No method checks ranges or relations between fields, and none computes
 * anything, so any rule about which slots are in use lives in the code that fills and reads these
 * objects. The id accessors and the serial-version getter are marked as overrides of Entity.
 */
package com.veldevo.deathland.entity.entity.quest;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * <聖獣クエスト>
 */
public class MultiQuest implements Entity {

	/**
	 * Kept private and static, and exposed through getSerialVersionUID near the end of the class,
	 * so changing it changes what that getter returns for every instance.
	 */
	private static final long serialVersionUID = -8784453529945100040L;

	/** ID */
	long id;

	/** マップID */
	long map_id;

	/** 達成条件種別 */
	int condition_type;

	/** 達成条件コード */
	long condition_code;

	/** 討伐対象種別 */
	int target_type;

	/** 討伐対象ID0 */
	long target_id_00;

	/** 討伐対象ID1 */
	long target_id_01;

	/** 討伐対象ID2 */
	long target_id_02;

	/** 討伐対象ID3 */
	long target_id_03;

	/** 討伐対象ID4 */
	long target_id_04;

	/** 特殊クエストフラグ */
	int event_flag;

	/** 有効期間コード */
	int validity_week;

	/** 聖獣HPレート */
	int monster_hp_rate;

	/** 聖獣攻撃レート */
	int monster_attack_rate;

	/** 聖獣経験値レート */
	int monster_exp_rate;

	/** 聖獣獲得金レート */
	int monster_money_rate;

	/** 有効スピリッツマスターID（辞書0） */
	long effective_spirits_master_id_01;

	/** 攻撃力変動率（辞書0） */
	int effective_spirits_attack_rate_01;

	/** 防御力変動率（辞書0） */
	int effective_spirits_damage_rate_01;

	/** 有効スピリッツマスターID（辞書1） */
	long effective_spirits_master_id_02;

	/** 攻撃力変動率（辞書1） */
	int effective_spirits_attack_rate_02;

	/** 防御力変動率（辞書1） */
	int effective_spirits_damage_rate_02;

	/** 有効スピリッツマスターID（辞書2） */
	long effective_spirits_master_id_03;

	/** 攻撃力変動率（辞書2） */
	int effective_spirits_attack_rate_03;

	/** 防御力変動率（辞書2） */
	int effective_spirits_damage_rate_03;

	/** 有効スピリッツマスターID（辞書3） */
	long effective_spirits_master_id_04;

	/** 攻撃力変動率（辞書3） */
	int effective_spirits_attack_rate_04;

	/** 防御力変動率（辞書3） */
	int effective_spirits_damage_rate_04;

	/** 有効スピリッツマスターID（辞書4） */
	long effective_spirits_master_id_05;

	/** 攻撃力変動率（辞書4） */
	int effective_spirits_attack_rate_05;

	/** 防御力変動率（辞書4） */
	int effective_spirits_damage_rate_05;

	/** 有効スピリッツマスターID（辞書5） */
	long effective_spirits_master_id_06;

	/** 攻撃力変動率（辞書5） */
	int effective_spirits_attack_rate_06;

	/** 防御力変動率（辞書5） */
	int effective_spirits_damage_rate_06;

	/** クリア制限時間（分） */
	int time_limit;

	/** 討伐対象必要数0 */
	int target_num_00;

	/** 討伐対象必要数1 */
	int target_num_01;

	/** 討伐対象必要数2 */
	int target_num_02;

	/** 討伐対象必要数3 */
	int target_num_03;

	/** 討伐対象必要数4 */
	int target_num_04;

	/** システム調整フラグ */
	int adjuster_flg_by_optimizer;

	/** 週変わりクエストフラグ */
	int week_quest_flag;

	/**
	 * The seven release_day_of_week slots, numbered 0 to 6, are independent ints with no field
	 * comment or constraint. Nothing here ties one slot to another or limits the stored value, and
	 * each reads 0 until it is assigned.
	 */
	int release_day_of_week_0;

	int release_day_of_week_1;

	int release_day_of_week_2;

	int release_day_of_week_3;

	int release_day_of_week_4;

	int release_day_of_week_5;

	int release_day_of_week_6;

	/** 複数条件フラグ */
	int multi_flag;

	/** 追加達成条件コード0 */
	long additional_condition_code_00;

	/** 追加達成条件コード１ */
	long additional_condition_code_01;

	/** 追加達成条件コード２ */
	long additional_condition_code_02;

	/** 追加達成条件コード３ */
	long additional_condition_code_03;

	/** ギルドレベルレート */
	int guild_level_rate;

	/** 装備条件0 */
	long equip_condition_00;

	/** 装備条件1 */
	long equip_condition_01;

	/** 装備条件2 */
	long equip_condition_02;

	/** 装備条件3 */
	long equip_condition_03;

	/** 装備条件4 */
	long equip_condition_04;

	/** 装備条件5 */
	long equip_condition_05;

	/** 装備条件6 */
	long equip_condition_06;

	/** 装備条件7 */
	long equip_condition_07;

	/** 装備条件8 */
	long equip_condition_08;

	/** 装備条件9 */
	long equip_condition_09;

	/** 装備条件10 */
	long equip_condition_10;

	/** 装備条件11 */
	long equip_condition_11;

	/** 装備条件12 */
	long equip_condition_12;

	/** 達装備フラグ */
	int equip_condition_flag;

//----------Getter----------

	@Override
	public long getId() {
		// Returns the raw id field. Like every other field here it is 0 on a fresh instance until
		// setId, or direct assignment from code in the same package, gives it a value.
		return id;
	}
	// マップID用の getter
	public long getMap_id() {
		return map_id;
	}

	// 達成条件種別用の getter
	public int getCondition_type() {
		// The type is kept as a bare int and is not checked against condition_code or any other
		// field, so the two can be set in any order.
		return condition_type;
	}

	// 達成条件コード用の getter
	public long getCondition_code() {
		return condition_code;
	}

	// 討伐対象種別用の getter
	public int getTarget_type() {
		return target_type;
	}

	// 討伐対象ID0用の getter
	public long getTarget_id_00() {
		// Target id slots run 00 to 04 and line up by suffix with target_num_00 to target_num_04.
		// Reading slot 02 gives target_id_02, with no fallback to another slot when it is 0.
		return target_id_00;
	}

	// 討伐対象ID1用の getter
	public long getTarget_id_01() {
		return target_id_01;
	}

	// 討伐対象ID2用の getter
	public long getTarget_id_02() {
		return target_id_02;
	}

	// 討伐対象ID3用の getter
	public long getTarget_id_03() {
		return target_id_03;
	}

	// 討伐対象ID4用の getter
	public long getTarget_id_04() {
		return target_id_04;
	}

	// 討伐対象必要数0用の getter
	public int getTarget_num_00() {
		// Required counts are plain ints with no lower bound, so a zero or negative count is
		// stored and returned as given.
		return target_num_00;
	}

	// 討伐対象必要数1用の getter
	public int getTarget_num_01() {
		return target_num_01;
	}

	// 討伐対象必要数2用の getter
	public int getTarget_num_02() {
		return target_num_02;
	}

	// 討伐対象必要数3用の getter
	public int getTarget_num_03() {
		return target_num_03;
	}

	//----------Setter----------

	@Override
	public void setId(long id) {
		// Overwrites the id with no uniqueness or sign check, so after two calls only the last
		// value remains.
		this.id = id;
	}

	// マップID用の setter
	public void setMap_id(long map_id) {
		this.map_id = map_id;
	}

	// 達成条件種別用の setter
	public void setCondition_type(int condition_type) {
		this.condition_type = condition_type;
	}

	// 達成条件コード用の setter
	public void setCondition_code(long condition_code) {
		this.condition_code = condition_code;
	}

	// 討伐対象種別用の setter
	public void setTarget_type(int target_type) {
		this.target_type = target_type;
	}

	// 討伐対象ID0用の setter
	public void setTarget_id_00(long target_id_00) {
		// Setting one target slot leaves the matching target_num slot untouched, so changing both
		// an id and its count takes two separate setter calls.
		this.target_id_00 = target_id_00;
	}

	// 討伐対象ID1用の setter
	public void setTarget_id_01(long target_id_01) {
		this.target_id_01 = target_id_01;
	}

	// 討伐対象ID2用の setter
	public void setTarget_id_02(long target_id_02) {
		this.target_id_02 = target_id_02;
	}

	// 討伐対象ID3用の setter
	public void setTarget_id_03(long target_id_03) {
		this.target_id_03 = target_id_03;
	}

	// 討伐対象ID4用の setter
	public void setTarget_id_04(long target_id_04) {
		this.target_id_04 = target_id_04;
	}

	// 討伐対象必要数0用の setter
	public void setTarget_num_00(int target_num_00) {
		this.target_num_00 = target_num_00;
	}

	// 討伐対象必要数1用の setter
	public void setTarget_num_01(int target_num_01) {
		this.target_num_01 = target_num_01;
	}

	// 討伐対象必要数2用の setter
	public void setTarget_num_02(int target_num_02) {
		this.target_num_02 = target_num_02;
	}

	// 討伐対象必要数3用の setter
	public void setTarget_num_03(int target_num_03) {
		this.target_num_03 = target_num_03;
	}

	/**
	 * This accessor pair for the fifth required count sits after the setter block rather than with
	 * the other target counts. It behaves the same way and returns target_num_04 unchanged.
	 */
	public int getTarget_num_04() {
		return target_num_04;
	}

	/**
	 * Completes the fifth id-and-count pair with target_id_04. It writes only the count, whatever
	 * value is passed.
	 */
	public void setTarget_num_04(int target_num_04) {
		this.target_num_04 = target_num_04;
	}

	// 特殊クエストフラグ用の getter
	public int getEvent_flag() {
		// The flag is an int rather than a boolean, so any value, not just 0 or 1, is kept and
		// returned as set.
		return event_flag;
	}

	// 特殊クエストフラグ用の setter
	public void setEvent_flag(int event_flag) {
		this.event_flag = event_flag;
	}

	// 有効期間コード用の getter
	public int getValidity_week() {
		// The code is stored as an unconstrained int, and nothing in this class converts or
		// interprets it.
		return validity_week;
	}

	// 有効期間コード用の setter
	public void setValidity_week(int validity_week) {
		this.validity_week = validity_week;
	}

	// 聖獣HPレート用の getter
	public int getMonster_hp_rate() {
		// The four monster rate getters from here on each return their own int field with no
		// scaling applied. For example, a stored 150 comes back as 150, not 1.5.
		return monster_hp_rate;
	}

	// 聖獣HPレート用の setter
	public void setMonster_hp_rate(int monster_hp_rate) {
		this.monster_hp_rate = monster_hp_rate;
	}

	// 聖獣攻撃レート用の getter
	public int getMonster_attack_rate() {
		return monster_attack_rate;
	}

	// 聖獣攻撃レート用の setter
	public void setMonster_attack_rate(int monster_attack_rate) {
		this.monster_attack_rate = monster_attack_rate;
	}

	// 聖獣経験値レート用の getter
	public int getMonster_exp_rate() {
		return monster_exp_rate;
	}

	// 聖獣経験値レート用の setter
	public void setMonster_exp_rate(int monster_exp_rate) {
		this.monster_exp_rate = monster_exp_rate;
	}

	// 聖獣獲得金レート用の getter
	public int getMonster_money_rate() {
		return monster_money_rate;
	}

	// 聖獣獲得金レート用の setter
	public void setMonster_money_rate(int monster_money_rate) {
		this.monster_money_rate = monster_money_rate;
	}

	// 有効スピリッツマスターID（辞書0）用の getter
	public long getEffective_spirits_master_id_01() {
		// Spirits slots use suffixes _01 to _06, while their field comments number the
		// dictionaries 0 to 5, so suffix _01 pairs with dictionary 0. Each slot is one master id
		// plus an attack rate and a damage rate.
		return effective_spirits_master_id_01;
	}

	// 有効スピリッツマスターID（辞書0）用の setter
	public void setEffective_spirits_master_id_01(long effective_spirits_master_id_01) {
		// Writing a new master id does not reset the two rates of the same slot. Rates left from
		// an earlier id stay in place unless their setters are also called.
		this.effective_spirits_master_id_01 = effective_spirits_master_id_01;
	}

	// 攻撃力変動率（辞書0）用の getter
	public int getEffective_spirits_attack_rate_01() {
		return effective_spirits_attack_rate_01;
	}

	// 攻撃力変動率（辞書0）用の setter
	public void setEffective_spirits_attack_rate_01(int effective_spirits_attack_rate_01) {
		this.effective_spirits_attack_rate_01 = effective_spirits_attack_rate_01;
	}

	// 防御力変動率（辞書0）用の getter
	public int getEffective_spirits_damage_rate_01() {
		return effective_spirits_damage_rate_01;
	}

	// 防御力変動率（辞書0）用の setter
	public void setEffective_spirits_damage_rate_01(int effective_spirits_damage_rate_01) {
		this.effective_spirits_damage_rate_01 = effective_spirits_damage_rate_01;
	}

	// 有効スピリッツマスターID（辞書1）用の getter
	public long getEffective_spirits_master_id_02() {
		return effective_spirits_master_id_02;
	}

	// 有効スピリッツマスターID（辞書1）用の setter
	public void setEffective_spirits_master_id_02(long effective_spirits_master_id_02) {
		this.effective_spirits_master_id_02 = effective_spirits_master_id_02;
	}

	// 攻撃力変動率（辞書1）用の getter
	public int getEffective_spirits_attack_rate_02() {
		return effective_spirits_attack_rate_02;
	}

	// 攻撃力変動率（辞書1）用の setter
	public void setEffective_spirits_attack_rate_02(int effective_spirits_attack_rate_02) {
		this.effective_spirits_attack_rate_02 = effective_spirits_attack_rate_02;
	}

	// 防御力変動率（辞書1）用の getter
	public int getEffective_spirits_damage_rate_02() {
		return effective_spirits_damage_rate_02;
	}

	// 防御力変動率（辞書1）用の setter
	public void setEffective_spirits_damage_rate_02(int effective_spirits_damage_rate_02) {
		this.effective_spirits_damage_rate_02 = effective_spirits_damage_rate_02;
	}

	// 有効スピリッツマスターID（辞書2）用の getter
	public long getEffective_spirits_master_id_03() {
		return effective_spirits_master_id_03;
	}

	// 有効スピリッツマスターID（辞書2）用の setter
	public void setEffective_spirits_master_id_03(long effective_spirits_master_id_03) {
		this.effective_spirits_master_id_03 = effective_spirits_master_id_03;
	}

	// 攻撃力変動率（辞書2）用の getter
	public int getEffective_spirits_attack_rate_03() {
		return effective_spirits_attack_rate_03;
	}

	// 攻撃力変動率（辞書2）用の setter
	public void setEffective_spirits_attack_rate_03(int effective_spirits_attack_rate_03) {
		this.effective_spirits_attack_rate_03 = effective_spirits_attack_rate_03;
	}

	// 防御力変動率（辞書2）用の getter
	public int getEffective_spirits_damage_rate_03() {
		return effective_spirits_damage_rate_03;
	}

	// 防御力変動率（辞書2）用の setter
	public void setEffective_spirits_damage_rate_03(int effective_spirits_damage_rate_03) {
		this.effective_spirits_damage_rate_03 = effective_spirits_damage_rate_03;
	}

	// 有効スピリッツマスターID（辞書3）用の getter
	public long getEffective_spirits_master_id_04() {
		return effective_spirits_master_id_04;
	}

	// 有効スピリッツマスターID（辞書3）用の setter
	public void setEffective_spirits_master_id_04(long effective_spirits_master_id_04) {
		this.effective_spirits_master_id_04 = effective_spirits_master_id_04;
	}

	// 攻撃力変動率（辞書3）用の getter
	public int getEffective_spirits_attack_rate_04() {
		return effective_spirits_attack_rate_04;
	}

	// 攻撃力変動率（辞書3）用の setter
	public void setEffective_spirits_attack_rate_04(int effective_spirits_attack_rate_04) {
		this.effective_spirits_attack_rate_04 = effective_spirits_attack_rate_04;
	}

	// 防御力変動率（辞書3）用の getter
	public int getEffective_spirits_damage_rate_04() {
		return effective_spirits_damage_rate_04;
	}

	// 防御力変動率（辞書3）用の setter
	public void setEffective_spirits_damage_rate_04(int effective_spirits_damage_rate_04) {
		this.effective_spirits_damage_rate_04 = effective_spirits_damage_rate_04;
	}

	// 有効スピリッツマスターID（辞書4）用の getter
	public long getEffective_spirits_master_id_05() {
		return effective_spirits_master_id_05;
	}

	// 有効スピリッツマスターID（辞書4）用の setter
	public void setEffective_spirits_master_id_05(long effective_spirits_master_id_05) {
		this.effective_spirits_master_id_05 = effective_spirits_master_id_05;
	}

	// 攻撃力変動率（辞書4）用の getter
	public int getEffective_spirits_attack_rate_05() {
		return effective_spirits_attack_rate_05;
	}

	// 攻撃力変動率（辞書4）用の setter
	public void setEffective_spirits_attack_rate_05(int effective_spirits_attack_rate_05) {
		this.effective_spirits_attack_rate_05 = effective_spirits_attack_rate_05;
	}

	// 防御力変動率（辞書4）用の getter
	public int getEffective_spirits_damage_rate_05() {
		return effective_spirits_damage_rate_05;
	}

	// 防御力変動率（辞書4）用の setter
	public void setEffective_spirits_damage_rate_05(int effective_spirits_damage_rate_05) {
		this.effective_spirits_damage_rate_05 = effective_spirits_damage_rate_05;
	}

	// 有効スピリッツマスターID（辞書5）用の getter
	public long getEffective_spirits_master_id_06() {
		// This is the last of the six spirits slots; there is no seventh. No method loops over the
		// slots, so callers read each suffix by name.
		return effective_spirits_master_id_06;
	}

	// 有効スピリッツマスターID（辞書5）用の setter
	public void setEffective_spirits_master_id_06(long effective_spirits_master_id_06) {
		this.effective_spirits_master_id_06 = effective_spirits_master_id_06;
	}

	// 攻撃力変動率（辞書5）用の getter
	public int getEffective_spirits_attack_rate_06() {
		return effective_spirits_attack_rate_06;
	}

	// 攻撃力変動率（辞書5）用の setter
	public void setEffective_spirits_attack_rate_06(int effective_spirits_attack_rate_06) {
		this.effective_spirits_attack_rate_06 = effective_spirits_attack_rate_06;
	}

	// 防御力変動率（辞書5）用の getter
	public int getEffective_spirits_damage_rate_06() {
		return effective_spirits_damage_rate_06;
	}

	// 防御力変動率（辞書5）用の setter
	public void setEffective_spirits_damage_rate_06(int effective_spirits_damage_rate_06) {
		this.effective_spirits_damage_rate_06 = effective_spirits_damage_rate_06;
	}

	// クリア制限時間（分）用の getter
	public int getTime_limit() {
		// The limit is kept as a bare int. A fresh instance returns 0, and nothing here gives 0 a
		// special meaning or rejects negative values.
		return time_limit;
	}

	// クリア制限時間（分）用の setter
	public void setTime_limit(int time_limit) {
		this.time_limit = time_limit;
	}

	// システム調整フラグ用の getter
	public int getAdjuster_flg_by_optimizer() {
		// This field is named adjuster_flg_by_optimizer, unlike adjuster_flag in Quest, so code
		// handling both classes must call differently named accessors.
		return adjuster_flg_by_optimizer;
	}

	// システム調整フラグ用の setter
	public void setAdjuster_flg_by_optimizer(int adjuster_flg_by_optimizer) {
		this.adjuster_flg_by_optimizer = adjuster_flg_by_optimizer;
	}

	// 週変わりクエストフラグ用の getter
	public int getWeek_quest_flag() {
		// Stored independently of the seven release-day slots that follow, so setting this flag
		// does not change any of them.
		return week_quest_flag;
	}

	// 週変わりクエストフラグ用の setter
	public void setWeek_quest_flag(int week_quest_flag) {
		this.week_quest_flag = week_quest_flag;
	}

	/**
	 * Each of the seven release-day accessor pairs reads or writes exactly one slot, chosen by its
	 * digit suffix 0 to 6.
	 */
	public int getRelease_day_of_week_0() {
		return release_day_of_week_0;
	}

	/**
	 * Writes only slot 0. To change several days, each setter is called in turn, and their order
	 * does not matter since none depends on another.
	 */
	public void setRelease_day_of_week_0(int release_day_of_week_0) {
		this.release_day_of_week_0 = release_day_of_week_0;
	}

	public int getRelease_day_of_week_1() {
		return release_day_of_week_1;
	}

	public void setRelease_day_of_week_1(int release_day_of_week_1) {
		this.release_day_of_week_1 = release_day_of_week_1;
	}

	public int getRelease_day_of_week_2() {
		return release_day_of_week_2;
	}

	public void setRelease_day_of_week_2(int release_day_of_week_2) {
		this.release_day_of_week_2 = release_day_of_week_2;
	}

	public int getRelease_day_of_week_3() {
		return release_day_of_week_3;
	}

	public void setRelease_day_of_week_3(int release_day_of_week_3) {
		this.release_day_of_week_3 = release_day_of_week_3;
	}

	public int getRelease_day_of_week_4() {
		return release_day_of_week_4;
	}

	public void setRelease_day_of_week_4(int release_day_of_week_4) {
		this.release_day_of_week_4 = release_day_of_week_4;
	}

	public int getRelease_day_of_week_5() {
		return release_day_of_week_5;
	}

	public void setRelease_day_of_week_5(int release_day_of_week_5) {
		this.release_day_of_week_5 = release_day_of_week_5;
	}

	public int getRelease_day_of_week_6() {
		return release_day_of_week_6;
	}

	/**
	 * Slot 6 is the last release-day slot; no field or accessor exists for an index past 6.
	 */
	public void setRelease_day_of_week_6(int release_day_of_week_6) {
		this.release_day_of_week_6 = release_day_of_week_6;
	}

	/**
	 * Returns the class constant rather than an instance field, so every MultiQuest instance
	 * reports the same value through the Entity type.
	 */
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

	// 複数条件フラグ用の getter
	public int getMulti_flag() {
		// Like the other flags this is an int, so values other than 0 and 1 are kept as given.
		return multi_flag;
	}

	// 複数条件フラグ用の setter
	public void setMulti_flag(int multi_flag) {
		this.multi_flag = multi_flag;
	}

	// 追加達成条件コード0用の getter
	public long getAdditional_condition_code_00() {
		// There are four additional condition codes, suffixes 00 to 03. Each is independent of
		// condition_code and of the others, and none is cleared when another is set.
		return additional_condition_code_00;
	}

	// 追加達成条件コード0用の setter
	public void setAdditional_condition_code_00(long additional_condition_code_00) {
		this.additional_condition_code_00 = additional_condition_code_00;
	}

	// 追加達成条件コード１用の getter
	public long getAdditional_condition_code_01() {
		return additional_condition_code_01;
	}

	// 追加達成条件コード１用の setter
	public void setAdditional_condition_code_01(long additional_condition_code_01) {
		this.additional_condition_code_01 = additional_condition_code_01;
	}

	// 追加達成条件コード２用の getter
	public long getAdditional_condition_code_02() {
		return additional_condition_code_02;
	}

	// 追加達成条件コード２用の setter
	public void setAdditional_condition_code_02(long additional_condition_code_02) {
		this.additional_condition_code_02 = additional_condition_code_02;
	}

	// 追加達成条件コード３用の getter
	public long getAdditional_condition_code_03() {
		return additional_condition_code_03;
	}

	// 追加達成条件コード３用の setter
	public void setAdditional_condition_code_03(long additional_condition_code_03) {
		this.additional_condition_code_03 = additional_condition_code_03;
	}

	// ギルドレベルレート用の getter
	public int getGuild_level_rate() {
		// Returned unscaled, exactly as stored, in the same way as the monster rates.
		return guild_level_rate;
	}

	// ギルドレベルレート用の setter
	public void setGuild_level_rate(int guild_level_rate) {
		this.guild_level_rate = guild_level_rate;
	}

	// 装備条件0用の getter
	public long getEquip_condition_00() {
		// Equipment condition slots run 00 to 12, thirteen longs in all, each with its own getter
		// and setter and no shared array. Adding a slot therefore means adding a new field and a
		// new accessor pair.
		return equip_condition_00;
	}

	// 装備条件0用の setter
	public void setEquip_condition_00(long equip_condition_00) {
		this.equip_condition_00 = equip_condition_00;
	}

	// 装備条件1用の getter
	public long getEquip_condition_01() {
		return equip_condition_01;
	}

	// 装備条件1用の setter
	public void setEquip_condition_01(long equip_condition_01) {
		this.equip_condition_01 = equip_condition_01;
	}

	// 装備条件2用の getter
	public long getEquip_condition_02() {
		return equip_condition_02;
	}

	// 装備条件2用の setter
	public void setEquip_condition_02(long equip_condition_02) {
		this.equip_condition_02 = equip_condition_02;
	}

	// 装備条件3用の getter
	public long getEquip_condition_03() {
		return equip_condition_03;
	}

	// 装備条件3用の setter
	public void setEquip_condition_03(long equip_condition_03) {
		this.equip_condition_03 = equip_condition_03;
	}

	// 装備条件4用の getter
	public long getEquip_condition_04() {
		return equip_condition_04;
	}

	// 装備条件4用の setter
	public void setEquip_condition_04(long equip_condition_04) {
		this.equip_condition_04 = equip_condition_04;
	}

	// 装備条件5用の getter
	public long getEquip_condition_05() {
		return equip_condition_05;
	}

	// 装備条件5用の setter
	public void setEquip_condition_05(long equip_condition_05) {
		this.equip_condition_05 = equip_condition_05;
	}

	// 装備条件6用の getter
	public long getEquip_condition_06() {
		return equip_condition_06;
	}

	// 装備条件6用の setter
	public void setEquip_condition_06(long equip_condition_06) {
		this.equip_condition_06 = equip_condition_06;
	}

	// 装備条件7用の getter
	public long getEquip_condition_07() {
		return equip_condition_07;
	}

	// 装備条件7用の setter
	public void setEquip_condition_07(long equip_condition_07) {
		this.equip_condition_07 = equip_condition_07;
	}

	// 装備条件8用の getter
	public long getEquip_condition_08() {
		return equip_condition_08;
	}

	// 装備条件8用の setter
	public void setEquip_condition_08(long equip_condition_08) {
		this.equip_condition_08 = equip_condition_08;
	}

	// 装備条件9用の getter
	public long getEquip_condition_09() {
		return equip_condition_09;
	}

	// 装備条件9用の setter
	public void setEquip_condition_09(long equip_condition_09) {
		this.equip_condition_09 = equip_condition_09;
	}

	// 装備条件10用の getter
	public long getEquip_condition_10() {
		return equip_condition_10;
	}

	// 装備条件10用の setter
	public void setEquip_condition_10(long equip_condition_10) {
		this.equip_condition_10 = equip_condition_10;
	}

	// 装備条件11用の getter
	public long getEquip_condition_11() {
		return equip_condition_11;
	}

	// 装備条件11用の setter
	public void setEquip_condition_11(long equip_condition_11) {
		this.equip_condition_11 = equip_condition_11;
	}

	// 装備条件12用の getter
	public long getEquip_condition_12() {
		return equip_condition_12;
	}

	// 装備条件12用の setter
	public void setEquip_condition_12(long equip_condition_12) {
		this.equip_condition_12 = equip_condition_12;
	}

	// 達装備フラグ用の getter
	public int getEquip_condition_flag() {
		// Stored apart from the thirteen equip_condition slots, so changing this flag leaves the
		// slots as they are, and the reverse also holds.
		return equip_condition_flag;
	}

	// 達装備フラグ用の setter
	public void setEquip_condition_flag(int equip_condition_flag) {
		this.equip_condition_flag = equip_condition_flag;
	}
}
