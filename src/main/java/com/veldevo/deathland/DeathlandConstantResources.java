/*
 * Gathers the game's fixed resource ids, bot ids, timing values and character-editor tables as
 * static members, along with a frame-to-millisecond helper and a debug-server lookup enum. Callers
 * read most entries directly as final longs. defaultCharSettings, characterEditResources and
 * gameStandardCharaParts are public and non-final, so any code can replace or mutate them and
 * every reader sees the change. In both characterSize and characterHeight, each of the two rows of
 * three floats starts with a value midway between the other two.
 */
package com.veldevo.deathland;

public class DeathlandConstantResources {

	/** ボットのID **/
	public static final long BOT_ASARI = 99000000L;
	/**
	 * Bot ids run consecutively from 99000000 to 99000007. The later ones are named only by their
	 * number.
	 */
	public static final long BOT_SATORU = 99000001L;
	public static final long BOT_SATORU2 = 99000002L;
	public static final long BOT_99000003 = 99000003L;
	public static final long BOT_99000004 = 99000004L;
	public static final long BOT_99000005 = 99000005L;
	public static final long BOT_99000006 = 99000006L;
	public static final long BOT_99000007 = 99000007L;

	public static final long FONT_DATA = 9000000000003600L;

    /* Spiritの表情テクスチャ */
    public static final long FACE_MAN_1 = 103120501001L;	//表情パターン１
    public static final long FACE_MAN_2 = 103120501002L;	//表情パターン２
    public static final long FACE_WOMAN_1 = 103220501001L;	//表情パターン１
    public static final long FACE_WOMAN_2 = 103220501002L;	//表情パターン２

    /* キャラクター作成用の髪の毛テクスチャ */
    public static final long HAIR_MAN_1 = 103101501001L;		//髪型パターン１
    public static final long HAIR_MAN_2 = 103101501002L;		//髪型パターン２
    public static final long HAIR_WOMAN_1 = 103201501001L;	//髪型パターン１
    public static final long HAIR_WOMAN_2 = 103201501002L;	//髪型パターン２

    /* 顔と髪の毛面用のテクスチャ(Spirit) */
    public static final long FACE_CS_MAN_1 = 103120601001L;		//顔パターン１
    public static final long HAIR_CS_MAN_1 = 103101601001L;		//髪型パターン１
    public static final long FACE_CS_WOMAN_1 = 103220601001L;		//顔パターン１
    public static final long HAIR_CS_WOMAN_1 = 103201601001L;		//髪型パターン１

    public static final long FACE_SATORU = 103120591901L;
    public static final long HAIR_SATORU = 103101591901L;
    public static final long FACE_AKARI = 103220591901L;
    public static final long HAIR_AKARI = 103201591901L;

    public static final long FACE_CS_128_MAN_1 = 103120601101L;		//顔パターン１
    public static final long FACE_CS_128_WOMAN_1 = 103220601101L;	//顔パターン１
    public static final long FACE_SATORU_128_TEXTURE = 1031206919012000L;
    public static final long FACE_AKARI_128_TEXTURE = 1032206919012000L;

    /* タイトル表示のテクスチャ */
    public static final long TITLE_SPINE_TEXTURE = 8060000100172500L;
    public static final long LOADING_SPINE_TEXTURE = 8060000100162500L;

    //spineアニメパラメータ
	public static final long SPINE_CUTIN_START_ID = 3l;
	public static final long SPINE_CUTIN_LOOP_ID = 4l;
	public static final long SPINE_CUTIN_END_ID = 5l;
	public static final long SPINE_CUTIN_TEXT_FIRST = 6l;
	/**
	 * Each of the loading, title-start and title-loop animation ids is paired with its own string
	 * key on the next line.
	 */
	public static final long SPINE_LOADING_ID = 15l;
	public static final String SPINE_LOADING_KEY = "loading_spine_key";
	public static final long SPINE_TITLE_START_ID = 16l;
	public static final String SPINE_TITLE_START_KEY = "title_start_spine_key";
	public static final long SPINE_TITLE_LOOP_ID = 17l;
	public static final String SPINE_TITLE_LOOP_KEY = "title_loop_spine_key";
	/** 時間計測用 **/
	public static final long GAKUTTO_TIME = 533l; // 533ms
	public static final int ONE_SECOND_FRAMES = 30; // 1秒は30frames
	/** アニメーションフレーム => millisec **/
	public static int frameToMillis(int lengthFrames) {
		// Multiplying before dividing keeps sub-second precision until one final truncation. For
		// example, 16 frames gives 16000 / 30 = 533 ms, and 30 frames gives exactly 1000. The int
		// product overflows for inputs above 2,147,483 frames.
		return (lengthFrames * 1000) / ONE_SECOND_FRAMES;}

