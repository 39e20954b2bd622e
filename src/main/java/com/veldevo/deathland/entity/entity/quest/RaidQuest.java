/*
 * Holds one row of battle settings for a quest as a serializable Entity, with plain getters and
 * setters and no logic. A row carries the owning quest id, an enabled flag, start and end times,
 * fog colour and distances, a prelude value, four drop box ids, and week group, level, base point
 * and free values. Nothing here validates or converts a value, so each one reaches callers exactly
 * as it was set.
 */
package com.veldevo.deathland.entity.entity.quest;

import com.veldevo.deathland.entity.entity.Entity;

/**
 *
 * バトル情報
 *
 */
@SuppressWarnings("serial")
public class RaidQuest implements Entity {

	private static final long serialVersionUID = -7273539676342487699L;

	long id;
	long quest_master_id;
	/**
	 * The enabled value is an int flag that this class stores without interpreting it.
	 */
	int enabled;
	/**
	 * The start and end times are kept as raw strings with no parsing here, so any caller that
	 * compares times must parse them itself.
	 */
	String start_time;
	String end_time;
	
	/**
	 * The three colour channels and the two fog distances are stored unchecked. Nothing here
	 * clamps a channel or ensures that the minimum distance is below the maximum.
	 */
	float fog_r;
	float fog_g;
	float fog_b;
	float fog_min_dist;
	float fog_max_dist;
	/**
	 * The prelude value is an int that this class only stores.
	 */
	int prelude;
	
	/**
	 * The four drop box ids are separate fields rather than an array, so a caller that needs all
	 * of them reads each getter in turn.
	 */
	long drop_box_id_00;
	long drop_box_id_01;
	long drop_box_id_02;
	long drop_box_id_03;
	
	int week_group;
	int level;
	int base_point;
	/**
	 * The free value is an int flag rather than a boolean, and its meaning is left to callers.
	 */
	int free;

	@Override
	public long getId() {
		return id;
	}
	
	@Override
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return クエスト全体のid
	 */
	public long getQuest_master_id() {
		return quest_master_id;
	}

	/**
	 * @param quest_master_id セットするクエスト全体のid
	 */
	public void setQuest_master_id(long quest_master_id) {
		this.quest_master_id = quest_master_id;
	}

	/**
	 * @return 有効フラグ
	 */
	public int getEnabled() {
		return enabled;
	}

	/**
	 * @param enabled セットする有効フラグ
	 */
	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return 開始時間
	 */
	public String getStart_time() {
		return start_time;
	}

	/**
	 * @param start_time セットする開始時間
	 */
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	/**
	 * @return 終了時間
	 */
	public String getEnd_time() {
		return end_time;
	}

	/**
	 * @param end_time セットする終了時間
	 */
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	
	public float getFog_r() {
		return fog_r;
	}

	public void setFog_r(float fog_r) {
		this.fog_r = fog_r;
	}

	public float getFog_g() {
		return fog_g;
	}

	public void setFog_g(float fog_g) {
		this.fog_g = fog_g;
	}

	public float getFog_b() {
		return fog_b;
	}

	public void setFog_b(float fog_b) {
		this.fog_b = fog_b;
	}

	public float getFog_min_dist() {
		return fog_min_dist;
	}

	public void setFog_min_dist(float fog_min_dist) {
		this.fog_min_dist = fog_min_dist;
	}

	public float getFog_max_dist() {
		return fog_max_dist;
	}

	public void setFog_max_dist(float fog_max_dist) {
		this.fog_max_dist = fog_max_dist;
	}

	public int getPrelude() {
		return prelude;
	}

	public void setPrelude(int prelude) {
		this.prelude = prelude;
	}

	/**
	 * @return drop_box_id_00
	 */
	public long getDrop_box_id_00() {
		return drop_box_id_00;
	}

	/**
	 * @param drop_box_id_00 セットする drop_box_id_00
	 */
	public void setDrop_box_id_00(long drop_box_id_00) {
		this.drop_box_id_00 = drop_box_id_00;
	}

	/**
	 * @return drop_box_id_01
	 */
	public long getDrop_box_id_01() {
		return drop_box_id_01;
	}

	/**
	 * @param drop_box_id_01 セットする drop_box_id_01
	 */
	public void setDrop_box_id_01(long drop_box_id_01) {
		this.drop_box_id_01 = drop_box_id_01;
	}

	/**
	 * @return drop_box_id_02
	 */
	public long getDrop_box_id_02() {
		return drop_box_id_02;
	}

	/**
	 * @param drop_box_id_02 セットする drop_box_id_02
	 */
	public void setDrop_box_id_02(long drop_box_id_02) {
		this.drop_box_id_02 = drop_box_id_02;
	}

	/**
	 * @return drop_box_id_03
	 */
	public long getDrop_box_id_03() {
		return drop_box_id_03;
	}

	/**
	 * @param drop_box_id_03 セットする drop_box_id_03
	 */
	public void setDrop_box_id_03(long drop_box_id_03) {
		this.drop_box_id_03 = drop_box_id_03;
	}

	/**
	 * @return 復刻期間を表す数字 
	 */
	public int getWeek_group() {
		return week_group;
	}

	/**
	 * @param week_group セットする復刻期間を表す数字 
	 */
	public void setWeek_group(int week_group) {
		this.week_group = week_group;
	}

	/**
	 * @return クエストレベル
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @param level セットするクエストレベル
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * @return ベースポイント
	 */
	public int getBase_point() {
		return base_point;
	}

	/**
	 * @param base_point セットするベースポイント
	 */
	public void setBase_point(int base_point) {
		this.base_point = base_point;
	}

	/**
	 * @return 回復チケット発行フラグ
	 */
	public int getFree() {
		return free;
	}

	/**
	 * @param free セットする回復チケット発行フラグ
	 */
	public void setFree(int free) {
		this.free = free;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
