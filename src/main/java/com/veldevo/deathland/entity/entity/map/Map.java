/*
 * Holds one map's master-data row: level and access flags, spawn position, script and minimap file
 * IDs, ten submap slots, fog and colour filter values, and party-size difficulty corrections. Most
 * members copy a field in or out unchanged. The three event-script getters may instead return a
 * quest-dependent ID: when the stored ID has 16 or more digits and ends in the matching resource
 * subcode, adjustByMQFlg searches the download manager's file entries and picks the one whose
 * "_qid" number best fits the current main-quest flag. getName and getSubmap both choose a getter
 * by building its name and calling it through reflection. Spawn coordinates are stored as integer
 * hundredths and scaled when read.
 */
package com.veldevo.deathland.entity.entity.map;

import com.veldevo.deathland.code.MagicResourceSubtype;
import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.file.FileEntry;
import com.veldevo.deathland.entity.facade.map.MapTextMessageFacade;
import com.veldevo.deathland.entity.facade.map.MapTextNameFacade;
import com.veldevo.deathland.language.LanguageManager;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.mmoframework.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * Shares its simple name with java.util.Map, so code in this file has to name the collection
 * interface by its full name.
 */
public class Map implements Entity {

	private static final long serialVersionUID = 5260314426713950138L;

	/** マップID */
	private long id;
	/** 適正マップレベル */
	private int map_level;
	/** マップ難易度 */
	private int map_quality;
	/** 公開管理フラグ */
	private int map_open;
	/** マップで可能な同時接続数 */
	private int map_capacity;
	/** 戦闘許可フラグ */
	private int map_combat;
	/** マップの有効期限 */
	private Date map_validity;
	/** マップ属性 */
	private int map_type;
	/** ストリート番号 */
	private int map_street;
	/** マップに配置する一般モデル管理ID */
	private long general_model_master_id;
	/** ミニマップ画像ファイル管理ID */
	private long file_minimap_image_id;
	/** イベント配置オブジェクトスクリプトファイル管理ID */
	private long file_event_script_object_id;
	/** イベント動作スクリプトファイル管理ID */
	private long file_event_script_event_id;
	/** イベントテキストスクリプトファイル管理ID */
	private long file_event_script_text_id;
	/** モンスター配置スクリプトファイル管理ID */
	private long file_monster_script_id;	
	/** PCの初期X座標 */
	private int default_x;
	/** PCの初期Y座標 */
	private int default_y;
	/** PCの初期Z座標 */
	private int default_z;
	/** PCの初期向きA */
	private int default_a;
	/** サウンドID */
	private long default_sound_id;
	/** 同じマップに配置されるサブマップ1 */
	private long submap_id_00;
	/** 同じマップに配置されるサブマップ2 */
	private long submap_id_01;
	/** 同じマップに配置されるサブマップ3 */
	private long submap_id_02;
	/** 同じマップに配置されるサブマップ4 */
	private long submap_id_03;
	/** 同じマップに配置されるサブマップ5 */
	private long submap_id_04;
	/** 同じマップに配置されるサブマップ6 */
	private long submap_id_05;
	/** 同じマップに配置されるサブマップ7 */
	private long submap_id_06;
	/** 同じマップに配置されるサブマップ8 */
	private long submap_id_07;
	/** 同じマップに配置されるサブマップ9 */
	private long submap_id_08;
	/** 同じマップに配置されるサブマップ10 */
	private long submap_id_09;
	/** マップ名外部ID */
	private long map_text_name_id;
	/** マップメッセージ外部ID */
	private long map_text_message_id;
	/** 復路情報の入れ直し許可フラグ */
	private int re_enter_flag;	
	/** フォグ制御：フォグ開始距離 */
	private int fog_min_dist;
	/** フォグ制御：フォグ終了距離 */
	private int fog_max_dist;
	/** 色調フィルタ制御：ブレンド色 B値 */
	private int blend_coefficient_b;
	/** エフェクトフィルタ制御：ディープドリーム効果 R値 */
	private int deepdream_coefficient_r;
	/** エフェクトフィルタ制御：ディープドリーム効果 G値 */
	private int deepdream_coefficient_g;
	/** エフェクトフィルタ制御：ディープドリーム効果 B値 */
	private int deepdream_coefficient_b;
	/** 色調フィルタ制御：ブレンド色 R値 */
	private int blend_coefficient_r;
	/** 色調フィルタ制御：ブレンド色 G値 */
	private int blend_coefficient_g;
	/** ナンバーオブパーティー難易度補正 PC数 */
	private int nop_difficulty_efficiency;
	/** ナンバーオブパーティー難易度補正 PC数 */
	private int nop_difficulty_hp;
	/** ナンバーオブパーティー難易度補正 PC数 */
	private int nop_difficulty_defense;
	/** ナンバーオブパーティー難易度補正 PC数 */
	private int nop_difficulty_defense_m_boss;
	/** ナンバーオブパーティー難易度補正 PC数 */
	private int nop_difficulty_defense_boss;
	/** ナンバーオブパーティー難易度補正 PC数 */
	private int nop_difficulty_attack;

