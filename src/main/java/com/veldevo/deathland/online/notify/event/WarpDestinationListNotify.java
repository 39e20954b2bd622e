/*
 * Wraps a list of warp destination floors received from the server. Every notify overload,
 * including the World one, has an empty body, so dispatching this event changes no state. The list
 * is held only as the reference given to the constructor.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.online.warpmachine.WarpDestinationFloor;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

import java.util.ArrayList;

public class WarpDestinationListNotify implements NotifyEvent {

	ArrayList<WarpDestinationFloor> floors;

	public WarpDestinationListNotify(ArrayList<WarpDestinationFloor> floors) {
		this.floors = floors;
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
	}

}