	/** エフェクト **/
	//クエスト完了時の
	public static final long QUEST_COMPLETE_BLUR_ID = 619900000101L; //Frameアニメ
	//ターゲットリングのモデル用テクスチャ
	public static final long TARGET_TRIANGLE_MODEL_ID = 629900000100L;             //ターゲットリングの赤い三角形
	public static final long TARGET_RING_RED_MODEL_ID = 629900000200L;             //ターゲットリングの赤いリング
	public static final long TARGET_RING_YELLOW_MODEL_ID = 629900000300L;          //ターゲットリングの黄色いリング
	public static final long TARGET_RING_BLUE_MODEL_ID = 629900000400L;            //ターゲットリングの青いリング
	public static final long TARGET_RING_MONSTER_MULTIPLY_MODEL_RESOURCE = 6299000005011001L;   // TargetRingMonsterMul.yg
	public static final long TARGET_RING_MONSTER_NOMULTIPLY_MODEL_RESOURCE = 6299000005011002L; // TargetRingMonsterNoMul.yg
	public static final long TARGET_RING_MONSTER_TEXTURE_RESOURCE = 6299000005013000L;
	// 宝箱
	public static final long TREASURE_CHEST_MODEL_ID = 331800100000L;	//宝箱
	public static final long TREASURE_CHEST_OPEN_MOTION_ID = 331800128301L;	//宝箱オープンモーション
	public static final long TREASURE_CHEST_OPEN_EFFECT_ID = 619900000601L; //Frameアニメ
	/** 円ブラー モデルID（拡張キー） **/
	public static final long XY_BLUR_MODEL_ID = 662085020100L;
	// コイン
	public static final long YEN_COINS_MODEL_ID = 331800200000L;
	public static final long YEN_COINS_SCATTER_MOTION_ID = 331800228901L;
	// バトルフィールド
	public static final long WARPPOINT_ENTER_MODEL_ID = 311002300000L;
	public static final long WARPPOINT_EXIT_MODEL_ID = 311002400000L;
	public static final long SPIRIT_RADAR_MODEL_ID = 311012300000L;
	public static final long ENEMY_RADAR_MODEL_ID = 311012400000L;
	//モンスターのHP表示用テクスチャ
	public static final long HP_GAUGE_MONSTER_BACKGROUND_MODEL_RESOURCE = 6299000005011003L; //HpGaugeMonsterBackground.yg
	public static final long HP_GAUGE_MONSTER_BAR_MODEL_RESOURCE = 6299000005011004L; // HpGaugeMonsterBar.yg
	public static final long HP_GAUGE_MONSTER_ANIME_BAR_MODEL_RESOURCE = 6299000005011010L;

	public static final long LEADER_LABEL_MODEL_ID = 629900000505L;

	// パーティーコンボ
	public static final long COMBO_RING_CIRCLE_MODEL_RESOURCE = 6299000005031001L; //PartyComboRingCircle.yg
	public static final long COMBO_RING_LINE_BOTTOM_MODEL_RESOURCE = 6299000005031002L; //PartyComboRingBottom.yg
	public static final long COMBO_RING_LINE_TOP_MODEL_RESOURCE = 6299000005031003L; //PartyComboRingTop.yg
	public static final long COMBO_RING_WAVE_MODEL_RESOURCE = 6299000005031004L; //PartyComboWave.yg
	public static final long COMBO_RING_TEXTURE_RESOURCE = 6299000005033000L;

	// タッチ配置マーカー用
	public static final long TOUCH_MARKER2_MODEL_RESOURCE = 6299000005041002L; // TouchMarker2.yg
	public static final long TOUCH_MARKER_TEXTURE_RESOURCE = 6299000005043000L;

	//アイテムドロップ用エフェクトモデルID
	public static final long DROP_LIGHT_MODEL_ID = 629900000602L;
	// 精霊発見エフェクト
	public static final long ENEMY_APPEAR_EFFECT_ID = 619900000701L; //Frameアニメ

	/** マイ精霊のエフェクト ***/
	public static final long DEATH_BOSS_EFFECT_ID = 613131250600L;
	public static final long ENEMY_STUN_EFFECT_ID = 610224021400L;
	public static final long DEATH_SPIRIT_EFFECT_ID = 613131240100L;
	public static final long CHANGE_SPIRIT_EFFECT_ID = 613131240200L;
	public static final long KNOCK_BACK_EFFECT_ID = 613130450100L;
	//精霊の倒された時のエフェクト
	public static final long DEATH_ENEMY_EFFECT_ID = 613131250500L;

	/*** Tactic ****/
	public static final long TAC_RESOURCE_ID = 4800600000018500L;

	/*** Cutin ***/
	public static final long CUTIN_BG_RESOURCE_FIRST = 8060000100002501L;

