/*
 * Maps the integer error codes returned by the server to named constants. Each constant stores its
 * code in value, and parse scans the constants for a matching code. Codes fall in numeric blocks
 * of hundreds or thousands, with gaps inside the blocks, and a code without a constant maps to
 * null.
 */
package com.veldevo.deathland.online.apcommands;

/**
 * Lookup depends only on the numeric value, never on a constant's name or position, so each value
 * must stay unique for parse to return the intended constant.
 */
public enum DLAPCommandErrorCode {

	// common error
	SPRIT_ERR (40),
	/**
	 * The common block runs from 40 to 49, so parse(41) returns PLAYER_NOEXIST_ERR and parse(50)
	 * returns null.
	 */
	PLAYER_NOEXIST_ERR (41),
    Exception (42),
    ErrorExecNonQuery (43),
    ErrorHttpConnection (44),
    NotFoundRecords (45),
    NotEnoughCoin (46),
    NotFoundTableParam (47),
    ParseError (48),
    InconsistencyError (49),

    // 100番台　ワープ系
    W_LOGIN_ERR (101),
    W_MOVE_FORMAT_ERR (102),
    W_AREASTYPE_ERR (103),
    W_MOVELOBBY_ERR (104),
    W_MOVEDUNGEON_ERR (105),
    W_MOVEDUNGEONAREA_ERR (106),
    W_MOVEMMOFIELD_ERR (107),

    // 200 キャラクター管理
	A_CHARADB_ERR (211),
	A_SPIRITDB_ERR (212),
	A_INVENTORYDB_ERR (213),
    A_QUEST_ERR (214),
    A_QUESTSTEP_ERR (215),
	A_NOSPIRITPARAM_ERR (216),
    A_SPIRITPARAM_ERR (217),
    A_NOEXIT_ERR (218),
    A_DISCONN_ERR (219),

    // 300 スピリット系
	C_SOUL_ERR (301),
	C_OVD_ERR (302),
	C_EQUIP_SPIRITSID_ERR (303),
	C_EQUIP_SPIRITSSLOT_ERR (304),
	C_EQUIP_SP_DEAD_ERR (305),
	C_EQUIP_OVE_ERR (306),
	C_EXPANTION_SPIRIT_NO_SLOT (307),
	C_EXPANTION_SPIRIT_ADD_ERR (308),
	C_CHANGE_SLOT_ERR (309),
	C_RESCUE_TYPE_ERR (310),
	C_RESCUE_NO_COIN (311),

    /**
     * After 313 the numbering jumps to 320, so codes 314 to 319 have no constant.
     */
    C_RECAP_ERR (312),
    C_RECAP_NO_COIN (313),

    /**
     * Values in this run are sparse (320, 321, 330, 340, 341, 350, 351, 390), so each one must
     * match the server's code exactly.
     */
    C_EXW_NO_COIN (320),
	C_EXW_NO_EXTENDWAREHOUSE (321),
	C_BUYMONEY_NO_COIN (330),
	C_EXI_NO_COIN (340),
	C_EXI_EXTEND_LIMIT (341),
	C_EXSP_NO_COIN (350),
	C_EXSP_EXTEND_LIMIT (351),
	C_EXTEND_UNNECESSARY (390),

    // 400 アイテム系
    IV_WEAPONCHANGE_ERR (401),
    IV_ARMORCHANGE_ERR (402),
    IV_BUYNODATA (403),
    IV_BUYNOMONEY (404),
    IV_BUYNOSLOT (405),
    IV_SELNODATA (406),
    IV_MOVENODATA (407),
    IV_BUYBNODATA (408),
    IV_BUYBNOTABLE (409),
    IV_DELNODATA (410),
    IV_USENODATA (411),
    IV_UNSET_NOFREE (412),
    IV_DELNOMASTERDATA (413),
    IV_ADD_NOFREE (414),
    IV_UNSET_NOITEM (415),
    IV_EQAR_SRC_NOITEM (416),
    IV_ITEMTYPE_ERR (417),
    IV_EQAR_MASTER_NOITEM (418),
    IV_EQAR_SLOT_ERR (419),
    IV_EQAR_COMMAND_ERR (420),
    IV_SEL_LOCALMASTER_ERR (421),
    IV_ITEMNUM_CHECK_ERR (422),

    /**
     * This group continues the 400 block directly after 422 without reusing any earlier value.
     */
    IV_FORGEWP_NO_TARGET_ITEM (423),
    IV_FORGEWP_FORGE_MAX (424),
    IV_FORGEWP_NO_FORGE_ITEM (425),
    IV_FORGEWP_NO_MONEY (426),
    IV_POUCH_NO_SET_ITEM (427),
    IV_POUCH_SET_ERR (428),
    IV_CANT_MOVE_RENTWAREHOUSE (429),
    IV_CANT_MOVE_FULLWAREHOUSE (430),
    IV_NoSkillDetailData (431),
    IV_FailedActivePointUpdate (432),
    IV_EQUIP_LEVEL_OUT_OF_RANGE (433),
    IV_COMPELEM_NO_TARGET_ITEM (434),
    IV_COMPELEM_NO_ELEM_ITEM (435),
    IV_COMPELEM_NO_MONEY (436),
    IV_EQUIP_WEAPON_DESTROY (437),

