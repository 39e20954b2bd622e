/*
 * These tests check that each master table's text id columns are resolved from their text tables
 * into the names and messages that the facades return. MasterTables.loadWithTexts writes one
 * master row and one text row per text table, with "ja-" and "en-" variants. Each test then reads
 * the row back through its facade. Getters with no language are asserted once in Japanese and once
 * after switching the shared LanguageManager to English, while getJa() reads the Japanese text
 * whatever the current language is.
 */
package com.veldevo.deathland.online.login;

import static com.veldevo.deathland.online.login.MasterTables.loadWithTexts;
import static com.veldevo.deathland.online.login.MasterTablesDownloader.MASTER_TABLES.*;
import static org.junit.Assert.assertEquals;

import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.facade.ability.AbilityTypeFacade;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.entity.facade.map.MapObjectFacade;
import com.veldevo.deathland.entity.facade.monster.MonsterFacade;
import com.veldevo.deathland.entity.facade.quest.MailQuestFacade;
import com.veldevo.deathland.entity.facade.quest.QuestFacade;
import com.veldevo.deathland.entity.facade.quest.SpecialQuestFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillFacade;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.entity.facade.system.ItemParamCodeFacade;
import com.veldevo.deathland.language.LanguageManager;
import com.veldevo.deathland.language.LanguageManager.Language;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestTextUtil;

import org.junit.After;
import org.junit.Test;

/**
 * The text tables of the master data give the names and messages the screens show, in the
 * current language.
 */
public class MasterTableTextsTest {

	/**
	 * LanguageManager is shared across tests, and several tests leave it on English. The "ja-"
	 * assertions that other tests make before switching depend on this reset back to Japanese.
	 */
	@After
	public void backToJapanese() {
		LanguageManager.get().setCurrentLanguage(Language.JAPANESE);
	}

	/** Job 60: the bag shows an item's name, its commentary and the labels of its parameters. */
	@Test(timeout = 20000)
	public void inventoryItemTexts() {
		// Item 100 gets text id 100*10+1 = 1001 for its name, holding "ja-sword" and "en-sword",
		// and 1002 for its commentary, holding "ja-sharp" and "en-sharp".
		loadWithTexts(ITEM_MASTERS, 100, "name,commentary", ITEM_RESOURCE_TEXT_NAMES, "sword", ITEM_RESOURCE_TEXT_MESSAGES, "sharp");
		// Code parameter 3 gets its name from text row 31.
		loadWithTexts(CODE_PARAMETERS, 3, "name", CODE_PARAMETER_NAMES, "attack");

		Item item = ItemFacade.get().findById(100);
		assertEquals("ja-sword", item.getName());
		// The commentary is read through getJa(), so this assertion holds in either language.
		assertEquals("ja-sharp", item.getCommentary().getJa());
		assertEquals("ja-attack", ItemParamCodeFacade.get().findById(3).getName());

		LanguageManager.get().setCurrentLanguage(Language.ENGLISH);
		// The Item fetched before the switch now gives the English name, so the test expects the
		// name to be looked up when called rather than fixed at load.
		assertEquals("en-sword", item.getName());
		assertEquals("en-attack", ItemParamCodeFacade.get().findById(3).getName());
	}

	/** Jobs 38, 44 and 45: quest details, story quests and mail quests show their texts. */
	@Test(timeout = 20000)
	public void questTexts() {
		// Quest 1's message comes from text row 11, special quest 2's name and message from rows
		// 21 and 22, and mail quest 3's title and description from rows 31 and 32.
		loadWithTexts(QUEST_MASTERS, 1, "quest_message_id", QUEST_MASTER_MESSAGES, "go-north");
		loadWithTexts(SPECIAL_QUEST_MASTERS, 2, "name_id,message_id", SPECIAL_QUEST_NAMES, "story", SPECIAL_QUEST_MESSAGES, "chapter");
		loadWithTexts(MAIL_QUEST_MASTERS, 3, "message_title_id,message_description_id", MAIL_QUEST_TITLE_MASTERS, "invite",
				MAIL_QUEST_DESCRIPTION_MASTERS, "bring");

		assertEquals("ja-go-north", QuestFacade.get().findById(1).getMessage());
		assertEquals("ja-story", SpecialQuestFacade.get().findById(2).getName());
		assertEquals("ja-chapter", SpecialQuestFacade.get().findById(2).getMessage());
		// The Japanese checks come first; from this point on, in this test, texts resolve to
		// "en-".
		LanguageManager.get().setCurrentLanguage(Language.ENGLISH);
		assertEquals("en-invite", MailQuestFacade.get().findById(3).getName());
		assertEquals("en-bring", MailQuestFacade.get().findById(3).getMessage());

		// a quest's purpose names its one target monster, whichever of the five places holds it
		loadWithTexts(MAP_DATA_MASTERS, 5, "map_text_name_id", MAP_RESOURCE_TEXT_NAMES, "lobby");
		// These loads give map 5 and monster 7, which the quest row below points to.
		loadWithTexts(MONSTER_MASTERS, 7, "monster_resource_text_name_id", MONSTER_RESOURCE_TEXT_NAMES, "wolf");
		// The row reads as id 1, map_id 5, target_type 1, target_id_01 7 and target_num_01 3, so
		// the purpose names monster 7 with a count of 3. The language is still English from above,
		// which gives "en-wolf" and 3.
		MasterTables.load(MULTI_QUEST_MASTERS, "id,map_id,target_type,target_id_01,target_num_01", "int8,int8,int4,int8,int4", "1,5,1,7,3");
		assertEquals("en-wolfを3体撃破せよ！", QuestTextUtil.createQuestPurposeText(1, true));
	}

