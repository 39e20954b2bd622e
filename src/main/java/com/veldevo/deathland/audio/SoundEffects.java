/*
 * Lists every sound the game refers to by constant, each holding the name that is looked up in the
 * sound table to get a resource code and volume. SEManagerAndroid downloads the resource of every
 * constant but loads into its SoundPool only those whose name does not start with bgm_.
 */
package com.veldevo.deathland.audio;

public enum SoundEffects {
	
	
	/**
	 * These names start with bgm_, so loadAll downloads them but skips loading them as effects.
	 */
	BGM_BATTLE_01("bgm_battle_01"),
	BGM_BOSS_01("bgm_boss_01"),
	BGM_BOSS_02("bgm_boss02"),
	BGM_MENU_01("bgm_menu_01"),
	BGM_OPENING("bgm_opening"),
	BGM_UI_MENU("bgm_dungeon_17"),
	BGM_PRAYER_PLACE_INTRO_B("bgm_kitoujo_intro_B"),
	BGM_PRAYER_PLACE_LOOP_B("bgm_kitoujo_loop_B"),
	BGM_QUEST_SELECT("bgm_dungeon_14"),
	
	
	/**
	 * Every constant from here on is loaded into the SoundPool by loadAll.
	 */
	SELECT("se_sys_selected"),
	CANCEL("se_sys_cancel"),
	CUR_MOVE("se_sys_cursor"),
	COUNT("se_sys_count"),
	GAGE("se_sys_gage"),
	UNSELECTABLE("se_sys_cant"),
	TAP("SE_System22"),
	MENU_COMEIN("se_sys_menu_up"),
	MENU_GETOUT("se_sys_menu_down"),
	INTERFACE_BUILD_1("se_sys_face_change_01"),
	INTERFACE_BUILD_2("se_sys_face_change_02"),
	INTERFACE_NUTTON_HIGHLIGHT("se_sys_btn_light"),
	PAGE("se_sys_paging"),
	ICON_DRAG_NORMAL("se_sys_grip_nomal"),
	ICON_DRAG_METAL("se_sys_grip_metallic"),
	ICON_DRAG_ORGANIC("se_sys_grip_organic"),
	SPIRIT_CHANGE("SE_Act_buttonchange"),
	SPIRIT_ROTATE("SE_Act_buttonselect"),
	ENEMY_DEATH("se_sys_enemy_death"),
	PLAYER_DEATH("se_jng_dead"),
	PLAYER_LEVELUP("se_jng_pc_lvup"),
	SPIRIT_LEVELUP("se_jng_tg_lvup"),
	QUEST_COMPLETE("se_jng_misionG"),
	HOUSYUU_GET("se_jng_Housyuu"),
	SYNTHESIS("se_jng_Gousei"),
	TSUKI_SUMMON("se_tsuki_summon"),
	SKILL_MAGATAMA_CREATE("se_skill_magatamacreate"),
	HEART_SLOW("SE_kodou_lg"),
	HEART_FAST("SE_kodou_st"),
	RUN("SE_Move_Run"),
	DASH("SE_Move23"),
	WALK("SE_Move_Walk"),
	COIN_DROP("SE_Act_coindrop"),
	CHEST_OPEN("SE_Act_chestopen"),
	SHOW_METALPLATE("SE_System_Metalplate"),
	SHOW_RESULTNUM("SE_Syetem_Resultnum"),
	SHOW_RESULTSTAR("se_act_rizastr"),
	GACHA_SPIN("se_gacha_spin"),
	GET_LOGIN_BONUS_ITEM("se_jng_good"),
	/**
	 * Shares its name with SHOW_RESULTNUM, so both play the same resource; the download set and
	 * the load check each keep one copy.
	 */
	CROSS_APPEARED("SE_Syetem_Resultnum"),
	CUT_IN("se_sys_cutin"),
	SELECT_TABLE("SE_System29"),
	SHOW_COMBO_RING("SE_Action40"),
	GUARD("SE_System30"),
	CRITICAL("SE_System31"),