	//キャラクター選択画面用モデル
	public static final long CHARACTER_SELECT_STARS = 311009000000L;
	public static final long CHARACTER_SELECT_CURTAIN = 311009100000L;
	public static final long CHARACTER_SELECT_RED_LIGHT = 311009200000L;

	/*** キャラクターエディタ 選択リソースの一覧 ***/
	public static int[][] defaultCharSettings = new int[][] {
		{0, 0, 2, 1, 9},
		{0, 5, 1, 2, 9}
	};

	/** キャラクターエディタ用リソースID { 性別 }{ 種別 }{ パターン }{ テクスチャ, 面 } **/
	public static Long[][][][][] characterEditResources = new Long[][][][][]
		{
			{
				{ // Spirit
					{
						{1031016010011000L, 1031015010013000L} // テクスチャ[0], 面
					},
					{
						{1031016010021000L, 1031015010023000L} // テクスチャ[0], 面
					},
					{
						{1031016010031000L, 1031015010033000L} // テクスチャ[0], 面
					},
					{
						{1031016010041000L, 1031015010043000L} // テクスチャ[0], 面
					},
					{
						{1031016010051000L, 1031015010053000L} // テクスチャ[0], 面
					},
					{
						{1031016010061000L, 1031015010063000L} // テクスチャ[0], 面
					}
				},
				{ // Labyla
					{
						{1031206010011000L, 1031205010012100L}, // テクスチャ－, 面
					},
					{
						{1031206010021000L, 1031205010022100L}, // テクスチャ－, 面
					},
					{
						{1031206010031000L, 1031205010032100L}, // テクスチャ－, 面
					},
					{
						{1031206010041000L, 1031205010042100L}, // テクスチャ－, 面
					},
					{
						{1031206010051000L, 1031205010052100L}, // テクスチャ－, 面
					},
					{
						{1031206010061000L, 1031205010062100L}, // テクスチャ－, 面
					}
				},
				{ // Body Parts
					{
						{1031026010011000L, 1031025010012100L}, // 黒黄テクスチャ[0], Lv1面
						{1031026010021000L, 1031025010012101L}, // 黒黄テクスチャ[1], Lv2面
						{1031036010011000L, 1031035010012100L}, // 黒銀テクスチャ[2], Lv1面
						{1031036010021000L, 1031035010012101L}, // 黒銀テクスチャ[3], Lv2面
						{1031045010011000L, 1031045010012100L}, // 黒赤テクスチャ[4], Lv1面
						{1031056010011000L, 1031055010012100L}, // 赤黒テクスチャ[5], Lv1面
						{1031056010021000L, 1031055010012101L}, // 赤黒テクスチャ[6], Lv2面
					}
				}
			},
			{
				{ // Spirit
					{
						{1032016010011000L, 1032015010013000L} // テクスチャ[0], 面
					},
					{
						{1032016010021000L, 1032015010023000L} // テクスチャ[0], 面
					},
					{
						{1032016010031000L, 1032015010033000L} // テクスチャ[0], 面
					},
					{
						{1032016010041000L, 1032015010043000L} // テクスチャ[0], 面
					},
					{
						{1032016010051000L, 1032015010053000L} // テクスチャ[0], 面
					},
					{
						{1032016010061000L, 1032015010063000L} // テクスチャ[0], 面
					}
				},
				{ // Labyla
					{
						{1032206010011000L, 1032205010012100L}, // テクスチャ－, 面
					},
					{
						{1032206010021000L, 1032205010022100L}, // テクスチャ－, 面
					},
					{
						{1032206010031000L, 1032205010032100L}, // テクスチャ－, 面
					},
					{
						{1032206010041000L, 1032205010042100L}, // テクスチャ－, 面
					},
					{
						{1032206010051000L, 1032205010052100L}, // テクスチャ－, 面
					},
					{
						{1032206010061000L, 1032205010062100L}, // テクスチャ－, 面
					}
				},
				{ // Body Parts
					{
						{1032026010011000L, 1032025010012100L}, // 黒黄テクスチャ[0], Lv1面
						{1032026010021000L, 1032025010012101L}, // 黒黄テクスチャ[1], Lv2面
						{1032036010011000L, 1032035010012100L}, // 黒銀テクスチャ[2], Lv1面
						{1032036010021000L, 1032035010012101L}, // 黒銀テクスチャ[3], Lv2面
						{1032045010011000L, 1032045010012100L}, // 黒赤テクスチャ[4], Lv1面
						{1032056010011000L, 1032055010012100L}, // 赤黒テクスチャ[5], Lv1面
						{1032056010021000L, 1032055010012101L}, // 赤黒テクスチャ[6], Lv2面
					}
				}
			},
		};

