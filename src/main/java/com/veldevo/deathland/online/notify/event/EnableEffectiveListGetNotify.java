/*
 * Passes a received list of effective master IDs and their spirit adjust rates to
 * EffectiveSpiritManager. This happens only on world dispatch; every other dispatch does nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.online.notify.builder.EELGETBuilder;
import com.veldevo.deathland.userdata.EffectiveSpiritManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

import java.util.List;

public class EnableEffectiveListGetNotify implements NotifyEvent {

	/**
	 * Paired with adjustRates and handed over together in a single setIds call.
	 */
	List<Long> effectiveMasters;
	List<EELGETBuilder.SpiritAdjustRate> adjustRates;

	public EnableEffectiveListGetNotify(final List<Long> effectiveMasters, final List<EELGETBuilder.SpiritAdjustRate> adjustRates) {
		this.effectiveMasters = effectiveMasters;
		this.adjustRates = adjustRates;
	}

	@Override

	public void notify(final Area area) {

	}

	@Override
	public void notify(final User user) {

	}

	@Override
	public void notify(final PlayerCharacter character) {

	}

	@Override
	public void notify(final EnemyCharacter enemy) {

	}

	@Override
	public void notify(final CharacterView characterView) {

	}

	@Override
	public void notify(final World world) {
		// Both lists are passed as received, with no copy or check here.
		EffectiveSpiritManager.get().setIds(effectiveMasters, adjustRates);
	}
}
