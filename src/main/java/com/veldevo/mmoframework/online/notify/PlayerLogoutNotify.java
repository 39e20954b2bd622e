/*
 * Removes a logged-out user from the current area and tells the current world. A World visit
 * forwards to its current area only when area transitions report ready. Only World and Area visits
 * are supported; the other visits throw.
 */
package com.veldevo.mmoframework.online.notify;

import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.user.User;

public class PlayerLogoutNotify implements NotifyEvent {
	
	/**
	 * MMO ID of the user who logged out, matched through Area.searchUser.
	 */
	int logoutUserID;
	
	public PlayerLogoutNotify(int mmoID) {
		logoutUserID = mmoID;
	}

	@Override
	public void notify(Area area) {
		// A user not found in the area is ignored.
		User userHaLogoutBrekka = area.searchUser(logoutUserID);
		if(userHaLogoutBrekka != null) {
			//uhun、logoutしたYO-
			area.checkOutUser(userHaLogoutBrekka);
			//そのワールドから誰かがログアウトした通知をする
			WorldManager.get().getCurrentWorld().onUserLogout(userHaLogoutBrekka);
		}
		
	}

	@Override
	public void notify(World world) {
		// While the area is not ready the notice is dropped, not queued.
		if(AreaTransitionManager.get().isAreaReady()) {
			notify(world.getCurrentArea());
		}			
	}

	@Override
	public void notify(User user) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void notify(PlayerCharacter character) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void notify(EnemyCharacter character) {
		throw new UnsupportedOperationException();		
	}

	@Override
	public void notify(CharacterView characterView) {
		throw new UnsupportedOperationException();
	}

}
