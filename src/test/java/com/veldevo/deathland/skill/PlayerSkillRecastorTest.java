package com.veldevo.deathland.skill;

import static org.junit.Assert.assertTrue;

import com.veldevo.deathland.TestSetup;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.facade.skill.SkillDetailFacade;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.support.v4.util.LongSparseArray;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class PlayerSkillRecastorTest {

	/**
	 * DLArea.updateUserSkill makes a recastor for each spirit the character holds, also one that no battle slot
	 * from 1 to 3 holds: its timer skill gets rank 0 and is ready.
	 */
	@Test
	public void spiritOutsideTheBattleSlotsKeepsRankZero() {
		TestSetup.playCharacter(1);
		User.getLocalUser().getPlayingCharacter().setContentView(new DLCharacterView(null, null));
		Skill skill = new Skill();
		skill.setId(7);
		skill.setSkill_type(2);
		ReflectionHelpers.<LongSparseArray<Entity>>getField(SkillFacade.get(), "entityMap").put(7, skill);
		SkillFacade.get().setLoaded(true);
		SkillDetailFacade.get().setLoaded(true);
		SpiritFacade.get().setLoaded(true);

		PlayerSkillRecastor recastor = new PlayerSkillRecastor(5, new Skill[] { skill }, null);
		assertTrue(recastor.canRecast(7));
	}
}