    /**
     * This jumps from 437 to 440 and then to 450, 451 and 460, so the codes in between parse to
     * null.
     */
    IV_LOCK_NO_TARGET_ITEM (440),

    IV_EXCHANGE_NOMASTERDATA (450),
    IV_EXCHANGE_DISABLE (451),
    IV_FailedExperienceUpdate (460),

    // 500 スキル系
    SP_MAKE_NOITEM (501),
    SP_MAKE_NOLIST (502),
    SP_MAKE_GETERR (503),
    SP_SKILLP_IDERR (504),
    SP_SKILLP_TARERR (505),
    SP_SKILLP_NOMONEY (506),
    SP_FINFS_NODATAERR (507),
    SP_CHK_NODATA (508),
    SP_RANKUP_IDERR (509),
    SP_RANKUP_NOSKILL (510),
    SP_RANKUP_LEVELERR (511),
    SP_RANKUP_NOPOINT (512),

    /**
     * This continues the 500 block from 513 to 520, and the next group resumes at 521.
     */
    SP_MAKE_NO_STARTBOX (513),
    SP_SETBASE_NODATA (514),
    SP_CHKTR_FAILED (515), //チェインが無いエラー
    SP_DFT_NOTFOUND_SLOTLINE (516), //チェインの定数から、移し先枠が見つからなかった
    SP_CFS_NO_FREE (517), //チェイン空き箱なし
    SP_DFT_ALREADYDONE(518), //チェインにより既に構成されている
    SP_ADDSLOT_ERR(519),
    SP_MAKE_NO_CHAINS(520),

    SP_SP_DELETE_ERR(521),
    SP_SP_DELETE_NO_MASTER(522),
    SP_SP_DELETE_NO_POINT(523),
    SP_SP_DELETE_NO_FREE(524),
    SP_SP_DELETE_REST_ONE(525),

    SP_SP_LOCK_ERR(530),
    SP_EXECFS_NODATA(531),
    SP_EXECFS_ISLOCK(532),

    SP_TRANS_NODATA(540),
    SP_TRANS_NOMONEY(541),
    SP_TRANS_NOCOSTSP(542),

    /**
     * Only 551 and 552 exist here, so parse(550) returns null.
     */
    SP_GRANT_NOLIST(551),
    SP_GRANT_GETERR(552),

    // 6xx A-CHANGE

    // 601以降
    WA_GETLIST_ERR (601),

    // 7xx クエスト系
    Q_STEP_ERR (701),
    Q_TAG_ERR (702),
    Q_QUEST_ERR (703),
    Q_DEL_ERR (704),
    /**
     * These two constants break the Q_ prefix pattern of their block but are matched by number
     * like every other constant.
     */
    NotFoundGuild (705),
    NotExistGuild (706),
    Q_STEP_ALL_ERR (707),

    //801 ピックアルアイテム系
    PL_GET_ERR (801),
    PL_SET_ERR (802),

    //901 メインクエスト関連
    MQ_ID_ERR (901),

    //1001 ギルド
    GU_MK_ERR (1001),
    GU_MEM_ERR (1002),
    GU_ALREADY_MEMBER (1003),
    GU_RMGU_ERR (1004),
    GU_UPMES_ERR (1005),
    GU_ALREADY_OFFERED (1006),
    GU_OFFER_ERR (1007),
    GU_NO_OFFER_ERR (1008),
    GU_AGREE_ERR (1009),
    GU_LEAVE_LD_ERR (1010),
    GU_SET_SUBLD_ERR (1011),
    GU_NO_GUILD_ERR (1012),
    GU_DETAILLD_ERR (1013),
    GU_DETAILSUB_ERR (1014),
    GU_DETAILMEM_ERR (1015),
    GU_DETAILOFF_ERR (1016),
    GU_OFF_CHUDA_ERR (1017),
    GU_MEM_CHUDA_ERR (1018),
    GU_CHUIV_ERR (1019),
    GU_CHUSP_ERR (1020),
    GU_CAN_NOOFFER_ERR (1021),
    GU_CAN_OFFERID_ERR (1022),
    GU_CAN_ERR (1023),
    GU_DISSOLVE_LD_ERR (1024),
    GU_DISSOLVE_ERR (1025),
    GU_TAG_NOMMOID_ERR (1026),
    GU_DEMOTED_ERR (1027),
    GU_DISSOLVE_MB_ERR (1028),
    /**
     * 1029 is skipped, so parse(1029) returns null between GU_DISSOLVE_MB_ERR and
     * GU_WAREHOUSE_NO_INV.
     */
    GU_WAREHOUSE_NO_INV (1030),
    GU_WAREHOUSE_GET_ERR (1031),
    GU_WAREHOUSE_SET_NO_ITEM (1032),
    GU_WAREHOUSE_SET_NO_WEAPON (1033),
    GU_WAREHOUSE_SET_ERR (1034),
    GU_WAREHOUSE_DEL_NO_LEADER (1035),
    GU_WAREHOUSE_DEL_ERR (1036),
    GU_WAREHOUSE_SET_WARE_ITEM (1037),
    GU_OFFER_NUM_OVER (1038),
    GU_LEAVED_ERR (1039),
    GU_INVEST_NO_GP (1040),
    GU_INVEST_NO_COIN (1041),
    /**
     * The guild block ends sparsely at 1050 and 1060.
     */
    GU_EMBLEM_UNAVAILABLE (1050),
    GU_RANK_NOMEMBER (1060),

