/*
 * Passes four rescue costs from the server to UserRescueCostManager in one call when dispatched to
 * the World. The other overloads are empty.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.player.UserRescueCostManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class UserRescueCostNotify implements NotifyEvent {

	/**
	 * The four costs pair a one and an all value for each of two kinds, Od and Spirit. They start
	 * at zero, but the only constructor overwrites every one.
	 */
	private int needRescueOdOne = 0;
	private int needRescueOdAll = 0;
	private int needRescueSpiritOne = 0;
	private int needRescueSpiritAll = 0;

	public UserRescueCostNotify(int odOne, int odAll, int spOne, int spAll){
		needRescueOdOne = odOne;
		needRescueOdAll = odAll;
		needRescueSpiritOne = spOne;
		needRescueSpiritAll = spAll;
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
		// Argument order matters here: the setter receives odOne, odAll, spOne and spAll in that
		// sequence, so swapping constructor arguments silently swaps costs.
		UserRescueCostManager.get().setNeedAllRescueCost(needRescueOdOne, needRescueOdAll, needRescueSpiritOne, needRescueSpiritAll);
	}

}
