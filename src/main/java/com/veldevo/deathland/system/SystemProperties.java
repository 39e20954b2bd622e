/*
 * Keeps one process-wide snapshot of numeric and text settings read from SystemPropertyFacade,
 * reached through the shared instance that get() returns. setProperties first blocks until the
 * load flag reads unloaded. It then copies each key into a field, turning nonzero values into true
 * and scaling some integers into floats, fills the shared cutin camera settings, and finally
 * raises the flag. Most getters poll that flag and block until a load has finished, so a thread
 * can ask for a value before the load has run; a few return a fallback or the raw field without
 * waiting. A reload needs setLoaded(false) before setProperties, because setProperties waits for
 * the flag to drop.
 */
package com.veldevo.deathland.system;

import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.mmoframework.gl3d.camera.FollowCameraSettings;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.LoadFlag;

public class SystemProperties {

	/**
	 * Created eagerly when the class initializes, so get() hands every thread the same object
	 * without locking; the private constructor below keeps it the only instance.
	 */
	private static SystemProperties self = new SystemProperties();

	private SystemProperties() {
	}

	/**
	 * Getting the instance never waits for a load; only the getters that call waitUntilLoaded do.
	 */
	public static SystemProperties get() {
		return self;
	}

	/**
	 * Shared gate between setProperties and the getters: getters wait while it reads unloaded, and
	 * setProperties waits while it reads loaded. Its starting value is whatever LoadFlag gives a
	 * new instance.
	 */
	protected LoadFlag loadFlag = new LoadFlag();

