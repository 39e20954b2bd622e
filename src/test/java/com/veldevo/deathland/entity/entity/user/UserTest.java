package com.veldevo.deathland.entity.entity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.entity.facade.user.CharacterFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;

import org.junit.After;
import org.junit.Test;

public class UserTest {

	@After
	public void unload() {
		UserFacade.get().setLoaded(false);
		UserFacade.get().setLocalUser(null);
		CharacterFacade.get().reset();
	}

	/**
	 * Job 71: the screens read the local user's character in use, here its equipped spirit slot,
	 * and the character, linked back to its user, is found among the user's characters.
	 */
	@Test(timeout = 20000)
	public void localUserCharacterInUse() {
		User user = new User();
		user.setId(3);
		UserFacade.get().setLocalUser(user);
		UserFacade.get().setLoaded(true);
		UserCharacter character = new UserCharacter();
		character.setId(30);
		character.setEquip_spirits(32);
		CharacterFacade.get().addEntity(character);
		CharacterFacade.get().setLoaded(true);

		UserFacade.get().getLocalUser().setUsingCharacter(character);

		assertEquals(2, SpiritUtil.getCurrentEquipSpiritSlotIndex());
		assertSame(character, CharacterFacade.get().findByUser(3).get(0));
	}
}
