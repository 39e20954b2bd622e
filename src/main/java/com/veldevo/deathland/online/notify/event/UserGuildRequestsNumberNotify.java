/*
 * Pushes the count of requesting users into the GuildManager singleton when dispatched to the
 * World. Every other notify overload has an empty body.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class UserGuildRequestsNumberNotify implements NotifyEvent {

	int requestUsers;

	public UserGuildRequestsNumberNotify(int users) {
		requestUsers = users;
	}

	@Override
	public void notify(Area area) {	}

	@Override
	public void notify(User user) {	}

	@Override
	public void notify(PlayerCharacter pc) { }

	@Override
	public void notify(EnemyCharacter ec) {	}

	@Override
	public void notify(CharacterView cv) { }

	@Override
	public void notify(World world) {

		// The count replaces the stored value outright, with no comparison as in the thread-count
		// notify, so a lower number simply overwrites a higher one.
		GuildManager.get().setRequestingUsers(requestUsers);
		
	}

}