	@Override
	public long getId() {
		return id;
	}

	public int getMap_level() {
		return map_level;
	}

	public int getMap_quality() {
		return map_quality;
	}

	public int getMap_open() {
		return map_open;
	}

	public int getMap_capacity() {
		return map_capacity;
	}

	public int getMap_combat() {
		return map_combat;
	}

	public Date getMap_validity() {
		return map_validity;
	}

	public int getMap_type() {
		return map_type;
	}

	public int getMap_street() {
		return map_street;
	}

	public long getGeneral_model_master_id() {
		return general_model_master_id;
	}

	public long getFile_minimap_image_id() {
		return file_minimap_image_id;
	}

	/**
	 * イベント配置オブジェクトスクリプトファイル管理ID.
	 * 16桁以上のIDでサブコードがNKOの場合は，メインクエストフラグに応じて調整したIDを応答することに注意.
	 */
	public long getFile_event_script_object_id() {
		// The ID is adjusted only when both tests hold: dividing by 10^15 leaves at least 1, so
		// the ID has 16 or more digits (1000000000000000 passes, 999999999999999 and any negative
		// ID fail), and its last four decimal digits equal the object-script subcode. The search
		// runs on every call, so the result can change as the main-quest flag advances.
		return file_event_script_object_id / (long) Math.pow(10, 15) > 0
				&& file_event_script_object_id % 10000 == MagicResourceSubtype.NKSSCRIPT_NKO.getResourceSubcode(0) ?
				adjustByMQFlg(file_event_script_object_id) :
				file_event_script_object_id;
	}

	/**
	 * イベント動作スクリプトファイル管理ID.
	 * 16桁以上のIDでサブコードがNKEの場合は，メインクエストフラグに応じて調整したIDを応答することに注意.
	 */
	public long getFile_event_script_event_id() {
		// Same rule as the object-script getter, but matched against the event-script subcode.
		return file_event_script_event_id / (long) Math.pow(10, 15) > 0
				&& file_event_script_event_id % 10000 == MagicResourceSubtype.NKSSCRIPT_NKE.getResourceSubcode(0) ?
				adjustByMQFlg(file_event_script_event_id) :
				file_event_script_event_id;
	}

	/**
	 * イベントテキストスクリプトファイル管理ID.
	 * 16桁以上のIDでサブコードがNKTの場合は，メインクエストフラグに応じて調整したIDを応答することに注意.
	 */
	public long getFile_event_script_text_id() {
		// Same rule again, matched against the text-script subcode.
		return file_event_script_text_id / (long) Math.pow(10, 15) > 0
				&& file_event_script_text_id % 10000 == MagicResourceSubtype.NKSSCRIPT_NKT.getResourceSubcode(0) ?
				adjustByMQFlg(file_event_script_text_id) :
				file_event_script_text_id;
	}

