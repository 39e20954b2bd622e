/*
 * Carries no data. When dispatched to the World, it only marks WarpMachine's destination list as
 * needing an update, leaving any refresh to code that checks that flag.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.online.warpmachine.WarpMachine;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class WarpDestinationRegainNotify implements NotifyEvent {

	@Override
	public void notify(Area area) { }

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
		// The flag is only ever set to true here, so several such events arriving before it is
		// consumed have the same effect as one.
		WarpMachine.get().setNeedListUpdate(true);
	}

}