	SKILL_MAGIC("SE_Tsukigami05"),
	SKILL_ATTACK("SE_Tsukigami06"),
	SKILL_P_BUFF("SE_Tsukigami07"),
	SKILL_N_BUFF("SE_Tsukigami08"),
	SKILL_RECOVER("SE_Tsukigami09"),
	
	GACHA00("SE_System32"),
	GACHA01("SE_System33"),
	GACHA02("SE_System34"),
	GACHA03("SE_System35"),
	
	ATTACK_STACK("SE_System37"),
	/**
	 * Same name as PAGE, so both constants resolve to one sound-table row.
	 */
	PAGING("se_sys_paging"),

	
	/**
	 * Voice constants; the paired male and female entries each hold their own name.
	 */
	DEATH_MALE("SE_Voice_death_M"),
	DEATH_FEMALE("SE_Voice_death_F"),
	HURT_MALE("SE_Voice_hurt_M"),
	HURT_FEMALE("SE_Voice_hurt_F"),
	QUEST_START_MALE("Vo_Chara1_10"),
	QUEST_START_FEMAlE("Vo_Chara2_10"),
	QUEST_CLEAR_MALE("Vo_Chara1_11"),
	QUEST_CLEAR_FEMALE("Vo_Chara2_11"),
	OD_10_MALE("Vo_Chara1_12"),
	OD_10_FEMALE("Vo_Chara2_12"),
	OD_0_MALE("Vo_Chara1_13"),
	OD_0_FEMALE("Vo_Chara2_13"),
	HURT_SMALL_MALE("Vo_Chara1_14"),
	HURT_SMALL_FEMALE("Vo_Chara2_14"),
	HURT_MEDIUM_MALE("Vo_Chara1_15"),
	HURT_MEDIUM_FEMALE("Vo_Chara2_15"),
	DEATH_SPIRIT_MALE("Vo_Chara1_16"),
	DEATH_SPIRIT_FEMALE("Vo_Chara2_16"),
	DEATH_PLAYER_MALE("Vo_Chara1_17"),
	DEATH_PLAYER_FEMALE("Vo_Chara2_17"),
	CHANGE_SPIRIT_MALE("Vo_Chara1_18"),
	CHANGE_SPIRIT_FEMALE("Vo_Chara2_18"),
	USE_SKILL1_SHORT_MALE("Vo_Chara1_19"),
	USE_SKILL1_SHORT_FEMALE("Vo_Chara2_19"),
	USE_SKILL1_LONG_MALE("Vo_Chara1_20"),
	USE_SKILL1_LONG_FEMALE("Vo_Chara2_20"),
	USE_SKILL2_SHORT_MALE("Vo_Chara1_21"),
	USE_SKILL2_SHORT_FEMALE("Vo_Chara2_21"),
	USE_SKILL2_LONG_MALE("Vo_Chara1_22"),
	USE_SKILL2_LONG_FEMALE("Vo_Chara2_22"),
	USE_SKILL3_SHORT_MALE("Vo_Chara1_23"),
	USE_SKILL3_SHORT_FEMALE("Vo_Chara2_23"),
	USE_SKILL3_LONG_MALE("Vo_Chara1_24"),
	USE_SKILL3_LONG_FEMALE("Vo_Chara2_24"),
	USE_SKILL4_SHORT_MALE("Vo_Chara1_25"),
	USE_SKILL4_SHORT_FEMALE("Vo_Chara2_25"),
	USE_SKILL4_LONG_MALE("Vo_Chara1_26"),
	USE_SKILL4_LONG_FEMALE("Vo_Chara2_26");
	
	
	
	/**
	 * Package-private and not final; getName returns it as the lookup key for the sound table.
	 */
	String name;

	private SoundEffects(String name) {
		this.name = name;
	}
	
	public String getName(){
		return name;
	}

}
