/*
 * Hands a server-sent list of floors to MultiplayerQuestManager when dispatched to the World. The
 * other overloads ignore the event.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.quest.FloorInfo;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

import java.util.List;

public class UserMultiQuestListNotify implements NotifyEvent {

	List<FloorInfo> floors;

	public UserMultiQuestListNotify(List<FloorInfo> floors){
		// The list reference is kept as given, so any change the caller makes to it before the
		// World callback runs is what the manager receives.
		this.floors = floors;
	}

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
		MultiplayerQuestManager.get().updateFloorList(floors);
	}
}