	public long getFile_monster_script_id() {
		return file_monster_script_id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public void setMap_level(int map_level) {
		this.map_level = map_level;
	}

	public void setMap_quality(int map_quality) {
		this.map_quality = map_quality;
	}

	public void setMap_open(int map_open) {
		this.map_open = map_open;
	}

	public void setMap_capacity(int map_capacity) {
		this.map_capacity = map_capacity;
	}

	public void setMap_combat(int map_combat) {
		this.map_combat = map_combat;
	}

	public void setMap_validity(Date map_validity) {
		this.map_validity = map_validity;
	}

	public void setMap_type(int map_type) {
		this.map_type = map_type;
	}

	public void setMap_street(int map_street) {
		this.map_street = map_street;
	}

	public void setGeneral_model_master_id(long general_model_master_id) {
		this.general_model_master_id = general_model_master_id;
	}

	public void setFile_minimap_image_id(long file_minimap_image_id) {
		this.file_minimap_image_id = file_minimap_image_id;
	}

	/**
	 * Stores the raw ID; the getter above may later return a different one.
	 */
	public void setFile_event_script_object_id(long file_event_script_object_id) {
		this.file_event_script_object_id = file_event_script_object_id;
	}

	public void setFile_event_script_event_id(long file_event_script_event_id) {
		this.file_event_script_event_id = file_event_script_event_id;
	}

	public void setFile_event_script_text_id(long file_event_script_text_id) {
		this.file_event_script_text_id = file_event_script_text_id;
	}

	public void setFile_monster_script_id(long file_monster_script_id) {
		this.file_monster_script_id = file_monster_script_id;
	}
	
	public float getDefault_x() {
		// Stored in hundredths, so a stored 150 reads back as 1.5f; y and z are scaled the same
		// way.
		return ((float) this.default_x) / 100.0f;
	}

	public float getDefault_y() {
		return ((float) this.default_y) / 100.0f;
	}

	public float getDefault_z() {
		return ((float) this.default_z) / 100.0f;
	}
	
	/**
	 * The facing value is returned as stored, without the divide by 100 used for the coordinates.
	 */
	public int getDefault_a() {
		return this.default_a;
	}
	
	/**
	 * Takes the raw hundredths value, so a float from getDefault_x must be multiplied by 100
	 * before it is passed back in.
	 */
	public void setDefault_x(int default_x) {
		this.default_x = default_x;
	}

	public void setDefault_y(int default_y) {
		this.default_y = default_y;
	}

	public void setDefault_z(int default_z) {
		this.default_z = default_z;
	}
	
	public void setDefault_a(int default_a) {
		this.default_a = default_a;
	}
	
	public void setDefault_sound_id(long default_sound_id) {
		this.default_sound_id = default_sound_id;
	}

	public long getDefault_sound_id() {
		return this.default_sound_id;
	}

	/**
	 * getSubmap looks up these ten getters by name, so renaming any of them makes that lookup fail
	 * and return 0.
	 */
	public long getSubmap_id_00() {
		return submap_id_00;
	}

	public long getSubmap_id_01() {
		return submap_id_01;
	}

	public long getSubmap_id_02() {
		return submap_id_02;
	}

	public long getSubmap_id_03() {
		return submap_id_03;
	}

	public long getSubmap_id_04() {
		return submap_id_04;
	}

	public long getSubmap_id_05() {
		return submap_id_05;
	}

	public long getSubmap_id_06() {
		return submap_id_06;
	}

	public long getSubmap_id_07() {
		return submap_id_07;
	}

	public long getSubmap_id_08() {
		return submap_id_08;
	}

	public long getSubmap_id_09() {
		return submap_id_09;
	}

	public void setSubmap_id_00(long submap_id_00) {
		this.submap_id_00 = submap_id_00;
	}

	public void setSubmap_id_01(long submap_id_01) {
		this.submap_id_01 = submap_id_01;
	}

	public void setSubmap_id_02(long submap_id_02) {
		this.submap_id_02 = submap_id_02;
	}

	public void setSubmap_id_03(long submap_id_03) {
		this.submap_id_03 = submap_id_03;
	}

	public void setSubmap_id_04(long submap_id_04) {
		this.submap_id_04 = submap_id_04;
	}

	public void setSubmap_id_05(long submap_id_05) {
		this.submap_id_05 = submap_id_05;
	}

	public void setSubmap_id_06(long submap_id_06) {
		this.submap_id_06 = submap_id_06;
	}

	public void setSubmap_id_07(long submap_id_07) {
		this.submap_id_07 = submap_id_07;
	}

	public void setSubmap_id_08(long submap_id_08) {
		this.submap_id_08 = submap_id_08;
	}

	public void setSubmap_id_09(long submap_id_09) {
		this.submap_id_09 = submap_id_09;
	}

	public void setMap_text_name_id(long map_text_name_id) {
		this.map_text_name_id = map_text_name_id;
	}
	
	public void setMap_text_message_id(long map_text_message_id) {
		this.map_text_message_id = map_text_message_id;
	}
	
	/**
	 * Looks the name row up through the facade on every call; getName is its only caller.
	 */
	private MapTextName getNameRes() {
		return MapTextNameFacade.get().findById(this.map_text_name_id);
	}
	
	/**
	 * Looks the message row up by map_text_message_id on every call and returns whatever the
	 * facade finds for that ID.
	 */
	public MapTextMessage getCommentary() {
		return MapTextMessageFacade.get().findById(this.map_text_message_id);
	}
	
	public int getRe_enter_flag() {
		return re_enter_flag;
	}

	public void setRe_enter_flag(int re_enter_flag) {
		this.re_enter_flag = re_enter_flag;
	}
	
	public int getFog_min_dist() {
		return fog_min_dist;
	}
	
	public void setFog_min_dist(int fog_min_dist) {
		this.fog_min_dist = fog_min_dist;
	}
	
	public int getFog_max_dist() {
		return fog_max_dist;
	}
	
	public void setFog_max_dist(int fog_max_dist) {
		this.fog_max_dist = fog_max_dist;
	}
	
	public int getBlend_coefficient_b() {
		return blend_coefficient_b;
	}
	
	public void setBlend_coefficient_b(int blend_coefficient_b) {
		this.blend_coefficient_b = blend_coefficient_b;
	}
	
	public int getDeepdream_coefficient_r() {
		return deepdream_coefficient_r;
	}
	
	public void setDeepdream_coefficient_r(int deepdream_coefficient_r) {
		this.deepdream_coefficient_r = deepdream_coefficient_r;
	}
	
	public int getDeepdream_coefficient_g() {
		return deepdream_coefficient_g;
	}
	
	public void setDeepdream_coefficient_g(int deepdream_coefficient_g) {
		this.deepdream_coefficient_g = deepdream_coefficient_g;
	}
	
	public int getDeepdream_coefficient_b() {
		return deepdream_coefficient_b;
	}
	
	public void setDeepdream_coefficient_b(int deepdream_coefficient_b) {
		this.deepdream_coefficient_b = deepdream_coefficient_b;
	}
	
	public int getBlend_coefficient_r() {
		return blend_coefficient_r;
	}
	
	public void setBlend_coefficient_r(int blend_coefficient_r) {
		this.blend_coefficient_r = blend_coefficient_r;
	}
	
	public int getBlend_coefficient_g() {
		return blend_coefficient_g;
	}
	
	public void setBlend_coefficient_g(int blend_coefficient_g) {
		this.blend_coefficient_g = blend_coefficient_g;
	}
	
	public int getNop_difficulty_efficiency() {
		return nop_difficulty_efficiency;
	}
	
	public void setNop_difficulty_efficiency(int nop_difficulty_efficiency) {
		this.nop_difficulty_efficiency = nop_difficulty_efficiency;
	}
	
	public int getNop_difficulty_hp() {
		return nop_difficulty_hp;
	}
	
	public void setNop_difficulty_hp(int nop_difficulty_hp) {
		this.nop_difficulty_hp = nop_difficulty_hp;
	}
	
	public int getNop_difficulty_defense() {
		return nop_difficulty_defense;
	}
	
	public void setNop_difficulty_defense(int nop_difficulty_defense) {
		this.nop_difficulty_defense = nop_difficulty_defense;
	}
	
	public int getNop_difficulty_defense_m_boss() {
		return nop_difficulty_defense_m_boss;
	}
	
	public void setNop_difficulty_defense_m_boss(
			int nop_difficulty_defense_m_boss) {
		this.nop_difficulty_defense_m_boss = nop_difficulty_defense_m_boss;
	}
	
	public int getNop_difficulty_defense_boss() {
		return nop_difficulty_defense_boss;
	}
	
	public void setNop_difficulty_defense_boss(int nop_difficulty_defense_boss) {
		this.nop_difficulty_defense_boss = nop_difficulty_defense_boss;
	}
	
	public int getNop_difficulty_attack() {
		return nop_difficulty_attack;
	}
	
	public void setNop_difficulty_attack(int nop_difficulty_attack) {
		this.nop_difficulty_attack = nop_difficulty_attack;
	}

	/**
	 * Picks the localized name by calling the name row's getter whose suffix is the current
	 * language label. A missing row gives "NO_NAME", and a failed reflective call gives "ERROR".
	 */
	public String getName() {
		final MapTextName res = getNameRes();
		// The language is fetched before the null check, so it is read even when no name row
		// exists.
		final String language = LanguageManager.get().getCurrentLanguage().getLabel();
		if (res == null) {
			return "NO_NAME";
		}
		// This stays the result if any of the reflection exceptions below is caught.
		String tempName = "ERROR";
		try {
			// 現在の言語ラベルに対応するゲッターを呼び出す
			final Class<? extends MapTextName> resClass = res.getClass();
			// With a label "X", this looks up a public no-argument method getX on the name row's
			// runtime class.
			final Method m = resClass.getMethod("get" + language);
			tempName = (String) m.invoke(res);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return tempName;
	}

	/**
	 * Returns submap slot i through reflection on this object's own getters; when no getter
	 * matches the built name, the caught exception leaves the result at 0.
	 */
	public long getSubmap(int i) {
		long submap_id = 0;
		final Class<? extends Map> mapClass = getClass();
		try {
			// i = 3 builds "getSubmap_id_03"; i = 10 builds "getSubmap_id_010" and i = -1 builds
			// "getSubmap_id_0-1", and since neither method exists the result is 0.
			final Method m = mapClass.getMethod("getSubmap_id_0" + i);
			// invoke boxes the primitive long return into a Long, which is unboxed here.
			submap_id = (Long) m.invoke(this);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return submap_id;
	}

	/**
	 * Marker in a file's data name; the text after its last occurrence, minus the extension, is
	 * read as a quest number.
	 */
	private static final String SEARCH_FOR_QID = "_qid";

	/**
	 * IDの先頭14桁で始まるファイルのうち，名前の「_qid」以降の数値が
	 * 現在のメインクエストフラグ以下で最大となるファイルのIDを返す.
	 * @param id 調整前のスクリプトファイルID
	 * @return 該当がなければ自身，該当があった場合は変更後のID
	 */
	private long adjustByMQFlg(long id) {
		// The first 14 decimal characters form the search prefix; the callers above only pass IDs
		// of at least 16 digits, so the substring always has enough characters.
		final String search = Long.toString(id).substring(0, 14);
		// Entries are fetched by ID prefix without following redirects, so each entry reports its
		// own ID and data name.
		final FileEntry[] arr = DownloadManager.get().getAllFileEntriesStartingWithIDNoRedirect(search);
		// Starting at 0 means only quest numbers of 1 or above can be chosen, and starting
		// curResId at id means the input comes back unchanged when no entry qualifies.
		int curQuestId = 0;
		long curResId = id;
		// The main-quest flag is read once, so every entry in this pass is compared against the
		// same value.
		final int mqFlg = QuestManager.get().getMQ_FLG();
		for (final FileEntry f : arr) {
			final String path = f.getData_name();
			if (path.contains(SEARCH_FOR_QID)) {
				// Takes the text between the last "_qid" and the final four characters (the length
				// of ".dlf"), so "s_qid12.dlf" yields "12" and "s_qid1_qid5.dlf" yields "5".
				final String tmp = path.substring(path.lastIndexOf(SEARCH_FOR_QID) + SEARCH_FOR_QID.length(), path.length() - ".dlf".length());
				try {
					final int questId = Integer.parseInt(tmp);
					// Keeps the highest quest number not above the flag: with entries for 3, 7 and
					// 12 and a flag of 10, the entry for 7 wins. Because the test is strictly
					// greater, the first entry with a tying number is the one kept.
					if (questId <= mqFlg && questId > curQuestId) {
						curQuestId = questId;
						curResId = f.getId();
					}
				} catch (NumberFormatException e) {
					// An entry whose quest text is not an integer is skipped, and the search goes
					// on with the others.
					if (LogUtil.isEnable()) {
						LogUtil.logw(getClass().getSimpleName(), "couldn't parse path: " + path);
					}
				}
			}
		}
		// Logs only when a different ID was chosen; a matching entry whose ID equals the input is
		// not logged.
		if (curResId != id && LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "script resource changed from " + id + " to " + curResId);
		}

		return curResId;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
