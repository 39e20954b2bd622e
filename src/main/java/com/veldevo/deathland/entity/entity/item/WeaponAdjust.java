/*
 * Holds one row of weapon tuning values keyed by a long id, exposed through plain getters and
 * setters as an Entity with a serial version id. Range, suitable distance, deviation and
 * correction are stored as integers scaled by 100, with float accessors that divide them back.
 * Most combat values come in five numbered slots, 00 to 04. The index accessors at the end map an
 * index from 0 to 4 onto the matching slot field, so callers can pick a slot by number instead of
 * naming each field.
 */
package com.veldevo.deathland.entity.entity.item;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * アイテムパラメータ調整マスタのエンティティ
 *
 *
 */
public class WeaponAdjust implements Entity {

	/**
	 * Also returned by getSerialVersionUID, which overrides a member of Entity.
	 */
	private static final long serialVersionUID = 7241453770798527690L;

	/**
	 * アイテム共通マスタID
	 */
	private long id;

	/**
	 * モーションID
	 */
	private int motion_id;

	/**
	 * 最大射程
	 */
	private int max_range;

	/**
	 * 最少射程
	 */
	private int min_range;

	/**
	 * 適正距離
	 */
	private int suitable_distance;

	/**
	 * クリティカル発生確率
	 */
	private int critical_probability;

	/**
	 * クリティカル値
	 */
	private int critical_magnification;


	/**
	 * 攻撃速度
	 */
	private int attack_speed;


	/**
	 * 命中確率ブレ
	 */
	private int hit_deviation;


	/**
	 * 命中補正
	 */
	private int hit_correction;

	/**
	 * First of five slot groups: each index from 00 to 04 has a reception time, a gakutto time and
	 * an attack rate. These are read together by getReceptionTime, getGakuttoTime and
	 * getAttackRate with the same index.
	 */
	private long reception_time_00;

	private long gakutto_time_00;

	/**
	 * Stored as int but returned widened to long by getAttackRate.
	 */
	private int attack_rate_00;

	private long reception_time_01;

	private long gakutto_time_01;

	private int attack_rate_01;

	private long reception_time_02;

	private long gakutto_time_02;

	private int attack_rate_02;

	private long reception_time_03;

	private long gakutto_time_03;

	private int attack_rate_03;

	private long reception_time_04;

	private long gakutto_time_04;

	private int attack_rate_04;

	/**
	 * One cancel time per slot, read through getCancelTime with an index from 0 to 4.
	 */
	private long cancel_time_00;

	private long cancel_time_01;

	private long cancel_time_02;

	private long cancel_time_03;

	private long cancel_time_04;

	/**
	 * Each slot also has a knockback probability, a distance kept as a double rather than a scaled
	 * integer, and a stun time. Distance and stun time have index accessors; the probability does
	 * not.
	 */
	private int knock_back_probability_00;

	private double knock_back_distance_00;

	private long knock_back_stan_time_00;

	private int knock_back_probability_01;

	private double knock_back_distance_01;

	private long knock_back_stan_time_01;

	private int knock_back_probability_02;

	private double knock_back_distance_02;

	private long knock_back_stan_time_02;

	private int knock_back_probability_03;

	private double knock_back_distance_03;

	private long knock_back_stan_time_03;

	private int knock_back_probability_04;

	private double knock_back_distance_04;

	private long knock_back_stan_time_04;

	/**
	 * ノックバックでのスタン確率
	 */
	private int knock_back_stan_probability_00;

	/**
	 * ノックバックでのスタン確率
	 */
	private int knock_back_stan_probability_01;

	/**
	 * ノックバックでのスタン確率
	 */
	private int knock_back_stan_probability_02;

	/**
	 * ノックバックでのスタン確率
	 */
	private int knock_back_stan_probability_03;

	/**
	 * ノックバックでのスタン確率
	 */
	private int knock_back_stan_probability_04;

	/**
	 * Returns the id that setId stores; both override Entity members.
	 */
	@Override
	public long getId() {
		return this.id;
	}

	public int getMotion_id() {
		return motion_id;
	}

