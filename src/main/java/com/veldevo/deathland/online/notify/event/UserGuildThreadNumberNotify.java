/*
 * Updates the guild billboard thread count in GuildManager from the World callback, and raises a
 * new-threads flag when the count grows. The other overloads do nothing.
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

public class UserGuildThreadNumberNotify implements NotifyEvent {
	
	int threadsNumber;
	
	public UserGuildThreadNumberNotify(int number){
		threadsNumber = number;
	}

	@Override
	public void notify(Area area) {	}

	@Override
	public void notify(User user) {	}

	@Override
	public void notify(PlayerCharacter pc) {	}

	@Override
	public void notify(EnemyCharacter ec) {	}

	@Override
	public void notify(CharacterView cv) {	}

	@Override
	public void notify(World world) {
		
		// This comparison must run before the setter below, since afterwards the stored value
		// equals threadsNumber. For example, stored 5 and incoming 7 sets the flag, while incoming
		// 5 or 3 leaves the flag as it was; it is never cleared here.
		if(threadsNumber > GuildManager.get().getBillboardThreadNumber()){
			GuildManager.get().setNewThreads(true);
		}
		
		GuildManager.get().setBillboardThreadNumber(threadsNumber);
	
	}

}