	/**
	 * characterEditResources, above, is indexed [gender][group][pattern][entry][0 = texture id, 1
	 * = face id]. Each of the two top-level blocks holds Spirit and Labyla groups of six one-entry
	 * patterns, then a Body Parts group with one pattern of seven entries. So [0][2][0][6][1] is
	 * the last Body Parts face id of block 0. This field takes the same array reference, not a
	 * copy, so writes through either name are seen through both.
	 */
	public static Long[][][][][] copyCharacterEditResources = characterEditResources;

	// ピッカーの順番に記述する
	public static final int[][] skinHSVs = {
		{349, -20, 3},
		{345, -15, 2},
		{4, 6, -2},
		{0, 0, 0},
		{351, -12, 2},
		{355, 7, -13},
		{351, 15, -27},
		{351, 17, -47},
		{311, 4, -61}
	};

	/**
	 * Fourteen rows in the same three-int layout as skinHSVs, which has nine. In both tables the
	 * first value of every row lies within 0–359, while the other two run from negative to
	 * positive. The row index is the picker position, so reordering rows changes which swatch maps
	 * to which values. The neutral {0, 0, 0} row sits at index 6 here and at index 3 in skinHSVs.
	 */
	public static final int[][] hairHSVs = {
		{0, -90, -45},
		{355, 7, -1},
		{344, -16, 0},
		{325, -8, -48},
		{340, 19, 11},
		{0, -26, 0},
		{0, 0, 0},
		{180, -80, 0},
		{180, 35, -30},
		{54, -26, -60},
		{0, -100, -39},
		{80, 30, -30},
		{22, 0, 20},
		{300, 0, 20}
	};

	/** キャラクターのサイズ倍率 **/
	public static final float[][] characterSize = {
		{1.0f, 0.92f, 1.08f},
		{1.0f, 0.91f, 1.09f}
	};

	/** 身長 **/
	public static final float[][] characterHeight = {
		{1.8f, 1.65f, 1.95f},
		{1.65f, 1.5f, 1.8f}
	};

	/* 髪型、顔の種類や細かい表情 */
	public static final int HAIR_STYLES_OLD = 2;
	/**
	 * The _OLD counts equal the two numbered hair and face constants above (…_1 and …_2).
	 * HAIR_STYLES and FACE_PATTERNS equal the six patterns in each Spirit and Labyla group of
	 * characterEditResources.
	 */
	public static final int FACE_PATTERNS_OLD = 2;
	public static final int HAIR_STYLES = 6;
	public static final int FACE_PATTERNS = 6;

	public static final String FOR_CHAMELEON = "_chameleon";
	public static final int SYSTEM_PATTERN_START = 901;

	public static final String DF_PATTERN = "df_d[mf]_C_co_";
	/**
	 * Length of a prefix that DF_PATTERN matches. The ? stands for the single m or f, giving 11
	 * characters, three fewer than the 14 characters of DF_PATTERN's own text. So
	 * DF_PATTERN.length() cannot be used in its place.
	 */
	public static final int CHECK_DF_LENGTH = "df_d?_C_co_".length();

	/** 標準装備の武器 **/
	public static final long DEFAULT_WEAPON = 101322101001L;

	/** ゲーム用スターター標準装備・パーツ **/
	public static StandardCharaParts gameStandardCharaParts = new StandardCharaParts(
			103101501901L, 103102501001L, 103103501001L, 103104501001L, 103105501001L, 103110501001L,
			103111501001L, 103113501001L,
			103120501901L, 103121501901L,
			103201501901L, 103202501001L, 103203501001L, 103204501001L, 103205501001L, 103210501001L,
			103211501001L, 103213501001L,
			103220501901L, 103221501901L
	);

	/**
	 * Maps a debug info id to a port. Neither field is unique: two constants share id 16 with port
	 * 40725, and ids 20 and 184 share port 40711.
	 */
	public static enum DBG_MMO {
		GEORGE(1, 40721),
		GEORGE2(18, 40724),
		KOTANI(20, 40711),
		LD4_KOTANI(184, 40711),
		SHIMOKAWA(21, 40712),
		GEORGE3(12, 40723),
		LAWLESS(11, 40722),
		VERIFICATION(16, 40725),
		MARK(17, 40726),
		MIWA(16, 40725),
		OGAWA(24, 40727),
		B3(25, 40728),
		;
		public final long infoId;
		public final int port;
		DBG_MMO(final long infoId, final int port) {
			this.infoId = infoId;
			this.port = port;
		}
		/** IDからデバッグ設定データを取得する　ない場合はNULLを返す **/
		public static DBG_MMO fromInfoId(final long infoId) {
			// Linear scan in declaration order that returns the first match, so id 16 always
			// resolves to the earlier of its two constants. An unknown id gives null, which
			// callers must check.
			for (DBG_MMO data : DBG_MMO.values()) if (data.infoId == infoId) return data;
			return null;
		}
	}
}
