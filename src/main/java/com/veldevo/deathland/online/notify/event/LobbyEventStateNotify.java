/*
 * Carries a lobby event's id, step and executed flag from the server and copies them into the
 * state slot that LobbyEventManager keeps at the given index. Only notify(World) does anything;
 * the other five overloads are empty.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.event.LobbyEventManager;
import com.veldevo.deathland.event.LobbyEventState;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class LobbyEventStateNotify implements NotifyEvent {

	private int index;
	private long eventId;
	private int step;
	private boolean executed;

	/**
	 * The started argument is stored as the executed flag, so "started" and "executed" name the
	 * same value.
	 */
	public LobbyEventStateNotify(int index, long eventId, int step, boolean started) {
		this.index = index;
		this.eventId = eventId;
		this.step = step;
		this.executed = started;
	}

	@Override
	public void notify(Area area) {
	}

	@Override
	public void notify(User parent) {
	}

	@Override
	public void notify(PlayerCharacter parent) {
	}

	@Override
	public void notify(EnemyCharacter parent) {
	}

	@Override
	public void notify(CharacterView parent) {
	}

	@Override
	public void notify(World world) {
		// The index picks which lobby event slot is overwritten, and the next three setters
		// replace its id, step and executed flag together from this one message.
		LobbyEventState eventState = LobbyEventManager.get().getEventState(index);
		eventState.setEventId(eventId);
		eventState.setStep(step);
		eventState.setExecuted(executed);
		if (LogUtil.isEnable()) {
			LogUtil.logi(this.getClass().getSimpleName(), "success!");
		}
	}

}
