/*
 * Applies a new warehouse rank to UserWarehouseRankManager when dispatched to the World. No other
 * overload acts.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.player.UserWarehouseRankManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class UserWarehouseNotify implements NotifyEvent {

	private int rank;

	public UserWarehouseNotify(int newRank){
		rank = newRank;
	}

	@Override
	public void notify(Area area) { }

	@Override
	public void notify(User user) { }

	@Override
	public void notify(PlayerCharacter pc) { }

	@Override
	public void notify(EnemyCharacter ec) { }

	@Override
	public void notify(CharacterView cv) { }

	@Override
	public void notify(World world) {
		// The rank is set as given, with no check against the current rank, so a lower value
		// replaces a higher one.
		UserWarehouseRankManager.get().setCurrentRank(rank);
	}

}
