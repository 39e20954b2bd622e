/*
 * Keeps the game's option settings as one OptionsData object, read from and written to a ciphered
 * file under external storage. load() must run before getOptions() or save(). It deserializes the
 * file, or falls back to fresh defaults and writes them when the file is absent or cannot be read.
 * loadAndCheckScreenOrientation also passes the loaded options to the platform's
 * screen-orientation update. The constants are string keys offered to callers.
 */
package com.veldevo.deathland.userdata;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.utils.fastcipher.CipheredFileReadable;
import com.veldevo.utils.fastcipher.CipheredFileUtil;
import com.veldevo.utils.fastcipher.CipheredFileWritable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class OptionsManager {


	private static final String	CLASS_TAG		= OptionsManager.class.getSimpleName();
	private static final String	OPTIONS_FILE	= "options.bin";
	/**
	 * Built once at class initialization from the platform's external storage directory, so
	 * PlatformFactory must be usable before this class is first touched.
	 */
	public static final String	OPTIONS_PATH	= PlatformFactory
			.get().getExternalStorageDirectory() + SDCardUtil.ROOT_PATH + OPTIONS_FILE;

	private static OptionsManager self = new OptionsManager();
	public static OptionsManager get() {
		return self;
	}

	/**
	 * Null until load() runs; save() serializes whatever is held here, null included.
	 */
	private OptionsData		options			= null;

	/**
	 * Callers match entries by these string values, not by the constant names, so editing a value
	 * makes it a different key.
	 */
	public static final String	DISPLAYED_KEY_TUTORIAL_SOLO_QUEST = "tutorial_solo_quest";
	public static final String	DISPLAYED_KEY_TUTORIAL_ENEMY_ATTRIBUTE = "tutorial_enemy_attribute";
	public static final String	DISPLAYED_KEY_TUTORIAL_SOLO_GAMEOVER = "tutorial_solo_gameover";
	public static final String	DISPLAYED_KEY_TUTORIAL_MAKE_SPIRIT = "tutorial_make_spirit";
	public static final String	DISPLAYED_KEY_TUTORIAL_STRENGTH_WEAPON = "tutorial_get_strength_weapon";
	public static final String	DISPLAYED_KEY_TUTORIAL_MULTI_QUEST = "tutorial_multi_quest";
	public static final String	DISPLAYED_KEY_TUTORIAL_BUY_HP_RECOVER = "tutorial_buy_hp_recover";
	public static final String	DISPLAYED_KEY_TUTORIAL_USE_WAREHOUSE = "tutorial_use_warehouse";
	public static final String	DISPLAYED_KEY_TUTORIAL_MATERIAL_SYNTHESIZE = "tutorial_get_material_synthesize";
	public static final String	DISPLAYED_KEY_TUTORIAL_INVITE_ID = "tutorial_invite_id";
	public static final String	DISPLAYED_KEY_TUTORIAL_SPIRIT_SYNTHESIZE_SUCCESS = "tutorial_siprit_synthesize_success";
	public static final String	DISPLAYED_KEY_TUTORIAL_SPIRIT_EVOLUTION = "tutorial_spirit_evolution";
	public static final String	DISPLAYED_KEY_TUTORIAL_SPIRIT_SYNTHESIZE_SKILL_POINT = "tutorial_siprit_synthesize_skill_point";
	public static final String	DISPLAYED_KEY_TUTORIAL_SPIRIT_SYNTHESIZE_BOOST_FIRST = "tutorial_siprit_synthesize_boost_first";
	public static final String	DISPLAYED_KEY_TUTORIAL_SPIRIT_SYNTHESIZE_BOOST_SECOND = "tutorial_siprit_synthesize_boost_second";
	public static final String	DISPLAYED_KEY_TUTORIAL_SPIRIT_SYNTHESIZE_TIME_CRUNCH = "tutorial_siprit_synthesize_time_crunch";
	public static final String	DISPLAYED_KEY_TUTORIAL_NO_RARE3_GAMEOVER = "tutorial_no_rare3_gameover";
	public static final String	DISPLAYED_KEY_TUTORIAL_NO_RARE2_GAMEOVER = "tutorial_no_rare2_gameover";
	public static final String	DISPLAYED_KEY_TUTORIAL_JOIN_PARTY_GAMEOVER_FIRST = "tutorial_join_party_gameover_first";
	public static final String	DISPLAYED_KEY_TUTORIAL_JOIN_PARTY_GAMEOVER_SECOND = "tutorial_join_party_gameover_second";
	public static final String	DISPLAYED_KEY_TUTORIAL_NO_SET_RECOVERHP_GAMEOVER = "tutorial_no_set_recoverhp_gameover";
	public static final String	DISPLAYED_KEY_TUTORIAL_COMBAT_INTERRUPTION = "tutorial_combat_interruption";
	public static final String	DISPLAYED_KEY_TUTORIAL_GET_RARE_WEAPON = "tutorial_get_rare_weapon";
	public static final String	DISPLAYED_KEY_TUTORIAL_RARE_SPIRIT_GET = "tutorial_rare_spirit_get";
	public static final String	DISPLAYED_KEY_TUTORIAL_CHARACTER_EDIT	= "tutorial_character_edit";
	public static final String	DISPLAYED_KEY_TUTORIAL_BULE_WARP	= "tutorial_bule_warp";
	public static final String	DISPLAYED_KEY_TUTORIAL_FELLOW_POINT_BESAVED = "tutorial_fellow_point_besaved";
	public static final String	DISPLAYED_KEY_INFORMATION_VERSION = "information_version";
	public static final String	DISPLAYED_KEY_WEB_PAGE_VERSION = "web_page_vertions";
	public static final String  DISPLAYED_KEY_AUTO_SELL_HELP = "auto_sell_help";
	public static final String	DISPLAYED_KEY_FIRST_LOBBY_PASSING = "first_lobby_passing";
	public static final String	DISPLAYED_KEY_SET_PARTY_HELP = "set_party_help";
	public static final String DISPLAYED_KEY_SKILL_RANKUP = "skill_rankup";
	public static final String DISPLAYED_KEY_LATER_EXTENDED_WAREHOUSE = "tutorial_extended_warehouse";
	public static final String DISPLAYED_KEY_LATER_USE_WAREHOUSE = "later_use_warehouse";
	public static final String DISPLAYED_KEY_LATER_TREASURE_BOX_EMPTY = "later_treasure_box_empty";
	public static final String DISPLAYED_KEY_LATER_SELL_ITEM = "later_sell_item";
	public static final String DISPLAYED_KEY_LATER_NO_SET_RECOVERHP_GAMEOVER = "later_no_set_recoverhp_gameover";
	public static final String DISPLAYED_KEY_LATER_INVITE_ID = "later_invite_id";

	public OptionsData getOptions() {
		return this.options;
	}

	public void load() {
		OptionsData.logI(CLASS_TAG, "call load()");

		File file = new File(OPTIONS_PATH);

		// When the file is missing, this clears whatever is at the path and makes sure the parent
		// directory exists. It then writes defaults so the next load finds a file.
		if (!SDCardUtil.fileExists(file)) {
			SDCardUtil.deleteRecursive(file);
			SDCardUtil.createDirectory(file.getParentFile());
			this.initialize();
			this.save();
		} else {
			// success is the flag CipheredFileUtil.load returns; when it is false, the defaults
			// below replace whatever was read.
			boolean success = CipheredFileUtil.load(OPTIONS_PATH, new CipheredFileReadable() {
				@Override
				public void onRead(InputStream in) throws IOException {
					try {
						ObjectInputStream objectInputStream = new ObjectInputStream(in);
						// Java deserialization does not run the constructor of a Serializable
						// class, so init() is called on the result before anything uses it.
						options = (OptionsData)objectInputStream.readObject();
						options.init();
					} catch (ClassNotFoundException e) {
						// onRead may only throw IOException, so a missing class is rethrown
						// unchecked.
						throw new RuntimeException(e);
					}
				}
			});

			// A failed read is replaced by defaults and the file is rewritten with them,
			// discarding the stored settings.
			if (!success) {
				this.initialize();
				this.save();
			}
		}
	}

	public void loadAndCheckScreenOrientation() {
		// load() runs first so that options is set before it is passed to the platform.
		load();
		PlatformFactory
			.get()
			.screenOrientationChange(this.options);
	}

	public void save() {
		OptionsData.logI(CLASS_TAG, "call save()");

		// Writes the options object through a Java object stream inside the ciphered writer, the
		// same form that load() reads back with ObjectInputStream.
		CipheredFileUtil.zipAndSave(OPTIONS_PATH, new CipheredFileWritable() {
			@Override
			public void onWrite(OutputStream out) throws IOException {
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(out);
				objectOutputStream.writeObject(options);
			}
		});
	}

	private void initialize() {
		try {
			OptionsData.logI(CLASS_TAG, "call initialize()");
			// On an exception the trace is printed and options keeps its previous value, which
			// load() then saves.
			this.options = new OptionsData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
