/*
 * Loads battle tuning values from BattleSystemPropertyFacade into one shared instance, and uses a
 * loaded flag to keep readers and loaders apart. setProperties first waits until the flag is
 * false, then reads and converts every key, and finally sets the flag to true. Each getter waits
 * until the flag is true. A reload therefore needs setLoaded(false) before setProperties, and
 * getters called in between stall, polling every 50 ms. Integer keys are cast to int, flag keys
 * are true only when the stored value equals 1, and motion keys are divided by 1000 into floats.
 */
package com.veldevo.deathland.system;

import com.veldevo.deathland.entity.facade.system.BattleSystemPropertyFacade;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.LoadFlag;

/**
 * バトルシステムで使用する各種パラメータ。
 *
 */
public class BattleSystemProperties {

	/**
	 * Motion values hold the stored value divided by 1000, so a stored 1500 is kept as 1.5f.
	 */
	private float largeHitMotion00;
    private float largeHitMotion01;
    private float smallHitMotion00;
    private float smallHitMotion01;
    private float recoveryMotionValue;

	/**
	 * The one shared instance is created in the static block, and the private constructor stops
	 * any others from being made.
	 */
	private static BattleSystemProperties self;

	static {
		self = new BattleSystemProperties();
	}

	/**
	 * Combo durations and sizes for each ring, cast to int from the facade's values by
	 * setProperties.
	 */
	private int comboDurationForLRing00;
	private int comboDurationForMRing00;
	private int comboDurationForSRing00;
	private int comboDurationForMRing01;
	private int comboDurationForSRing01;
	private int comboDurationForSRing02;
	private int comboSizeForLRing00;
	private int comboSizeForMRing00;
	private int comboSizeForSRing00;
	private int comboSizeForMRing01;
	private int comboSizeForSRing01;
	private int comboSizeForSRing02;
	private int monsterAdditionalActiveSkillMaxNum;
	private int newBattleCalculateEnableThird;


	/**
	 * These are true only when the stored value is exactly 1; 0, 2 or any other value gives false.
	 */
	private boolean enableNewComboRing;
	private boolean enableComboIgnoreTarget;

	/**
	 * This is the flag both wait loops poll; setProperties sets it to true, and setLoaded can
	 * clear it again.
	 */
	protected LoadFlag loadFlag = new LoadFlag();

	private BattleSystemProperties() {
	}

	public static BattleSystemProperties get() {
		return self;
	}

	/**
	 * Passing true releases the getters waiting in waitUntilLoaded; passing false makes later
	 * getters block and lets a waiting setProperties go ahead.
	 */
	public void setLoaded(boolean loaded) {
		loadFlag.setLoaded(loaded);
		if (LogUtil.isEnable()) {
			String str = loaded ? "battle system properties may now be used" : "battle system properties are now blocked";
			LogUtil.logi(getClass().getSimpleName(), str);
		}
	}

	public boolean isLoaded() {
		return loadFlag.isLoaded();
	}

