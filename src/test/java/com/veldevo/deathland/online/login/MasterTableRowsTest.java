package com.veldevo.deathland.online.login;

import static com.veldevo.deathland.online.login.MasterTables.load;
import static com.veldevo.deathland.online.login.MasterTables.loadTexts;
import static com.veldevo.deathland.online.login.MasterTablesDownloader.MASTER_TABLES.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.entity.entity.emotion.Emotion;
import com.veldevo.deathland.entity.entity.item.CompoundElementCost;
import com.veldevo.deathland.entity.entity.item.ForgeWeaponCost;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.tips.TipsResource;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.deathland.entity.facade.emotion.EmotionFacade;
import com.veldevo.deathland.entity.facade.emotion.EmotionTextFacade;
import com.veldevo.deathland.entity.facade.event.LobbyEventFacade;
import com.veldevo.deathland.entity.facade.item.CompoundElementCostFacade;
import com.veldevo.deathland.entity.facade.item.CompoundElementFacade;
import com.veldevo.deathland.entity.facade.item.ForgeWeaponAdjustFacade;
import com.veldevo.deathland.entity.facade.item.ForgeWeaponCostFacade;
import com.veldevo.deathland.entity.facade.item.LoginBonusDataFacade;
import com.veldevo.deathland.entity.facade.level.SpiritLevelFacade;
import com.veldevo.deathland.entity.facade.monster.MonsterFacade;
import com.veldevo.deathland.entity.facade.overdose.OverdoseSkillCostFacade;
import com.veldevo.deathland.entity.facade.skill.SkillWordFacade;
import com.veldevo.deathland.entity.facade.spirit.BuyIkutamaMastersFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.entity.facade.tips.TipsResourceFacade;
import com.veldevo.deathland.entity.facade.tips.TipsTextFacade;
import com.veldevo.deathland.event.LobbyEventManager;
import com.veldevo.deathland.system.BattleSystemProperties;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The master tables whose rows the game's screens and managers read by their columns.
 */
public class MasterTableRowsTest {

	/** Job 35: the emotion list shows enabled emotions with their names and plays their motions. */
	@Test(timeout = 20000)
	public void emotions() {
		load(EMOTION_MASTERS, "id,emotion_id,emotion_name_id,anim_type,enable", "int8,int8,int8,int4,int4",
				"1,501,11,2,1", "2,502,12,0,0");
		loadTexts(EMOTION_NAME_MASTERS, "11,ja-wave,en-wave");

		Emotion wave = EmotionFacade.get().findById(1);
		assertTrue(wave.isEnable());
		assertEquals(501, (int) wave.getEmotion_id());
		assertEquals(2, wave.getAnim_type());
		assertEquals("ja-wave", EmotionTextFacade.get().findById(wave.getEmotion_name_id()).getText());
		assertFalse(EmotionFacade.get().findById(2).isEnable());
	}

	/**
	 * A column that the entity has no setter for keeps its place: the columns after it are read as
	 * theirs.
	 */
	@Test(timeout = 20000)
	public void columnWithoutSetterKeepsItsPlace() {
		load(EMOTION_MASTERS, "id,emotion_id,comment,emotion_name_id,anim_type,enable", "int8,int8,int4,int8,int4,int4",
				"1,501,7,11,2,1");

		Emotion wave = EmotionFacade.get().findById(1);
		assertEquals(501, (int) wave.getEmotion_id());
		assertEquals(11, wave.getEmotion_name_id());
		assertEquals(2, wave.getAnim_type());
		assertTrue(wave.isEnable());
	}

