/*
 * Singleton holding four rescue costs: OD and spirit stones, each for rescuing one and for
 * rescuing all. Values start at 0 and are stored ints with no checks. Callers set them singly or
 * through setNeedAllRescueCost before the getters are read.
 */
package com.veldevo.deathland.character.player;

public class UserRescueCostManager {
	/**
	 * Created once, eagerly; get returns this same instance every time.
	 */
	private static final UserRescueCostManager self = new UserRescueCostManager();

	/** 個別救出に必要なOD */
	private int needRescueOdOne = 0;
	/** 一括救出に必要なOD */
	private int needRescueOdAll = 0;
	/** 個別救出に必要な精霊石 */
	private int needRescueSpiritOne = 0;
	/** 一括救出に必要な精霊石 */
	private int needRescueSpiritAll = 0;

	public static UserRescueCostManager get() {
		return self;
	}

	/**
	 * @return 個別救出に必要なOD
	 */
	public int getNeedRescueOdOne() {
		return needRescueOdOne;
	}

	/**
	 * @param needRescueOdOne
	 *            個別救出に必要なOD
	 */
	public void setNeedRescueOdOne(int needRescueOdOne) {
		this.needRescueOdOne = needRescueOdOne;
	}

	/**
	 * @return 一括救出に必要なOD
	 */
	public int getNeedRescueOdAll() {
		return needRescueOdAll;
	}

	/**
	 * @param needRescueOdAll
	 *            一括救出に必要なOD
	 */
	public void setNeedRescueOdAll(int needRescueOdAll) {
		this.needRescueOdAll = needRescueOdAll;
	}

	/**
	 * @return 個別救出に必要な精霊石
	 */
	public int getNeedRescueSpiritOne() {
		return needRescueSpiritOne;
	}

	/**
	 * @param needRescueSpiritOne
	 *            個別救出に必要な精霊石
	 */
	public void setNeedRescueSpiritOne(int needRescueSpiritOne) {
		this.needRescueSpiritOne = needRescueSpiritOne;
	}

	/**
	 * @return 一括救出に必要な精霊石
	 */
	public int getNeedRescueSpiritAll() {
		return needRescueSpiritAll;
	}

	/**
	 * @param needRescueSpiritAll
	 *            一括救出に必要な精霊石
	 */
	public void setNeedRescueSpiritAll(int needRescueSpiritAll) {
		this.needRescueSpiritAll = needRescueSpiritAll;
	}

	/**
	 * 全ての救出コスト設定
	 *
	 * @param needRescueOdOne
	 *            個別救出に必要なOD
	 * @param needRescueOdAll
	 *            一括救出に必要なOD
	 * @param needRescueSpiritOne
	 *            個別救出に必要な精霊石
	 * @param needRescueSpiritAll
	 *            一括救出に必要な精霊石
	 */
	public void setNeedAllRescueCost(int needRescueOdOne, int needRescueOdAll,
			int needRescueSpiritOne, int needRescueSpiritAll) {
		// The order is OD for one, OD for all, spirit stones for one, spirit stones for all. All
		// four are int, so the compiler cannot catch a swapped pair.
		this.needRescueOdOne = needRescueOdOne;
		this.needRescueOdAll = needRescueOdAll;
		this.needRescueSpiritOne = needRescueSpiritOne;
		this.needRescueSpiritAll = needRescueSpiritAll;
	}
}
