/*
 * Carries a tutorial step id and an enable value as an event in the notify framework; all six
 * notify overloads return at once, so dispatching it to an area, user, character, view or world
 * changes nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class GetTutorialStepNotify implements NotifyEvent {

	/**
	 * Both fields start at zero and are written only by the constructor.
	 */
	private int stepId = 0;
	private int enable = 0;

	public GetTutorialStepNotify(int stepId, int enable) {
		this.stepId = stepId;
		this.enable = enable;
	}

	@Override
	public void notify(Area area) {
		return;
	}

	@Override
	public void notify(User owner) {
		return;
	}

	@Override
	public void notify(PlayerCharacter player) {
		return;
	}

	@Override
	public void notify(EnemyCharacter enemy) {
		return;
	}

	@Override
	public void notify(CharacterView view) {
		return;
	}

	@Override
	public void notify(World world) {
		return;
	}




}