	/** Job 86: the loading screen draws enabled backgrounds by weight and shows enabled tips. */
	@Test(timeout = 20000)
	public void loadingTips() {
		load(TIPS_RESOURCE_MASTERS, "id,resource_code,no,rate,enable", "int8,int8,int4,int4,int4",
				"1,8060000100002501,3,40,1", "2,8060000100002502,0,60,0");
		load(TIPS_MASTERS, "id,ja,en,enable", "int8,text,text,int4", "5,ja-tip,en-tip,1");

		TipsResource bg = TipsResourceFacade.get().findById(1);
		assertEquals(8060000100002501L, bg.getResource_code());
		assertEquals(3, bg.getNo());
		assertEquals(40, bg.getRate());
		assertTrue(bg.isEnable());
		assertFalse(TipsResourceFacade.get().findById(2).isEnable());
		assertTrue(TipsTextFacade.get().findById(5).isEnable());
		assertEquals("ja-tip", TipsTextFacade.get().findById(5).getText());
	}

	/** Job 81: the lobby runs the pending event of highest priority, with its event script files. */
	@Test(timeout = 20000)
	public void lobbyEventByPriority() {
		load(LOBBY_EVENT_MASTERS, "id,priority,file_event_script_event_id,file_event_script_text_id",
				"int8,int4,int8,int8", "1,1,100,101", "2,5,200,201");
		LobbyEventManager manager = LobbyEventManager.get();
		manager.setEventId(0, 1);
		manager.setEventId(1, 2);
		try {
			assertEquals(200, manager.getCurrentLobbyEvent().getFile_event_script_event_id());
			assertEquals(201, manager.getCurrentLobbyEvent().getFile_event_script_text_id());
			manager.setExecuted(1, true);
			assertEquals(100, manager.getCurrentLobbyEvent().getFile_event_script_event_id());
		} finally {
			manager.setEventId(0, 0);
			manager.setEventId(1, 0);
			manager.setExecuted(1, false);
		}
	}

	/** Job 65: material synthesis and weapon power-up list the materials they need. */
	@Test(timeout = 20000)
	public void weaponShopMaterials() {
		load(COMPOUND_ELEMENT_MASTERS, "id,compound_type,compound_element_cost_id", "int8,int4,int8", "1,4,70");
		load(COMPOUND_ELEMENT_COST_MASTERS, "id,compound_element_cost_id,item_master_id,item_count",
				"int8,int8,int8,int4", "1,70,1001,2", "2,71,1002,9", "3,70,1003,5");
		load(FORGE_WEAPON_COST_MASTERS, "id,forge_weapon_cost_id,item_master_id,item_count",
				"int8,int8,int8,int4", "1,80,2001,3");

		long costId = CompoundElementFacade.get().findByCompoundType(4).getCompound_element_cost_id();
		List<CompoundElementCost> costs = CompoundElementCostFacade.get().findByCompoundElementCostId(costId);
		assertEquals(2, costs.size());
		assertEquals(1003, costs.get(1).getItem_master_id());
		assertEquals(5, costs.get(1).getItem_count());
		ForgeWeaponCost forge = ForgeWeaponCostFacade.get().findByForgeWeaponCostId(80).get(0);
		assertEquals(2001, forge.getItem_master_id());
		assertEquals(3, forge.getItem_count());
	}

	/** A weapon rank's correction row is found by its id. */
	@Test(timeout = 20000)
	public void forgeWeaponAdjustById() {
		load(FORGE_WEAPON_ADJUST_MASTERS, "id,forge_rank,damage_rate,adjust_rate", "int8,int4,int4,int4", "1,3,120,90");
		assertEquals(3, ForgeWeaponAdjustFacade.get().findById(1).getForge_rank());
		assertEquals(90, ForgeWeaponAdjustFacade.get().findById(1).getAdjust_rate());
	}

	/** Job 57: the login bonus without a running bonus starts the first one of day 1 in status 3. */
	@Test(timeout = 20000)
	public void loginBonusDefault() {
		load(LOGIN_BONUS_DATA_MASTERS, "id,bonus_id,days,status", "int8,int8,int4,int4",
				"1,10,1,1", "2,20,2,3", "3,30,1,3", "4,30,2,3");
		assertEquals(30, LoginBonusDataFacade.get().getDefaultBonusId());
		assertEquals(2, LoginBonusDataFacade.get().findByBonusId(30).size());
	}

