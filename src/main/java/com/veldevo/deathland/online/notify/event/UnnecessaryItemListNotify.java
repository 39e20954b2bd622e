/*
 * Replaces the unnecessary-item list from a text parameter; only notify(World) does any work. The
 * parameter is split into entries on '$', each entry is split on ',', and its first field is
 * parsed as an item id, so "12,3$45" adds items 12 and 45.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.userdata.UnnecessaryItemManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class UnnecessaryItemListNotify implements NotifyEvent {

	private String param = null;

	public UnnecessaryItemListNotify(String param) {
		this.param = param;
	}

	@Override
	public void notify(Area area) {
		// do nothing
	}

	@Override
	public void notify(User user) {
		// do nothing
	}

	@Override
	public void notify(PlayerCharacter character) {
		// do nothing
	}

	@Override
	public void notify(EnemyCharacter character) {
		// do nothing
	}

	@Override
	public void notify(CharacterView character) {
		// do nothing
	}

	@Override
	public void notify(World world) {
		// A null or empty parameter returns before the clear, so the current list is kept.
		if (param == null || param.length() == 0) {
			return;
		}

		// reset first
		UnnecessaryItemManager.get().clear();

		// parsing entries
		String[] data = param.split("\\$");
		for(String s:data) {
			String[] itemData = s.split(",");
			// A first field that is not a number makes Long.parseLong throw, leaving the list with
			// only the entries added before it.
			UnnecessaryItemManager.get().addItem(Long.parseLong(itemData[0]));
		}
	}
}