	/**
	 * Returns at once when the values are loaded; otherwise it sleeps 50 ms at a time until
	 * another thread sets the flag. An interrupt is printed, and the loop keeps waiting.
	 */
	private void waitUntilLoaded() {
		if (!isLoaded()) {
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "waiting for battle system properties to be loaded");
			}
			do {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (!isLoaded());
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "done waiting for battle system properties to be loaded");
			}
		}
	}

	/**
	 * Mirror of waitUntilLoaded: it blocks while the flag is true, so a second load waits for some
	 * other thread to call setLoaded(false).
	 */
	private void waitUntilUnloaded() {
		if (isLoaded()) {
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "waiting for battle system properties to be unloaded");
			}
			do {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (isLoaded());
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "done waiting for battle system properties to be unloaded");
			}
		}
	}

	/**
	 * バトルシステムパラメーターを取得してセットします。
	 */
	public void setProperties() {
		// While the values are marked loaded this blocks, so fields are never overwritten while
		// getters are released.
		waitUntilUnloaded();

		BattleSystemPropertyFacade facade = BattleSystemPropertyFacade.get();

		this.comboDurationForLRing00 = (int)facade.getProperty("combo_duration_for_l_ring_00");
		this.comboDurationForMRing00 = (int)facade.getProperty("combo_duration_for_m_ring_00");
		this.comboDurationForSRing00 = (int)facade.getProperty("combo_duration_for_s_ring_00");
		this.comboDurationForMRing01 = (int)facade.getProperty("combo_duration_for_m_ring_01");
		this.comboDurationForSRing01 = (int)facade.getProperty("combo_duration_for_s_ring_01");
		this.comboDurationForSRing02 = (int)facade.getProperty("combo_duration_for_s_ring_02");
		this.comboSizeForLRing00 = (int)facade.getProperty("combo_size_for_l_ring_00");
		this.comboSizeForMRing00 = (int)facade.getProperty("combo_size_for_m_ring_00");
		this.comboSizeForSRing00 = (int)facade.getProperty("combo_size_for_s_ring_00");
		this.comboSizeForMRing01 = (int)facade.getProperty("combo_size_for_m_ring_01");
		this.comboSizeForSRing01 = (int)facade.getProperty("combo_size_for_s_ring_01");
		this.comboSizeForSRing02 = (int)facade.getProperty("combo_size_for_s_ring_02");
		// This is a flag key: it is true only for a stored 1.
		this.enableNewComboRing = facade.getProperty("enable_new_combo_ring") == 1L;
        this.monsterAdditionalActiveSkillMaxNum = (int)facade.getProperty("monster_additional_active_skill_max_num");
        this.newBattleCalculateEnableThird = (int)facade.getProperty("new_battle_calculate_enable_third");
        this.enableComboIgnoreTarget = facade.getProperty("enable_combo_ignore_target") == 1L;

		// Division by 1000.0f is done in float arithmetic, so a stored 250 becomes 0.25f rather
		// than being truncated to 0.
		this.largeHitMotion00 = facade.getProperty("large_hit_motion_00") / 1000.0f;
        this.largeHitMotion01 = facade.getProperty("large_hit_motion_01") / 1000.0f;
        this.smallHitMotion00 = facade.getProperty("small_hit_motion_00") / 1000.0f;
        this.smallHitMotion01 = facade.getProperty("small_hit_motion_01") / 1000.0f;
        this.recoveryMotionValue = facade.getProperty("recovery_motion_value") / 1000.0f;
		// The flag is set only after every field is written, so a released getter never sees a
		// half-filled set.
		setLoaded(true);
	}

	/**
	 * コンボ持続時間。
	 * @return
	 */
	public int getComboDurationForLRing00() {
		// Like every getter here, this blocks the caller until the first setProperties has
		// finished.
		waitUntilLoaded();
		return comboDurationForLRing00;
	}

	/**
	 * コンボ持続時間。
	 * @return
	 */
	public int getComboDurationForMRing00() {
		waitUntilLoaded();
		return comboDurationForMRing00;
	}

	/**
	 * コンボ持続時間。
	 * @return
	 */
	public int getComboDurationForSRing00() {
		waitUntilLoaded();
		return comboDurationForSRing00;
	}

	/**
	 * コンボ持続時間。
	 * @return
	 */
	public int getComboDurationForMRing01() {
		waitUntilLoaded();
		return comboDurationForMRing01;
	}

	/**
	 * コンボ持続時間。
	 * @return
	 */
	public int getComboDurationForSRing01() {
		waitUntilLoaded();
		return comboDurationForSRing01;
	}

	/**
	 * コンボ持続時間。
	 * @return
	 */
	public int getComboDurationForSRing02() {
		waitUntilLoaded();
		return comboDurationForSRing02;
	}

	/**
	 * 最大コンボサイズ。
	 * @return
	 */
	public int getComboSizeForLRing00() {
		waitUntilLoaded();
		return comboSizeForLRing00;
	}

	/**
	 * 最大コンボサイズ。
	 * @return
	 */
	public int getComboSizeForMRing00() {
		waitUntilLoaded();
		return comboSizeForMRing00;
	}

	/**
	 * 最大コンボサイズ。
	 * @return
	 */
	public int getComboSizeForSRing00() {
		waitUntilLoaded();
		return comboSizeForSRing00;
	}

	/**
	 * 最大コンボサイズ。
	 * @return
	 */
	public int getComboSizeForMRing01() {
		waitUntilLoaded();
		return comboSizeForMRing01;
	}

	/**
	 * 最大コンボサイズ。
	 * @return
	 */
	public int getComboSizeForSRing01() {
		waitUntilLoaded();
		return comboSizeForSRing01;
	}

	/**
	 * 最大コンボサイズ。
	 * @return
	 */
	public int getComboSizeForSRing02() {
		waitUntilLoaded();
		return comboSizeForSRing02;
	}

	public boolean isEnableNewComboRing() {
		waitUntilLoaded();
		return this.enableNewComboRing;
	}

	public int getMonsterAdditionalActiveSkillMaxNum() {
		waitUntilLoaded();
		return this.monsterAdditionalActiveSkillMaxNum;
	}

	public int getNewBattleCalculateEnableThird() {
		waitUntilLoaded();
		return this.newBattleCalculateEnableThird;
	}

	public boolean isEnableComboIgnoreTarget() {
		waitUntilLoaded();
		return this.enableComboIgnoreTarget;
	}

	public float getLargeHitMotion00() {
        waitUntilLoaded();
        return this.largeHitMotion00;
    }

    public float getLargeHitMotion01() {
        waitUntilLoaded();
        return this.largeHitMotion01;
    }

    public float getSmallHitMotion00() {
        waitUntilLoaded();
        return this.smallHitMotion00;
    }

    public float getSmallHitMotion01() {
        waitUntilLoaded();
        return this.smallHitMotion01;
    }

    public float getRecoveryMotionValue() {
        waitUntilLoaded();
        return this.recoveryMotionValue;
    }
}