	/**
	 * Jobs 72, 74 and 75: a spirit's experience to the next level, the skill points of each rank
	 * and the coin price of a missing material spirit come from its rarity.
	 */
	@Test(timeout = 20000)
	public void spiritLevelsPointsAndPrice() {
		// rarity 3 plus 1 is key 7
		load(SOULSPIRITS_MASTERS, "id,rarity,expansion_06", "int8,int4,int8", "9,3,1");
		load(EXP_SP_MASTER, "id,exp", "int8,int8", "7001,0", "7002,150", "5002,90");
		load(SKILL_POINT_MASTERS, "id,rarity,skill_level,skill_point", "int8,int4,int4,int4",
				"1,7,0,10", "2,7,1,20", "3,6,1,99");
		load(BUY_IKUTAMA_MASTERS, "id,spirit_master_id,price", "int8,int8,int4", "1,9,300");

		Spirit spirit = SpiritFacade.get().findById(9);
		assertEquals(150, SpiritLevelFacade.get().findByUserSpirit(spirit, 2).getExp());
		// a level beyond the table counts as the level cap: its experience is never reached
		assertEquals(Integer.MAX_VALUE, SpiritLevelFacade.get().findByUserSpirit(spirit, 3).getExp());
		assertEquals(0, SpiritLevelFacade.get().findById(0).getExp());

		UserSpirit userSpirit = new UserSpirit();
		userSpirit.setSpirit(9);
		int[] points = SpiritUtil.getNeedSkillRankPoint(userSpirit);
		assertEquals(10, points[0]);
		assertEquals(20, points[1]);
		assertEquals(0, points[2]);
		assertEquals(300, BuyIkutamaMastersFacade.get().findBySpiritMasterId(9).getPrice());
	}

	/**
	 * Job 28: monsters use the skills of their numbered slots, skill effects name their attributes
	 * by word, and overdose costs are kept per skill level.
	 */
	@Test(timeout = 20000)
	public void fightTables() {
		load(MONSTER_MASTERS, "id,active_skill_id_00,active_skill_id_02,active_skill_effect_id_00,active_skill_effect_id_02",
				"int8,int8,int8,int8,int8", "7,41,43,410,430");
		load(SKILL_WORD_MASTERS, "id,word", "int8,text", "1,fire", "2,ice");
		load(OD_SKILL_COST_MASTERS, "id", "int8", "3");

		// no additional skills configured
		BattleSystemProperties.get().setLoaded(true);
		List<Long> effects = new ArrayList<Long>();
		MonsterFacade.get().findById(7).getActiveSkillsAndEffectSettingIDs(null, effects);
		BattleSystemProperties.get().setLoaded(false);
		assertEquals(2, effects.size());
		assertEquals(410L, (long) effects.get(0));
		assertEquals(430L, (long) effects.get(1));
		assertEquals(Integer.valueOf(1), SkillWordFacade.get().getMap().get("ice"));
		assertNotNull(OverdoseSkillCostFacade.get().findBySkillLevel(3));
	}

	/** Job 85: a table saved as its .mtb file reads back into the facade on the next start. */
	@Test(timeout = 20000)
	public void savedTableReadsBack() throws Exception {
		SerializableEntityFacade facade = load(TIPS_MASTERS, "id,ja,en,enable", "int8,text,text,int4",
				"5,ja-tip,en-tip,1", "6,ja-old,en-old,0");
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		facade.serialize(saved);

		facade.reset();
		facade.deserialize(new ByteArrayInputStream(saved.toByteArray()));
		facade.setLoaded(true);
		assertEquals("ja-tip", TipsTextFacade.get().findById(5).getText());
		assertEquals("ja-old", TipsTextFacade.get().findById(6).getText());
		assertFalse(TipsTextFacade.get().findById(6).isEnable());
	}
}
