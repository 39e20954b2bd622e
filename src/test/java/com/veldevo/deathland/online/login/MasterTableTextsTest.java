package com.veldevo.deathland.online.login;

import static com.veldevo.deathland.online.login.MasterTables.load;
import static com.veldevo.deathland.online.login.MasterTables.loadTexts;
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

import org.junit.After;
import org.junit.Test;

/**
 * The text tables of the master data give the names and messages the screens show, in the
 * current language.
 */
public class MasterTableTextsTest {

	@After
	public void backToJapanese() {
		LanguageManager.get().setCurrentLanguage(Language.JAPANESE);
	}

	/** Job 60: the bag shows an item's name, its commentary and the labels of its parameters. */
	@Test(timeout = 20000)
	public void inventoryItemTexts() {
		load(ITEM_MASTERS, "id,name,commentary", "int8,int8,int8", "100,7,8");
		loadTexts(ITEM_RESOURCE_TEXT_NAMES, "7,ja-sword,en-sword");
		loadTexts(ITEM_RESOURCE_TEXT_MESSAGES, "8,ja-sharp,en-sharp");
		load(CODE_PARAMETERS, "id,name", "int8,int8", "3,30");
		loadTexts(CODE_PARAMETER_NAMES, "30,ja-attack,en-attack");

		Item item = ItemFacade.get().findById(100);
		assertEquals("ja-sword", item.getName());
		assertEquals("ja-sharp", item.getCommentary().getJa());
		assertEquals("ja-attack", ItemParamCodeFacade.get().findById(3).getName());

		LanguageManager.get().setCurrentLanguage(Language.ENGLISH);
		assertEquals("en-sword", item.getName());
		assertEquals("en-attack", ItemParamCodeFacade.get().findById(3).getName());
	}

	/** Jobs 38, 44 and 45: quest details, story quests and mail quests show their texts. */
	@Test(timeout = 20000)
	public void questTexts() {
		load(QUEST_MASTERS, "id,quest_message_id", "int8,int8", "1,11");
		loadTexts(QUEST_MASTER_MESSAGES, "11,ja-go-north,en-go-north");
		load(SPECIAL_QUEST_MASTERS, "id,name_id,message_id", "int8,int8,int8", "2,21,22");
		loadTexts(SPECIAL_QUEST_NAMES, "21,ja-story,en-story");
		loadTexts(SPECIAL_QUEST_MESSAGES, "22,ja-chapter,en-chapter");
		load(MAIL_QUEST_MASTERS, "id,message_title_id,message_description_id", "int8,int8,int8", "3,31,32");
		loadTexts(MAIL_QUEST_TITLE_MASTERS, "31,ja-invite,en-invite");
		loadTexts(MAIL_QUEST_DESCRIPTION_MASTERS, "32,ja-bring,en-bring");

		assertEquals("ja-go-north", QuestFacade.get().findById(1).getMessage());
		assertEquals("ja-story", SpecialQuestFacade.get().findById(2).getName());
		assertEquals("ja-chapter", SpecialQuestFacade.get().findById(2).getMessage());
		LanguageManager.get().setCurrentLanguage(Language.ENGLISH);
		assertEquals("en-invite", MailQuestFacade.get().findById(3).getName());
		assertEquals("en-bring", MailQuestFacade.get().findById(3).getMessage());
	}

	/** Jobs 25, 28 and 33: areas, area objects and monsters are shown by name. */
	@Test(timeout = 20000)
	public void mapAndMonsterNames() {
		load(MAP_DATA_MASTERS, "id,map_text_name_id", "int8,int8", "5,51");
		loadTexts(MAP_RESOURCE_TEXT_NAMES, "51,ja-lobby,en-lobby");
		load(MAP_DATA_OBJECTS, "id,object_name_id", "int8,int8", "6,61");
		loadTexts(MAP_OBJECT_RESOURCE_TEXT_NAMES, "61,ja-gate,en-gate");
		load(MONSTER_MASTERS, "id,monster_resource_text_name_id", "int8,int8", "7,71");
		loadTexts(MONSTER_RESOURCE_TEXT_NAMES, "71,ja-wolf,en-wolf");

		LanguageManager.get().setCurrentLanguage(Language.ENGLISH);
		assertEquals("en-lobby", MapFacade.get().findById(5).getName());
		assertEquals("en-gate", MapObjectFacade.get().findById(6).getDisplayName());
		assertEquals("en-wolf", MonsterFacade.get().findById(7).getName());
	}

	/** Jobs 72 and 73: spirit details show the spirit's, its skills' and its ability's texts. */
	@Test(timeout = 20000)
	public void spiritSkillAndAbilityTexts() {
		load(SOULSPIRITS_MASTERS, "id,soulspirits_resource_text_name_id,soulspirits_resource_text_message_id",
				"int8,int8,int8", "9,91,92");
		loadTexts(SOULSPIRITS_RESOURCE_TEXT_NAMES, "91,ja-fox,en-fox");
		loadTexts(SOULSPIRITS_RESOURCE_TEXT_MESSAGES, "92,ja-quick,en-quick");
		load(SKILL_MASTERS, "id,name,message", "int8,int8,int8", "4,41,42");
		loadTexts(SKILL_RESOURCE_TEXT_NAMES, "41,ja-slash,en-slash");
		loadTexts(SKILL_RESOURCE_TEXT_MESSAGES, "42,ja-cuts,en-cuts");
		load(PASSIVE_SKILL_MASTERS, "id,name,message", "int8,int8,int8", "8,81,82");
		loadTexts(PASSIVE_SKILL_RESOURCE_TEXT_NAMES, "81,ja-guard,en-guard");
		loadTexts(PASSIVE_SKILL_RESOURCE_TEXT_MESSAGES, "82,ja-blocks,en-blocks");
		load(ABILITY_TYPE_MASTERS, "id,ability_type_name_id,ability_type_message_id", "int8,int8,int8", "1,12,13");
		loadTexts(ABILITY_TYPE_NAME_MASTERS, "12,ja-power,en-power");
		loadTexts(ABILITY_TYPE_MESSAGE_MASTERS, "13,ja-stronger,en-stronger");

		Spirit spirit = SpiritFacade.get().findById(9);
		assertEquals("ja-fox", spirit.getName());
		assertEquals("ja-quick", spirit.getMessage());
		assertEquals("ja-slash", SkillFacade.get().findById(4).getName());
		assertEquals("ja-cuts", SkillFacade.get().findById(4).getMessage());
		assertEquals("ja-guard", PassiveSkillFacade.get().findById(8).getName());
		assertEquals("ja-blocks", PassiveSkillFacade.get().findById(8).getMessage());
		assertEquals("ja-power", AbilityTypeFacade.get().findById(1).getName().getJa());
		assertEquals("ja-stronger", AbilityTypeFacade.get().findById(1).getMessage().getJa());
	}
}
