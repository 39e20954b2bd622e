/*
 * Signals a change in a user's activity state as an event that carries no data and has no effect
 * on any target, the world included.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

/**
 * ユーザーの活動状態が変化したことを知らせる電文。
 */
public class NotifyUserActivity implements NotifyEvent {

	@Override
	public void notify(Area area) {}

	@Override
	public void notify(User user) {}

	@Override
	public void notify(PlayerCharacter character) {}

	@Override
	public void notify(EnemyCharacter character) {}

	@Override
	public void notify(CharacterView character) {}

	/**
	 * Left empty, so receiving this event changes nothing on the client.
	 */
	@Override
	public void notify(World world) {
	}

}