	/**
	 * Public so that a caller can clear the flag before a reload; passing false makes the waiting
	 * getters block again until the next setProperties finishes. The state change is logged only
	 * when logging is on.
	 */
	public void setLoaded(boolean loaded) {
		loadFlag.setLoaded(loaded);
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(),
					loaded ? "system properties may now be used" : "system properties are now blocked");
		}
	}

	/**
	 * Non-blocking check, so a caller can test for a finished load instead of calling a getter
	 * that would wait.
	 */
	public boolean isLoaded() {
		return loadFlag.isLoaded();
	}

	/**
	 * Polls every 50 ms rather than being woken, so a getter can return up to about 50 ms after
	 * the flag is raised. Only another call to setLoaded(true), normally at the end of
	 * setProperties, ends the wait, so a thread must not call a waiting getter before it runs
	 * setProperties itself.
	 */
	private void waitUntilLoaded() {
		// Checking once before the loop keeps the already-loaded case free of logging and
		// sleeping.
		if (!isLoaded()) {
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "waiting for system properties to be loaded");
			}
			do {
				// An interrupt only prints its stack trace and the loop keeps polling, so
				// interrupting the thread does not end the wait.
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (!isLoaded());
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "done waiting for system properties to be loaded");
			}
		}
	}

	/**
	 * Used only by setProperties: it holds a new load back until the flag has been cleared, so
	 * fields are rewritten only while the waiting getters are held back.
	 */
	private void waitUntilUnloaded() {

		if (isLoaded()) {
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "waiting for system properties to be unloaded");
			}
			// Spins until another thread calls setLoaded(false); nothing in setProperties clears
			// the flag itself.
			do {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (isLoaded());
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "done waiting for system properties to be unloaded");
			}
		}

	}

	/**
	 * Each field from here to targetScenarioDOFDistance is written only in setProperties and keeps
	 * the Java default (false, 0 or null) until then.
	 */
	private boolean worldDivideEnabled;

	private boolean switchKvsToCharaId;

	private long startMapMasterId;

	private int heldSpiritMax;

	private long soulSpiritsAddId;

	private boolean chatNGWordCheckEnabled;

	private boolean forceWorldSelectAfterBattle;

	private boolean newKvsEnabled;

	/**
	 * Scaled by 0.005 from the stored integer, so a stored 200 gives 1.0 and a stored 100 gives
	 * 0.5.
	 */
	private float playerSize;

	/**
	 * Scaled by 0.01 rather than the 0.005 that playerSize uses, so a stored 100 gives 1.0.
	 */
	private float enemyPlayerSize;

	private boolean metapsEnabled;

	private int termsVersion;

	private int webPageVersion;

	private int informationVersion;

	/**
	 * Filled from the text of a record fetched by a fixed id rather than by a key name, unlike the
	 * numeric fields; gachaUrl and menuGachaUrl are filled the same way.
	 */
	private String informationUrl;

	private boolean spiritNewAttribute;

	private boolean onePlayerPauseEnabled;

	private int heldBagItemMax;

	private long prayerPlaceMapMasterId;

	private int forgeWeaponV141;

	private int utsusemiRentalV144;

	private boolean enableContinue;

	private int botUseTimeLimitRare3;

	private int botUseTimeLimitRare2;

	private int botUseTimeLimitRare1;

	private int botUseTimeLimitSame;

	private int botUseTimeLimitLess;

	private boolean utsusemiRentalV145;

	private boolean itemOrganizeEnable;

	private int botUseTimeLimitLevel15;

	private int botUseTimeLimitLevel10;

	private int botUseTimeLimitLevel5;

	private int botUseTimeLimitLevel0;

	/**
	 * Kept as the raw int rather than turned into a boolean, so callers compare the stored value
	 * themselves; the other int fields whose names start with enable or disable are kept the same
	 * way.
	 */
	private int guildEnable;

	private int disableInviteIdFunctionVersion;

	private int heldBagItemMin;

	private int heldSpiritMin;

	private int bagItemExtendNum;

	private int heldSpiritExtendNum;

	/**
	 * The opacity and fade fields are stored as hundredths, so a stored 80 becomes 0.8.
	 */
	private float spiritOpacityMin;

	private float spiritOpacityMax;

	private float spiritFadeDistanceMin;

	private float spiritFadeDistanceMax;

	private long hospitalMap;

	private boolean sendConversionAfterMovie;

	private boolean enableEnemyClip;

	private float enemyClipDistance;

	private int guildMakeLevel;

	private long guildMakeMoney;

	private int guildPointExchangeRate;

	private int enableGuildEdit;

	private long guildroomMap;

	private int guildEnableSecond;

	private int enableGuildEmblem;

	private long myroomMap;

	private long adminGuildId;

	private int enableManageMonsterId;

	private int enableNewBotUsePollutionCalculation;

	private long hospitalMmoMap;

	private int insertDuration;

	private int insertDistance;

	private int gachaStatus;

	private String gachaUrl;

	private int spiritDeathInvincible;

	private int enableNewSpiritEvolveCost;

	private int enableDummyPlayerDeath;

	private int enableNewBuyIkutama;

	private int conversionRatioToYenFromCoin;

	private int conversionRatioToSkillpointFromCoin;

	private int enableBuySkillPoint;

	private int spiritComboRate;

	private int spiritComboRateMax;

	private int enableNewSynthesizeSpirit;

	private int enableContinuousAttack;

	private String menuGachaUrl;

	private int disableRescue;

	private int enableKnockBackFromWeaponAdjust;

	private int abolitionGuildPoint;

	private int enableCharacterVoice;

	private int enableWeaponSellRateByForge;

	private int enableSupportRequestAll;

	private int enableNewMultiQuestMatching;

	private int enablePassiveSkill;

	private int enableFreeRaid;

	/**
	 * Read from the key enable_adjust_display_spirit, whose name differs from this field's, so
	 * search for that key when tracing the setting.
	 */
	private boolean enableSpiritUiPosition;

	private int enableNewCutinCamera;

	private long default_model_male_head;

	private long default_model_male_body;

	private long default_model_male_legs;

	private long default_model_male_shoes;

	private long default_model_female_head;

	private long default_model_female_body;

	private long default_model_female_legs;

	private long default_model_female_shoes;

	private long select_model_female_body;

	private long select_texture_female_body;

	private long select_model_female_body_skn;

	private long select_texture_female_body_skn;

	private long select_model_female_legs;

	private long select_texture_female_legs;

	private long select_model_female_legs_skn;

	private long select_texture_female_legs_skn;

	private long select_model_female_shoes;

	private long select_texture_female_shoes;

	private long select_model_female_shoes_skn;

	private long select_texture_female_shoes_skn;

	private long select_model_male_body;

	private long select_texture_male_body;

	private long select_model_male_body_skn;

	private long select_texture_male_body_skn;

	private long select_model_male_legs;

	private long select_texture_male_legs;

	private long select_model_male_legs_skn;

	private long select_texture_male_legs_skn;

	private long select_model_male_shoes;

	private long select_texture_male_shoes;

	private long select_model_male_shoes_skn;

	private long select_texture_male_shoes_skn;

	private boolean enable_sin_camera;

	/**
	 * The four sinusoidal camera values are stored in millionths, so a stored 1500000 becomes 1.5.
	 */
	private float sin_camera_x_rot_wave_length;

	private float sin_camera_x_rot_amplitude;

	private float sin_camera_y_rot_wave_length;

	private float sin_camera_y_rot_amplitude;

	private boolean spirit_skill_cutin_enabled;

	/**
	 * The two rotation values are used as read, with no scaling, whenever the cutin camera
	 * settings are built.
	 */
	private float cutin_camera_rotx;

	private float cutin_camera_roty;

	/**
	 * Distance, vertical offset and zoom stay in hundredths here; only the code that builds the
	 * camera settings multiplies them by 0.01.
	 */
	private long cutin_camera_distance;

	private long cutin_camera_offy;

	private long cutin_camera_zoom_ratio;

	/**
	 * Returned unscaled by getQuestBannerAutoMoveIntervalMillis.
	 */
	private long quest_banner_auto_move_interval;

	private int expedition_drop_adjust_rate_limit;

	private int expedition_repeat_num_limit;

	private boolean enable_weapon_display_in_lobby;

	private int disableFreeRaidRescue;

	/**
	 * The five depth-of-field distances are stored as hundredths, and their getters do not wait
	 * for the load flag.
	 */
	private float minDOFDistance;

	private float maxDOFDistance;

	private float minScenarioDOFDistance;

	private float maxScenarioDOFDistance;

	private float targetScenarioDOFDistance;

	/**
	 * Copies each property into its field and then raises the load flag. It must run while the
	 * flag reads unloaded; if the flag already reads loaded, this call blocks until another thread
	 * calls setLoaded(false).
	 */
	public void setProperties() {
		// Waiting first means the fields below are rewritten only while the waiting getters are
		// held back by the cleared flag.
		waitUntilUnloaded();

		// Fetched once and reused for every key below.
		SystemPropertyFacade spf = SystemPropertyFacade.get();
		// Each boolean field is true for any nonzero stored value, negative values included.
		this.worldDivideEnabled = spf.getProperty("enable_world_divide") != 0;
		this.switchKvsToCharaId = spf.getProperty("switch_kvs_to_chara_id") != 0;
		this.startMapMasterId = spf.getProperty("start_map");
		// The (int) narrowing keeps only the low 32 bits, so a stored value above
		// Integer.MAX_VALUE wraps instead of being clamped.
		this.heldSpiritMax = (int) spf.getProperty("held_spirit_max");
		this.soulSpiritsAddId = spf.getProperty("soulspirits_addId");
		this.chatNGWordCheckEnabled = spf.getProperty("enbale_chat_ng_word_check") != 0;
		this.forceWorldSelectAfterBattle = spf.getProperty("force_world_select_after_battle") != 0;
		this.newKvsEnabled = spf.getProperty("enable_new_kvs") != 0;
		this.playerSize = spf.getProperty("size_pc") * 0.005f;
		this.enemyPlayerSize = spf.getProperty("size_enemy_pc") * 0.01f;
		this.metapsEnabled = spf.getProperty("enable_metaps") != 0;
		this.termsVersion = (int) spf.getProperty("terms_version");
		this.webPageVersion = (int) spf.getProperty("web_page_version");
		this.informationVersion = (int) spf.getProperty("information_version");
		this.informationUrl = spf.findById(137L).getUse();
		this.spiritNewAttribute = spf.getProperty("spirit_new_attribute") != 0;
		this.onePlayerPauseEnabled = spf.getProperty("one_player_pause_enabled") != 0;
		this.heldBagItemMax = (int) spf.getProperty("held_bag_item_max");
		this.prayerPlaceMapMasterId = spf.getProperty("prayer_place_map");
		this.forgeWeaponV141 = (int) spf.getProperty("forge_weapon_v141");
		this.utsusemiRentalV144 = (int) spf.getProperty("utsusemi_rental_v144");
		this.enableContinue = spf.getProperty("enable_continue") != 0;
		this.botUseTimeLimitRare3 = (int) spf.getProperty("bot_use_time_limit_rare3");
		this.botUseTimeLimitRare2 = (int) spf.getProperty("bot_use_time_limit_rare2");
		this.botUseTimeLimitRare1 = (int) spf.getProperty("bot_use_time_limit_rare1");
		this.botUseTimeLimitSame = (int) spf.getProperty("bot_use_time_limit_same");
		this.botUseTimeLimitLess = (int) spf.getProperty("bot_use_time_limit_less");
		this.utsusemiRentalV145 = spf.getProperty("utsusemi_rental_v145") != 0;
		this.itemOrganizeEnable = spf.getProperty("item_organize_enable") != 0;
		this.botUseTimeLimitLevel15 = (int) spf.getProperty("bot_use_time_limit_level15");
		this.botUseTimeLimitLevel10 = (int) spf.getProperty("bot_use_time_limit_level10");
		this.botUseTimeLimitLevel5 = (int) spf.getProperty("bot_use_time_limit_level5");
		this.botUseTimeLimitLevel0 = (int) spf.getProperty("bot_use_time_limit_level0");
		this.guildEnable = (int) spf.getProperty("guild_enable");
		this.disableInviteIdFunctionVersion = (int) spf
				.getProperty("disable_invite_id_function_version");
		this.heldBagItemMin = (int) spf.getProperty("held_bag_item_min");
		this.heldSpiritMin = (int) spf.getProperty("held_spirit_min");
		this.bagItemExtendNum = (int) spf.getProperty("bag_item_extend_num");
		this.heldSpiritExtendNum = (int) spf.getProperty("held_spirit_extend_num");
		this.spiritOpacityMin = spf.getProperty("spirit_opacity_min") * 0.01f;
		this.spiritOpacityMax = spf.getProperty("spirit_opacity_max") * 0.01f;
		this.spiritFadeDistanceMin = spf.getProperty("spirit_fade_distance_min2") * 0.01f;
		this.spiritFadeDistanceMax = spf.getProperty("spirit_fade_distance_max2") * 0.01f;
		this.hospitalMap = spf.getProperty("hospital_map");
		this.sendConversionAfterMovie = spf.getProperty("send_conversion_after_movie") != 0;
		this.enableEnemyClip = spf.getProperty("enable_enemy_clip") != 0;
		this.enemyClipDistance = spf.getProperty("enemy_clip_distance") * 0.01f;
		this.guildMakeLevel = (int) spf.getProperty("guild_make_level");
		this.guildMakeMoney = spf.getProperty("guild_make_money");
		this.guildPointExchangeRate = (int) spf.getProperty("guild_point_exchange_rate");
		this.enableGuildEdit = (int) spf.getProperty("enable_guild_edit");
		this.guildroomMap = spf.getProperty("guildroom_map");
		this.guildEnableSecond = (int) spf.getProperty("guild_enable_second");
		this.enableGuildEmblem = (int) spf.getProperty("enable_guild_emblem");
		this.myroomMap = spf.getProperty("myroom_map");
		this.adminGuildId = spf.getProperty("admin_guild_id");
		this.enableManageMonsterId = (int) spf.getProperty("enable_manage_monster_id");
		this.enableNewBotUsePollutionCalculation = (int) spf
				.getProperty("enable_new_bot_use_pollution_calculation");
		this.hospitalMmoMap = spf.getProperty("hospital_mmo_map");
		this.insertDuration = (int) spf.getProperty("insert_duration");
		this.insertDistance = (int) spf.getProperty("insert_distance");
		this.gachaStatus = (int) spf.getProperty("gacha_status");
		this.gachaUrl = spf.findById(226L).getUse();
		this.spiritDeathInvincible = (int) spf.getProperty("spirit_death_invincible");
		this.enableNewSpiritEvolveCost = (int) spf.getProperty("enable_new_spirit_evolve_cost");
		this.enableDummyPlayerDeath = (int) spf.getProperty("enable_dummy_player_death");
		this.enableNewBuyIkutama = (int) spf.getProperty("enable_new_buy_ikutama");
		this.conversionRatioToYenFromCoin = (int) spf
				.getProperty("conversion_ratio_to_yen_from_coin");
		this.conversionRatioToSkillpointFromCoin = (int) spf
				.getProperty("conversion_ratio_to_skillpoint_from_coin");
		this.enableBuySkillPoint = (int) spf.getProperty("enable_buy_skill_point");
		this.spiritComboRate = (int) spf.getProperty("spirit_combo_rate");
		this.spiritComboRateMax = (int) spf.getProperty("spirit_combo_rate_max");
		this.enableNewSynthesizeSpirit = (int) spf
				.getProperty("enable_new_synthesize_spirit");
		this.enableContinuousAttack = (int) spf.getProperty("enable_continuous_attack");
		this.menuGachaUrl = spf.findById(240L).getUse();
		this.disableRescue = (int) spf.getProperty("disable_rescue");
		this.enableKnockBackFromWeaponAdjust = (int) spf
				.getProperty("enable_knock_back_from_weapon_adjust");
		this.abolitionGuildPoint = (int) spf.getProperty("abolition_guild_point");
		this.enableCharacterVoice = (int) spf.getProperty("enable_character_voice");
		this.enableWeaponSellRateByForge = (int) spf
				.getProperty("enable_weapon_sell_rate_by_forge");
		this.enableSupportRequestAll = (int) spf.getProperty("enable_support_request_all");
		this.enableNewMultiQuestMatching = (int) spf
				.getProperty("enable_new_multi_quest_matching");
		this.enablePassiveSkill = (int) spf.getProperty("enable_passive_skill");
		this.enableFreeRaid = (int) spf.getProperty("enable_free_raid");
		this.enableSpiritUiPosition = spf.getProperty("enable_adjust_display_spirit") != 0;
		this.enableNewCutinCamera = (int) spf.getProperty("enable_new_cutin_camera");
		this.default_model_male_head = spf.getProperty("default_model_male_head");
		this.default_model_male_body = spf.getProperty("default_model_male_body");
		this.default_model_male_legs = spf.getProperty("default_model_male_legs");
		this.default_model_male_shoes = spf.getProperty("default_model_male_shoes");
		this.default_model_female_head = spf.getProperty("default_model_female_head");
		this.default_model_female_body = spf.getProperty("default_model_female_body");
		this.default_model_female_legs = spf.getProperty("default_model_female_legs");
		this.default_model_female_shoes = spf.getProperty("default_model_female_shoes");
		this.select_model_female_body = spf.getProperty("select_model_female_body");
		this.select_texture_female_body = spf.getProperty("select_texture_female_body");
		this.select_model_female_body_skn = spf.getProperty("select_model_female_body_skn");
		this.select_texture_female_body_skn = spf
				.getProperty("select_texture_female_body_skn");
		this.select_model_female_legs = spf.getProperty("select_model_female_legs");
		this.select_texture_female_legs = spf.getProperty("select_texture_female_legs");
		this.select_model_female_legs_skn = spf.getProperty("select_model_female_legs_skn");
		this.select_texture_female_legs_skn = spf
				.getProperty("select_texture_female_legs_skn");
		this.select_model_female_shoes = spf.getProperty("select_model_female_shoes");
		this.select_texture_female_shoes = spf.getProperty("select_texture_female_shoes");
		this.select_model_female_shoes_skn = spf
				.getProperty("select_model_female_shoes_skn");
		this.select_texture_female_shoes_skn = spf
				.getProperty("select_texture_female_shoes_skn");
		this.select_model_male_body = spf.getProperty("select_model_male_body");
		this.select_texture_male_body = spf.getProperty("select_texture_male_body");
		this.select_model_male_body_skn = spf.getProperty("select_model_male_body_skn");
		this.select_texture_male_body_skn = spf
				.getProperty("select_texture_male_body_skn");
		this.select_model_male_legs = spf.getProperty("select_model_male_legs");
		this.select_texture_male_legs = spf.getProperty("select_texture_male_legs");
		this.select_model_male_legs_skn = spf.getProperty("select_model_male_legs_skn");
		this.select_texture_male_legs_skn = spf.getProperty("select_texture_male_legs_skn");
		this.select_model_male_shoes = spf.getProperty("select_model_male_shoes");
		this.select_texture_male_shoes = spf.getProperty("select_texture_male_shoes");
		this.select_model_male_shoes_skn = spf.getProperty("select_model_male_shoes_skn");
		this.select_texture_male_shoes_skn = spf
				.getProperty("select_texture_male_shoes_skn");
		this.enable_sin_camera = spf.getProperty("enable_sin_camera") != 0;
		// The cast and the 0.000001 factor give a float in millionths; a float holds about seven
		// significant digits, so very large stored values lose precision.
		this.sin_camera_x_rot_wave_length = (float) spf
				.getProperty("sin_camera_x_rot_wave_length") * 0.000001f;
		this.sin_camera_x_rot_amplitude = (float) spf
				.getProperty("sin_camera_x_rot_amplitude") * 0.000001f;
		this.sin_camera_y_rot_wave_length = (float) spf
				.getProperty("sin_camera_y_rot_wave_length") * 0.000001f;
		this.sin_camera_y_rot_amplitude = (float) spf
				.getProperty("sin_camera_y_rot_amplitude") * 0.000001f;
		this.spirit_skill_cutin_enabled = spf
				.getProperty("spirit_skill_cutin_enabled") != 0;
		this.cutin_camera_rotx = spf.getProperty("cutin_camera_rotx");
		this.cutin_camera_roty = spf.getProperty("cutin_camera_roty");
		// These three are stored raw; the 0.01 scaling happens further down, when the camera
		// settings are built.
		this.cutin_camera_distance = spf.getProperty("cutin_camera_distance");
		this.cutin_camera_offy = spf.getProperty("cutin_camera_offy");
		this.cutin_camera_zoom_ratio = spf.getProperty("cutin_camera_zoom_ratio");
		this.quest_banner_auto_move_interval = spf
				.getProperty("quest_banner_auto_move_interval");
		this.expedition_drop_adjust_rate_limit = (int) spf
				.getProperty("expedition_drop_adjust_rate_limit");
		this.expedition_repeat_num_limit = (int) spf.getProperty("expedition_repeat_num_limit");
		this.enable_weapon_display_in_lobby = spf.getProperty("enable_weapon_display_in_lobby") != 0;
		this.disableFreeRaidRescue = (int) spf.getProperty("disable_free_raid_rescue");

		// A stored dof_min of 250 becomes 2.5; the scenario variants below use the same hundredths
		// scale.
		this.minDOFDistance = spf.getProperty("dof_min") * 0.01f;
		this.maxDOFDistance = spf.getProperty("dof_max") * 0.01f;
		this.minScenarioDOFDistance = spf.getProperty("dof_scenario_min") * 0.01f;
		this.maxScenarioDOFDistance = spf.getProperty("dof_scenario_max") * 0.01f;
		this.targetScenarioDOFDistance = spf.getProperty("dof_scenario_target") * 0.01f;

		// Overwrites the shared camera settings in place, replacing the values given at its
		// declaration. The rotations go in unscaled, while distance, offset and zoom go from
		// hundredths to units, so a stored 220 becomes 2.2.
		this.cutinCameraSettings.set(this.cutin_camera_rotx, this.cutin_camera_roty, this.cutin_camera_distance * 0.01f,
				this.cutin_camera_offy * 0.01f, this.cutin_camera_zoom_ratio * 0.01f);

		// Raised last, so the waiting getters resume only after every field and the camera
		// settings have been written.
		setLoaded(true);
	}

	/**
	 * Like most getters below, it polls every 50 ms until the load flag reads loaded and then
	 * returns the stored field.
	 */
	public boolean isWorldDivideEnabled() {
		waitUntilLoaded();
		return worldDivideEnabled;
	}

	public boolean isSwitchKvsToCharaId() {
		waitUntilLoaded();
		return switchKvsToCharaId;
	}

	public long getStartMapMasterId() {
		waitUntilLoaded();
		return startMapMasterId;
	}

	public int getHeldSpiritMax() {
		waitUntilLoaded();
		return heldSpiritMax;
	}

	public long getSoulSpiritsAddId() {
		waitUntilLoaded();
		return soulSpiritsAddId;
	}

	public boolean isChatNGWordCheckEnabled() {
		waitUntilLoaded();
		return chatNGWordCheckEnabled;
	}

	public boolean isForceWorldSelectAfterBattle() {
		waitUntilLoaded();
		return forceWorldSelectAfterBattle;
	}

	public boolean isNewKvsEnabled() {
		waitUntilLoaded();
		return newKvsEnabled;
	}

	/**
	 * Does not wait: before a load, or after the flag has been cleared, it returns 1.0, so this
	 * call never blocks.
	 */
	public float getPlayerSize() {
		if (!isLoaded()) {
			return 1.0f;
		}
		return this.playerSize;
	}

	/**
	 * Uses the same non-blocking fallback to 1.0 as getPlayerSize.
	 */
	public float getEnemyPlayerSize() {
		if (!isLoaded()) {
			return 1.0f;
		}
		return this.enemyPlayerSize;
	}

	public boolean isMetapsEnabled() {
		waitUntilLoaded();
		return metapsEnabled;
	}

	public int getTermsVersion() {
		waitUntilLoaded();
		return termsVersion;
	}

	public int getWebPageVersion() {
		waitUntilLoaded();
		return webPageVersion;
	}

	public int getInformationVersion() {
		waitUntilLoaded();
		return informationVersion;
	}

	public String getInformationUrl() {
		waitUntilLoaded();
		return informationUrl;
	}

	public boolean isSpiritNewAttribute() {
		waitUntilLoaded();
		return spiritNewAttribute;
	}

	public boolean isOnePlayerPauseEnabled() {
		waitUntilLoaded();
		return onePlayerPauseEnabled;
	}

	public int getHeldBagItemMax() {
		waitUntilLoaded();
		return heldBagItemMax;
	}

	public long getPrayerPlaceMapMasterId() {
		waitUntilLoaded();
		return prayerPlaceMapMasterId;
	}

	public int getForgeWeaponV141() {
		waitUntilLoaded();
		return forgeWeaponV141;
	}

	public int getUtsusemiRentalV144() {
		waitUntilLoaded();
		return utsusemiRentalV144;
	}

	public boolean isEnableContinue() {
		waitUntilLoaded();
		return this.enableContinue;
	}

	public int getBotUseTimeLimitRare3() {
		waitUntilLoaded();
		return this.botUseTimeLimitRare3;
	}

	public int getBotUseTimeLimitRare2() {
		waitUntilLoaded();
		return this.botUseTimeLimitRare2;
	}

	public int getBotUseTimeLimitRare1() {
		waitUntilLoaded();
		return this.botUseTimeLimitRare1;
	}

	public int getBotUseTimeLimitSame() {
		waitUntilLoaded();
		return this.botUseTimeLimitSame;
	}

	public int getBotUseTimeLimitLess() {
		waitUntilLoaded();
		return this.botUseTimeLimitLess;
	}

	public boolean isUtsusemiRentalV145() {
		waitUntilLoaded();
		return this.utsusemiRentalV145;
	}

	/**
	 * Does not wait for the load flag, so before the first setProperties it returns false.
	 */
	public boolean isItemOrganizeEnable() {
		return itemOrganizeEnable;
	}

	public int getBotUseTimeLimitLevel15() {
		waitUntilLoaded();
		return this.botUseTimeLimitLevel15;
	}

	public int getBotUseTimeLimitLevel10() {
		waitUntilLoaded();
		return this.botUseTimeLimitLevel10;
	}

	public int getBotUseTimeLimitLevel5() {
		waitUntilLoaded();
		return this.botUseTimeLimitLevel5;
	}

	public int getBotUseTimeLimitLevel0() {
		waitUntilLoaded();
		return this.botUseTimeLimitLevel0;
	}

	public int getGuildEnable() {
		waitUntilLoaded();
		return this.guildEnable;
	}

	public int getDisableInviteIdFunctionVersion() {
		waitUntilLoaded();
		return this.disableInviteIdFunctionVersion;
	}

	public int getHeldBagItemMin() {
		waitUntilLoaded();
		return this.heldBagItemMin;
	}

	public int getHeldSpiritMin() {
		waitUntilLoaded();
		return this.heldSpiritMin;
	}

	public int getBagItemExtendNum() {
		waitUntilLoaded();
		return this.bagItemExtendNum;
	}

	public int getHeldSpiritExtendNum() {
		waitUntilLoaded();
		return this.heldSpiritExtendNum;
	}

	public float getSpiritOpacityMin() {
		waitUntilLoaded();
		return this.spiritOpacityMin;
	}

	public float getSpiritOpacityMax() {
		waitUntilLoaded();
		return this.spiritOpacityMax;
	}

	public float getSpiritFadeDistanceMin() {
		waitUntilLoaded();
		return this.spiritFadeDistanceMin;
	}

	public float getSpiritFadeDistanceMax() {
		waitUntilLoaded();
		return this.spiritFadeDistanceMax;
	}

	public long getHospitalMap() {
		waitUntilLoaded();
		return this.hospitalMap;
	}

	public boolean isSendConversionAfterMovie() {
		waitUntilLoaded();
		return this.sendConversionAfterMovie;
	}

	public boolean isEnableEnemyClip() {
		waitUntilLoaded();
		return this.enableEnemyClip;
	}

	public float getEnemyClipDistance() {
		waitUntilLoaded();
		return this.enemyClipDistance;
	}

	public int getGuildMakeLevel() {
		waitUntilLoaded();
		return this.guildMakeLevel;
	}

	public long getGuildMakeMoney() {
		waitUntilLoaded();
		return this.guildMakeMoney;
	}

	public int getGuildPointExchangeRate() {
		waitUntilLoaded();
		return this.guildPointExchangeRate;
	}

	public int getEnableGuildEdit() {
		waitUntilLoaded();
		return this.enableGuildEdit;
	}

	public long getGuildroomMap() {
		waitUntilLoaded();
		return this.guildroomMap;
	}

	public int getGuildEnableSecond() {
		waitUntilLoaded();
		return this.guildEnableSecond;
	}

	public int getEnableGuildEmblem() {
		waitUntilLoaded();
		return this.enableGuildEmblem;
	}

	public long getMyroomMap() {
		waitUntilLoaded();
		return this.myroomMap;
	}

	public long getAdminGuildId() {
		waitUntilLoaded();
		return this.adminGuildId;
	}

	public int getEnableManageMonsterId() {
		waitUntilLoaded();
		return this.enableManageMonsterId;
	}

	public int getEnableNewBotUsePollutionCalculation() {
		waitUntilLoaded();
		return this.enableNewBotUsePollutionCalculation;
	}

	public long getHospitalMmoMap() {
		waitUntilLoaded();
		return this.hospitalMmoMap;
	}

	public int getInsertDuration() {
		waitUntilLoaded();
		return this.insertDuration;
	}

	public int getInsertDistance() {
		waitUntilLoaded();
		return this.insertDistance;
	}

	public int getGachaStatus() {
		waitUntilLoaded();
		return this.gachaStatus;
	}

	public String getGachaUrl() {
		waitUntilLoaded();
		return this.gachaUrl;
	}

	public int getSpiritDeathInvincible() {
		waitUntilLoaded();
		return this.spiritDeathInvincible;
	}

	public int getEnableNewSpiritEvolveCost() {
		waitUntilLoaded();
		return this.enableNewSpiritEvolveCost;
	}

	public int getEnableDummyPlayerDeath() {
		waitUntilLoaded();
		return this.enableDummyPlayerDeath;
	}

	public int getEnableNewBuyIkutama() {
		waitUntilLoaded();
		return this.enableNewBuyIkutama;
	}

	public int getConversionRatioToYenFromCoin() {
		waitUntilLoaded();
		return this.conversionRatioToYenFromCoin;
	}

	public int getConversionRatioToSkillpointFromCoin() {
		waitUntilLoaded();
		return this.conversionRatioToSkillpointFromCoin;
	}

	public int getEnableBuySkillPoint() {
		waitUntilLoaded();
		return this.enableBuySkillPoint;
	}

	public int getSpiritComboRate() {
		waitUntilLoaded();
		return this.spiritComboRate;
	}

	public int getSpiritComboRateMax() {
		waitUntilLoaded();
		return this.spiritComboRateMax;
	}

	public int getEnableNewSynthesizeSpirit() {
		waitUntilLoaded();
		return this.enableNewSynthesizeSpirit;
	}

	public int getEnableContinuousAttack() {
		waitUntilLoaded();
		return this.enableContinuousAttack;
	}

	public String getMenuGachaUrl() {
		waitUntilLoaded();
		return this.menuGachaUrl;
	}

	public int getDisableRescue() {
		waitUntilLoaded();
		return this.disableRescue;
	}

	public int getEnableKnockBackFromWeaponAdjust() {
		waitUntilLoaded();
		return this.enableKnockBackFromWeaponAdjust;
	}

	public int getAbolitionGuildPoint() {
		waitUntilLoaded();
		return this.abolitionGuildPoint;
	}

	public int getEnableCharacterVoice() {
		waitUntilLoaded();
		return this.enableCharacterVoice;
	}

	public int getEnableWeaponSellRateByForge() {
		waitUntilLoaded();
		return this.enableWeaponSellRateByForge;
	}

	public int getEnableSupportRequestAll() {
		waitUntilLoaded();
		return this.enableSupportRequestAll;
	}

	public int getEnableNewMultiQuestMatching() {
		waitUntilLoaded();
		return this.enableNewMultiQuestMatching;
	}

	public int getEnablePassiveSkill() {
		waitUntilLoaded();
		return this.enablePassiveSkill;
	}

	public int getEnableFreeRaid() {
		waitUntilLoaded();
		return this.enableFreeRaid;
	}

	public boolean getEnableSpiritUiPosition() {
		waitUntilLoaded();
		return this.enableSpiritUiPosition;
	}

	public int getEnableNewCutinCamera() {
		waitUntilLoaded();
		return this.enableNewCutinCamera;
	}

	public long getDefaultModelMaleHead() {
		waitUntilLoaded();
		return this.default_model_male_head;
	}

	public long getDefaultModelMaleBody() {
		waitUntilLoaded();
		return this.default_model_male_body;
	}

	public long getDefaultModelMaleLegs() {
		waitUntilLoaded();
		return this.default_model_male_legs;
	}

	public long getDefaultModelMaleShoes() {
		waitUntilLoaded();
		return this.default_model_male_shoes;
	}

	public long getDefaultModelFemaleHead() {
		waitUntilLoaded();
		return this.default_model_female_head;
	}

	public long getDefaultModelFemaleBody() {
		waitUntilLoaded();
		return this.default_model_female_body;
	}

	public long getDefaultModelFemaleLegs() {
		waitUntilLoaded();
		return this.default_model_female_legs;
	}

	public long getDefaultModelFemaleShoes() {
		waitUntilLoaded();
		return this.default_model_female_shoes;
	}

	public long getSelectModelFemaleBody() {
		waitUntilLoaded();
		return this.select_model_female_body;
	}

	public long getSelectTextureFemaleBody() {
		waitUntilLoaded();
		return this.select_texture_female_body;
	}

	public long getSelectModelFemaleBodySkn() {
		waitUntilLoaded();
		return this.select_model_female_body_skn;
	}

	public long getSelectTextureFemaleBodySkn() {
		waitUntilLoaded();
		return this.select_texture_female_body_skn;
	}

	public long getSelectModelFemaleLegs() {
		waitUntilLoaded();
		return this.select_model_female_legs;
	}

	public long getSelectTextureFemaleLegs() {
		waitUntilLoaded();
		return this.select_texture_female_legs;
	}

	public long getSelectModelFemaleLegsSkn() {
		waitUntilLoaded();
		return this.select_model_female_legs_skn;
	}

	public long getSelectTextureFemaleLegsSkn() {
		waitUntilLoaded();
		return this.select_texture_female_legs_skn;
	}

	public long getSelectModelFemaleShoes() {
		waitUntilLoaded();
		return this.select_model_female_shoes;
	}

	public long getSelectTextureFemaleShoes() {
		waitUntilLoaded();
		return this.select_texture_female_shoes;
	}

	public long getSelectModelFemaleShoesSkn() {
		waitUntilLoaded();
		return this.select_model_female_shoes_skn;
	}

	public long getSelectTextureFemaleShoesSkn() {
		waitUntilLoaded();
		return this.select_texture_female_shoes_skn;
	}

	public long getSelectModelMaleBody() {
		waitUntilLoaded();
		return this.select_model_male_body;
	}

	public long getSelectTextureMaleBody() {
		waitUntilLoaded();
		return this.select_texture_male_body;
	}

	public long getSelectModelMaleBodySkn() {
		waitUntilLoaded();
		return this.select_model_male_body_skn;
	}

	public long getSelectTextureMaleBodySkn() {
		waitUntilLoaded();
		return this.select_texture_male_body_skn;
	}

	public long getSelectModelMaleLegs() {
		waitUntilLoaded();
		return this.select_model_male_legs;
	}

	public long getSelectTextureMaleLegs() {
		waitUntilLoaded();
		return this.select_texture_male_legs;
	}

	public long getSelectModelMaleLegsSkn() {
		waitUntilLoaded();
		return this.select_model_male_legs_skn;
	}

	public long getSelectTextureMaleLegsSkn() {
		waitUntilLoaded();
		return this.select_texture_male_legs_skn;
	}

	public long getSelectModelMaleShoes() {
		waitUntilLoaded();
		return this.select_model_male_shoes;
	}

	public long getSelectTextureMaleShoes() {
		waitUntilLoaded();
		return this.select_texture_male_shoes;
	}

	public long getSelectModelMaleShoesSkn() {
		waitUntilLoaded();
		return this.select_model_male_shoes_skn;
	}

	public long getSelectTextureMaleShoesSkn() {
		waitUntilLoaded();
		return this.select_texture_male_shoes_skn;
	}

	/**
	 * This getter and the four sin camera getters below read their fields without waiting, so
	 * before the first load they return false or 0.0.
	 */
	public boolean isEnableSinCamera() {
		return this.enable_sin_camera;
	}

	public float getSinCameraXRotWaveLength() {
		return this.sin_camera_x_rot_wave_length;
	}

	public float getSinCameraXRotAmplitude() {
		return this.sin_camera_x_rot_amplitude;
	}

	public float getSinCameraYRotWaveLength() {
		return this.sin_camera_y_rot_wave_length;
	}

	public float getSinCameraYRotAmplitude() {
		return this.sin_camera_y_rot_amplitude;
	}

	public boolean isSpiritSkillCutinEnabled() {
		waitUntilLoaded();
		return this.spirit_skill_cutin_enabled;
	}

	/**
	 * One shared, mutable instance. Its constructor values hold until setProperties or
	 * setCutinCameraSettings overwrite them through set(), and getCutinCameraSettings returns this
	 * same object.
	 */
	private final FollowCameraSettings cutinCameraSettings = new FollowCameraSettings(0.0f, 0.0f, 6.0f, 2.2f,
			1.0f);

	// A value of 0 falls back to the configured system property.
	public void setCutinCameraSettings(long distance, long offy, long zoomRatio) {
		// A nonzero argument is in hundredths like the stored values: distance 450 gives 4.5,
		// while distance 0 with a stored 600 gives 6.0.
		float cutinCameraDistance = distance == 0 ? this.cutin_camera_distance * 0.01f
				: distance * 0.01f;
		float cutinCameraOffy = offy == 0 ? this.cutin_camera_offy * 0.01f : offy * 0.01f;
		float cutinCameraZoomRatio = zoomRatio == 0 ? this.cutin_camera_zoom_ratio * 0.01f
				: zoomRatio * 0.01f;
		// Changes the shared object in place, so anyone holding the reference from
		// getCutinCameraSettings sees the new values. The rotations always come from the loaded
		// properties, and this method does not wait for the load flag.
		cutinCameraSettings.set(this.cutin_camera_rotx, this.cutin_camera_roty, cutinCameraDistance,
				cutinCameraOffy, cutinCameraZoomRatio);
	}

	/**
	 * Returns the field itself, not a copy, so a change made by a caller or by a later
	 * setCutinCameraSettings reaches every holder of the reference.
	 */
	public FollowCameraSettings getCutinCameraSettings() {
		waitUntilLoaded();
		return cutinCameraSettings;
	}

	/**
	 * Returns the stored value unchanged; no unit conversion happens here.
	 */
	public long getQuestBannerAutoMoveIntervalMillis() {
		waitUntilLoaded();
		return quest_banner_auto_move_interval;
	}

	public int getExpeditionDropAdjustRateLimit() {
		waitUntilLoaded();
		return this.expedition_drop_adjust_rate_limit;
	}

	public int getExpeditionRepeatNumLimit() {
		waitUntilLoaded();
		return this.expedition_repeat_num_limit;
	}

	public boolean isEnableWeaponDisplayInLobby() {
		waitUntilLoaded();
		return this.enable_weapon_display_in_lobby;
	}

	public int getDisableFreeRaidRescue() {
		waitUntilLoaded();
		return disableFreeRaidRescue;
	}

	/**
	 * This getter and the four depth-of-field getters below do not wait for the load flag, so
	 * before the first load they return 0.0.
	 */
	public float getMinDOFDistance() {
		return minDOFDistance;
	}

	public float getMaxDOFDistance() {
		return maxDOFDistance;
	}

	public float getMinScenarioDOFDistance() {
		return minScenarioDOFDistance;
	}

	public float getMaxScenarioDOFDistance() {
		return maxScenarioDOFDistance;
	}

	public float getTargetScenarioDOFDistance() {
		return targetScenarioDOFDistance;
	}
}