	/**
	 * Returns the raw value scaled by 100; getMax_range_to_float gives the divided value.
	 */
	public int getMax_range() {
		return max_range;
	}

	public int getMin_range() {
		return min_range;
	}

	public int getSuitable_distance() {
		return suitable_distance;
	}

	public int getCritical_probability() {
		return critical_probability;
	}

	public int getCritical_magnification() {
		return critical_magnification;
	}

	public int getAttack_speed() {
		return attack_speed;
	}

	public int getHit_deviation() {
		return hit_deviation;
	}

	public int getHit_correction() {
		return hit_correction;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public void setMotion_id(int motion_id) {
		this.motion_id = motion_id;
	}

	public void setMax_range(int max_range) {
		this.max_range = max_range;
	}

	public void setMin_range(int min_range) {
		this.min_range = min_range;
	}

	public void setSuitable_distance(int suitable_distance) {
		this.suitable_distance = suitable_distance;
	}

	public void setCritical_probability(int critical_probability) {
		this.critical_probability = critical_probability;
	}

	public void setCritical_magnification(int critical_magnification) {
		this.critical_magnification = critical_magnification;
	}

	public void setAttack_speed(int attack_speed) {
		this.attack_speed = attack_speed;
	}

	public void setHit_deviation(int hit_deviation) {
		this.hit_deviation = hit_deviation;
	}

	public void setHit_correction(int hit_correction) {
		this.hit_correction = hit_correction;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Divides the stored value scaled by 100, so 250 becomes 2.5f. Using the float literal 100f
	 * keeps the fraction, whereas dividing by int 100 would truncate 250 to 2.
	 */
	public float getMax_range_to_float() {
		return this.max_range / 100f;
	}

	/**
	 * Same scaling as getMax_range_to_float: a stored 50 gives 0.5f.
	 */
	public float getMin_range_to_float() {
		return this.min_range / 100f;
	}

	/**
	 * Same division by 100: a stored 120 gives about 1.2f, subject to float rounding.
	 */
	public float getSuitable_distance_to_float() {
		return this.suitable_distance / 100f;
	}

	/**
	 * A negative stored value stays negative, e.g. -30 gives -0.3f.
	 */
	public float getHit_deviation_to_float() {
		return this.hit_deviation / 100f;
	}

	/**
	 * Same division by 100; stored values larger in magnitude than 16777216 lose integer precision
	 * when converted to float.
	 */
	public float getHit_correction_to_float() {
		return this.hit_correction / 100f;
	}

	/*
	* Getter/Setter
	*/
	public long getReception_time_00() {
		return reception_time_00;
	}
	public void setReception_time_00(long reception_time_00) {
		this.reception_time_00 = reception_time_00;
	}
	public long getGakutto_time_00() {
		return gakutto_time_00;
	}
	public void setGakutto_time_00(long gakutto_time_00) {
		this.gakutto_time_00 = gakutto_time_00;
	}
	public int getAttack_rate_00() {
		return attack_rate_00;
	}
	public void setAttack_rate_00(int attack_rate_00) {
		this.attack_rate_00 = attack_rate_00;
	}
	public long getReception_time_01() {
		return reception_time_01;
	}
	public void setReception_time_01(long reception_time_01) {
		this.reception_time_01 = reception_time_01;
	}
	public long getGakutto_time_01() {
		return gakutto_time_01;
	}
	public void setGakutto_time_01(long gakutto_time_01) {
		this.gakutto_time_01 = gakutto_time_01;
	}
	public int getAttack_rate_01() {
		return attack_rate_01;
	}
	public void setAttack_rate_01(int attack_rate_01) {
		this.attack_rate_01 = attack_rate_01;
	}
	public long getReception_time_02() {
		return reception_time_02;
	}
	public void setReception_time_02(long reception_time_02) {
		this.reception_time_02 = reception_time_02;
	}
	public long getGakutto_time_02() {
		return gakutto_time_02;
	}
	public void setGakutto_time_02(long gakutto_time_02) {
		this.gakutto_time_02 = gakutto_time_02;
	}
	public int getAttack_rate_02() {
		return attack_rate_02;
	}
	public void setAttack_rate_02(int attack_rate_02) {
		this.attack_rate_02 = attack_rate_02;
	}
	public long getReception_time_03() {
		return reception_time_03;
	}
	public void setReception_time_03(long reception_time_03) {
		this.reception_time_03 = reception_time_03;
	}
	public long getGakutto_time_03() {
		return gakutto_time_03;
	}
	public void setGakutto_time_03(long gakutto_time_03) {
		this.gakutto_time_03 = gakutto_time_03;
	}
	public int getAttack_rate_03() {
		return attack_rate_03;
	}
	public void setAttack_rate_03(int attack_rate_03) {
		this.attack_rate_03 = attack_rate_03;
	}
	public long getReception_time_04() {
		return reception_time_04;
	}
	public void setReception_time_04(long reception_time_04) {
		this.reception_time_04 = reception_time_04;
	}
	public long getGakutto_time_04() {
		return gakutto_time_04;
	}
	public void setGakutto_time_04(long gakutto_time_04) {
		this.gakutto_time_04 = gakutto_time_04;
	}
	public int getAttack_rate_04() {
		return attack_rate_04;
	}
	public void setAttack_rate_04(int attack_rate_04) {
		this.attack_rate_04 = attack_rate_04;
	}
	public long getCancel_time_00() {
		return cancel_time_00;
	}
	public void setCancel_time_00(long cancel_time_00) {
		this.cancel_time_00 = cancel_time_00;
	}
	public long getCancel_time_01() {
		return cancel_time_01;
	}
	public void setCancel_time_01(long cancel_time_01) {
		this.cancel_time_01 = cancel_time_01;
	}
	public long getCancel_time_02() {
		return cancel_time_02;
	}
	public void setCancel_time_02(long cancel_time_02) {
		this.cancel_time_02 = cancel_time_02;
	}
	public long getCancel_time_03() {
		return cancel_time_03;
	}
	public void setCancel_time_03(long cancel_time_03) {
		this.cancel_time_03 = cancel_time_03;
	}
	public long getCancel_time_04() {
		return cancel_time_04;
	}
	public void setCancel_time_04(long cancel_time_04) {
		this.cancel_time_04 = cancel_time_04;
	}
	/**
	 * No index accessor reads knock_back_probability, so these per-slot getters are the only way
	 * to read it.
	 */
	public int getKnock_back_probability_00() {
		return knock_back_probability_00;
	}
	public void setKnock_back_probability_00(int knock_back_probability_00) {
		this.knock_back_probability_00 = knock_back_probability_00;
	}
	public double getKnock_back_distance_00() {
		return knock_back_distance_00;
	}
	public void setKnock_back_distance_00(double knock_back_distance_00) {
		this.knock_back_distance_00 = knock_back_distance_00;
	}
	public long getKnock_back_stan_time_00() {
		return knock_back_stan_time_00;
	}
	public void setKnock_back_stan_time_00(long knock_back_stan_time_00) {
		this.knock_back_stan_time_00 = knock_back_stan_time_00;
	}
	public int getKnock_back_probability_01() {
		return knock_back_probability_01;
	}
	public void setKnock_back_probability_01(int knock_back_probability_01) {
		this.knock_back_probability_01 = knock_back_probability_01;
	}
	public double getKnock_back_distance_01() {
		return knock_back_distance_01;
	}
	public void setKnock_back_distance_01(double knock_back_distance_01) {
		this.knock_back_distance_01 = knock_back_distance_01;
	}
	public long getKnock_back_stan_time_01() {
		return knock_back_stan_time_01;
	}
	public void setKnock_back_stan_time_01(long knock_back_stan_time_01) {
		this.knock_back_stan_time_01 = knock_back_stan_time_01;
	}
	public int getKnock_back_probability_02() {
		return knock_back_probability_02;
	}
	public void setKnock_back_probability_02(int knock_back_probability_02) {
		this.knock_back_probability_02 = knock_back_probability_02;
	}
	public double getKnock_back_distance_02() {
		return knock_back_distance_02;
	}
	public void setKnock_back_distance_02(double knock_back_distance_02) {
		this.knock_back_distance_02 = knock_back_distance_02;
	}
	public long getKnock_back_stan_time_02() {
		return knock_back_stan_time_02;
	}
	public void setKnock_back_stan_time_02(long knock_back_stan_time_02) {
		this.knock_back_stan_time_02 = knock_back_stan_time_02;
	}
	public int getKnock_back_probability_03() {
		return knock_back_probability_03;
	}
	public void setKnock_back_probability_03(int knock_back_probability_03) {
		this.knock_back_probability_03 = knock_back_probability_03;
	}
	public double getKnock_back_distance_03() {
		return knock_back_distance_03;
	}
	public void setKnock_back_distance_03(double knock_back_distance_03) {
		this.knock_back_distance_03 = knock_back_distance_03;
	}
	public long getKnock_back_stan_time_03() {
		return knock_back_stan_time_03;
	}
	public void setKnock_back_stan_time_03(long knock_back_stan_time_03) {
		this.knock_back_stan_time_03 = knock_back_stan_time_03;
	}
	public int getKnock_back_probability_04() {
		return knock_back_probability_04;
	}
	public void setKnock_back_probability_04(int knock_back_probability_04) {
		this.knock_back_probability_04 = knock_back_probability_04;
	}
	public double getKnock_back_distance_04() {
		return knock_back_distance_04;
	}
	public void setKnock_back_distance_04(double knock_back_distance_04) {
		this.knock_back_distance_04 = knock_back_distance_04;
	}
	public long getKnock_back_stan_time_04() {
		return knock_back_stan_time_04;
	}
	public void setKnock_back_stan_time_04(long knock_back_stan_time_04) {
		this.knock_back_stan_time_04 = knock_back_stan_time_04;
	}
	/**
	 * The five stun probabilities are also reachable by slot number through
	 * getKnockBackStanProbability.
	 */
	public int getKnock_back_stan_probability_00() {
		return knock_back_stan_probability_00;
	}
	public void setKnock_back_stan_probability_00(int knock_back_stan_probability_00) {
		this.knock_back_stan_probability_00 = knock_back_stan_probability_00;
	}
	public int getKnock_back_stan_probability_01() {
		return knock_back_stan_probability_01;
	}
	public void setKnock_back_stan_probability_01(int knock_back_stan_probability_01) {
		this.knock_back_stan_probability_01 = knock_back_stan_probability_01;
	}
	public int getKnock_back_stan_probability_02() {
		return knock_back_stan_probability_02;
	}
	public void setKnock_back_stan_probability_02(int knock_back_stan_probability_02) {
		this.knock_back_stan_probability_02 = knock_back_stan_probability_02;
	}
	public int getKnock_back_stan_probability_03() {
		return knock_back_stan_probability_03;
	}
	public void setKnock_back_stan_probability_03(int knock_back_stan_probability_03) {
		this.knock_back_stan_probability_03 = knock_back_stan_probability_03;
	}
	public int getKnock_back_stan_probability_04() {
		return knock_back_stan_probability_04;
	}
	public void setKnock_back_stan_probability_04(int knock_back_stan_probability_04) {
		this.knock_back_stan_probability_04 = knock_back_stan_probability_04;
	}

	/*
	* Public Methods
	*/

	/**
	 * 受付時間の取得。
	 *
	 * @param _idx 配列指定のためのインデックス。
	 * @return 受付時間。
	 */
	public long getReceptionTime(int _idx) {
		// Zero is the fallback, so an index outside 0 to 4, including negatives, returns 0 rather
		// than throwing. Callers cannot tell that case from a slot that really holds 0.
		long rc = 0;

		// Each case copies one numbered field, e.g. index 2 returns reception_time_02. Adding a
		// sixth slot needs a new field and a new case here and in every sibling accessor.
		switch(_idx) {
		case 0: rc = reception_time_00; break;
		case 1: rc = reception_time_01; break;
		case 2: rc = reception_time_02; break;
		case 3: rc = reception_time_03; break;
		case 4: rc = reception_time_04; break;
		}

		return rc;
	}

	/**
	 * ガクッと時間の取得。
	 *
	 * @param _idx 配列指定のためのインデックス。
	 * @return ガクッと時間。
	 */
	public long getGakuttoTime(int _idx) {
		// As in getReceptionTime, an out-of-range index yields 0.
		long rc = 0;

		switch(_idx) {
		case 0: rc = gakutto_time_00; break;
		case 1: rc = gakutto_time_01; break;
		case 2: rc = gakutto_time_02; break;
		case 3: rc = gakutto_time_03; break;
		case 4: rc = gakutto_time_04; break;
		}

		return rc;
	}

	/**
	 * 攻撃比の取得。
	 *
	 * @param _idx 配列指定のためのインデックス。
	 * @return 攻撃比。
	 */
	public long getAttackRate(int _idx) {
		// The int fields widen to long on assignment, so an attack_rate_01 of 150 returns 150L;
		// out-of-range indexes give 0.
		long rc = 0;

		switch(_idx) {
		case 0: rc = attack_rate_00; break;
		case 1: rc = attack_rate_01; break;
		case 2: rc = attack_rate_02; break;
		case 3: rc = attack_rate_03; break;
		case 4: rc = attack_rate_04; break;
		}

		return rc;
	}

	/**
	 * キャンセル時間の取得。
	 *
	 * @param _idx 配列指定のためのインデックス。
	 * @return キャンセル時間。
	 */
	public long getCancelTime(int _idx) {
		// Index 4 returns cancel_time_04; anything outside 0 to 4 returns 0.
		long rc = 0;

		switch(_idx) {
		case 0: rc = cancel_time_00; break;
		case 1: rc = cancel_time_01; break;
		case 2: rc = cancel_time_02; break;
		case 3: rc = cancel_time_03; break;
		case 4: rc = cancel_time_04; break;
		}

		return rc;
	}

	/**
	 * ノックバック距離の取得。
	 *
	 * @param _idx 配列指定のためのインデックス。
	 * @return ノックバック距離。
	 */
	public double getKnockBackDistance(int _idx) {
		// Uses a double result so the stored distance comes back with its fraction intact; an
		// out-of-range index returns 0.0.
		double rc = 0;

		switch(_idx) {
		case 0: rc = knock_back_distance_00; break;
		case 1: rc = knock_back_distance_01; break;
		case 2: rc = knock_back_distance_02; break;
		case 3: rc = knock_back_distance_03; break;
		case 4: rc = knock_back_distance_04; break;
		}

		return rc;
	}

	/**
	 * ノックバックでのスタン時間の取得。
	 *
	 * @param _idx 配列指定のためのインデックス。
	 * @return ノックバックでのスタン時間。
	 */
	public long getKnockBackStanTime(int _idx) {
		// Index 0 returns knock_back_stan_time_00; indexes outside 0 to 4 match no case and return
		// 0.
		long rc = 0;

		switch(_idx) {
		case 0: rc = knock_back_stan_time_00; break;
		case 1: rc = knock_back_stan_time_01; break;
		case 2: rc = knock_back_stan_time_02; break;
		case 3: rc = knock_back_stan_time_03; break;
		case 4: rc = knock_back_stan_time_04; break;
		}

		return rc;
	}

	/**
	 * ノックバックでのスタン確率の取得。
	 *
	 * @param _idx 配列指定のためのインデックス。
	 * @return ノックバックでのスタン確率。
	 */
	public int getKnockBackStanProbability(int _idx) {
		// Returns int like the fields it reads, unlike getAttackRate, which widens to long; an
		// out-of-range index gives 0.
		int rc = 0;

		switch(_idx) {
		case 0: rc = knock_back_stan_probability_00; break;
		case 1: rc = knock_back_stan_probability_01; break;
		case 2: rc = knock_back_stan_probability_02; break;
		case 3: rc = knock_back_stan_probability_03; break;
		case 4: rc = knock_back_stan_probability_04; break;
		}

		return rc;
	}

}