	/** Jobs 25, 28 and 33: areas, area objects and monsters are shown by name. */
	@Test(timeout = 20000)
	public void mapAndMonsterNames() {
		// load calls reset on the facade, so reloading map 5 and monster 7 replaces whatever rows
		// an earlier test left there.
		loadWithTexts(MAP_DATA_MASTERS, 5, "map_text_name_id", MAP_RESOURCE_TEXT_NAMES, "lobby");
		loadWithTexts(MAP_DATA_OBJECTS, 6, "object_name_id", MAP_OBJECT_RESOURCE_TEXT_NAMES, "gate");
		loadWithTexts(MONSTER_MASTERS, 7, "monster_resource_text_name_id", MONSTER_RESOURCE_TEXT_NAMES, "wolf");

		LanguageManager.get().setCurrentLanguage(Language.ENGLISH);
		assertEquals("en-lobby", MapFacade.get().findById(5).getName());
		assertEquals("en-gate", MapObjectFacade.get().findById(6).getDisplayName());
		assertEquals("en-wolf", MonsterFacade.get().findById(7).getName());
	}

	/** Jobs 72 and 73: spirit details show the spirit's, its skills' and its ability's texts. */
	@Test(timeout = 20000)
	public void spiritSkillAndAbilityTexts() {
		loadWithTexts(SOULSPIRITS_MASTERS, 9, "soulspirits_resource_text_name_id,soulspirits_resource_text_message_id",
				SOULSPIRITS_RESOURCE_TEXT_NAMES, "fox", SOULSPIRITS_RESOURCE_TEXT_MESSAGES, "quick");
		loadWithTexts(SKILL_MASTERS, 4, "name,message", SKILL_RESOURCE_TEXT_NAMES, "slash", SKILL_RESOURCE_TEXT_MESSAGES, "cuts");
		loadWithTexts(PASSIVE_SKILL_MASTERS, 8, "name,message", PASSIVE_SKILL_RESOURCE_TEXT_NAMES, "guard",
				PASSIVE_SKILL_RESOURCE_TEXT_MESSAGES, "blocks");
		// Ability type 1's name and message use text rows 11 and 12.
		loadWithTexts(ABILITY_TYPE_MASTERS, 1, "ability_type_name_id,ability_type_message_id", ABILITY_TYPE_NAME_MASTERS, "power",
				ABILITY_TYPE_MESSAGE_MASTERS, "stronger");

		Spirit spirit = SpiritFacade.get().findById(9);
		assertEquals("ja-fox", spirit.getName());
		assertEquals("ja-quick", spirit.getMessage());
		assertEquals("ja-slash", SkillFacade.get().findById(4).getName());
		assertEquals("ja-cuts", SkillFacade.get().findById(4).getMessage());
		assertEquals("ja-guard", PassiveSkillFacade.get().findById(8).getName());
		assertEquals("ja-blocks", PassiveSkillFacade.get().findById(8).getMessage());
		// The ability type's getName returns a per-language value, so the Japanese text is taken
		// from it with getJa().
		assertEquals("ja-power", AbilityTypeFacade.get().findById(1).getName().getJa());
		assertEquals("ja-stronger", AbilityTypeFacade.get().findById(1).getMessage().getJa());
	}
}