    //1101 フレンド
    FR_MASTERID_ERR (1101),
    FR_SET_ERR (1102),
    FR_DELETE_ERR (1103),
    FR_GET_ERR (1104),
    FR_TAG_NOMMOID_ERR (1105),
    FR_NOUDA_ERR (1106),
    FR_NOUIV_ERR (1107),
    FR_NOUSP_ERR (1108),
    FR_ALREADY_SET_ERR (1109),
    FR_SET_MINE (1110),
    FR_NO_APPLYR (1111),

    //1201 イベント系
    IT_NOUNIT_ERR (1201),
    IT_SET_ERR (1202),
    IT_NOTARGETUNIT_ERR (1203),
    IT_ANSWER_UPDATE_ERR (1204),
    IT_NOITEM_ERR (1205),

    //1301 達人名簿系
    MS_UPDATE_ERR (1301),

    //1401メイン関連
    AC_UPDATE_ERR (1401),

    //1501メイン関連
    MF_QUESTID_ERR (1501),
    MF_UPDATE_ERR (1502),

    //1601 ランキング系
    RK_GET_ERR (1601),

    //1701 購入履歴系
    HI_GET_ERR (1701),

    //1801 アイテム・課金系
    RC_TYPE_ERR (1801),
    /**
     * This block runs contiguously from 1801 to 1809.
     */
    RC_SHOP_RECEIPT_ERR (1802),
    RC_MASTER_ID_ERR (1803),
    RC_SHOP_ALREADY_RESIST (1804),
    RC_SHOP_CAPSULE_ID_ERR (1805),
    RC_SHOP_CAPSULE_ITEM_ERR (1806),
    RC_GACHA_CAPSULE_ID_ERR (1807),
    RC_REPAIR_NO_ITEM (1808),
    RC_REPAIR_NO_MASTER (1809),

    //1901 メール系
    MAIL_ID_ERR (1901),
    MAIL_QUEST_NOT_CLEAR (1902),

    //2001 ブラックリスト系
    BL_SET_ERR (2001),
    BL_SET_ALREADY_EXITS (2002),
    BL_DEL_NOTARGET (2003),

    //2101 ログインボーナス
    LI_BONUS_MASTER_ERR (2101),
    LI_BONUS_ALREADY_GET (2102),
    LI_BONUS_UPDATE_ERR (2103),
    LI_BONUS_NO_DATA (2104),

    //2201 プレゼントコード
    PS_NO_ID (2201),
    PS_NO_ITEM_MASTER (2202),
    PS_NO_ITEMCODE (2203),
    PS_NO_ITEMCODE_EXPIRED (2204),
    PS_NO_ITEMCODE_USED (2205),

    //2301 チュートリアル
    TU_STEP_ERR (2301),
    TU_ACH_ERR (2302),

    //2401 開始ムービー済
    CIN_ALREADY_ERR (2401),
    CIN_VERSION_ERR (2402),

    //2501 コネクトエラー
    LE_STEP_ERR (2501),
    LE_EXECUTED_ERR (2502),

    //2601 アップエクスキャリバー系
    UPEX_STATUS_ERR (2601),
    UPEX_SET_MODE_ERR (2602),
    UPEX_SET_PARAM_ERR (2603),
    UPEX_REWARD_MODE_ERR (2604),
    UPEX_REWARD_DISCORD_ERR (2605),

    //2701カロン交換
    EXCHG_MASTER_ID_ERR (2701),
    EXCHG_TERM_ERR (2702),
    EXCHG_LIST_ID_ERR (2703),
    EXCHG_ITEM_LIMIT_ERR (2704),
    EXCHG_SETITEM_INFO_ERR (2705),
    EXCHG_ITEM_INFO_ERR (2706),
    EXCHG_SETITEM_ITEM_ERR (2707),
    EXCHG_NEED_ITEM_COUNT_ERR (2708),
    /**
     * The semicolon ends the constant list, which Java requires before the field, constructor and
     * method below.
     */
    ;

    /**
     * value is set once in the constructor and read only by parse in this enum.
     */
    private int value;
	/**
	 * The stored number is the server code, not the ordinal: PLAYER_NOEXIST_ERR has ordinal 1 but
	 * value 41.
	 */
	DLAPCommandErrorCode(int index){
		this.value = index;
	}

    /**
     * Each call scans values() in declaration order and returns the first match, for example
     * parse(2708) returns EXCHG_NEED_ITEM_COUNT_ERR. An unmapped code such as 0 returns null, so
     * callers must null-check the result.
     */
    public static DLAPCommandErrorCode parse(final int value){
        for (DLAPCommandErrorCode code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        return null;
    }
}
