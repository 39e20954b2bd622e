/*
 * Passes a world info id to LoginManager as the next one to use when dispatched to the World. The
 * other overloads are empty.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class WorldInfoIdNotify implements NotifyEvent {

	int worldInfoId;

	public WorldInfoIdNotify(int worldInfoId) {
		this.worldInfoId = worldInfoId;
	}


	@Override
	public void notify(Area area) {	}

	@Override
	public void notify(User user) { }

	@Override
	public void notify(PlayerCharacter pc) { }

	@Override
	public void notify(EnemyCharacter ec) {	}

	@Override
	public void notify(CharacterView cv) { }

	@Override
	public void notify(World world) {
		// The id is stored rather than acted on now. Each call overwrites the stored next id, so
		// only the latest event before it is read takes effect.
		LoginManager.get().setNextWorldInfoId(worldInfoId);
	}

}
