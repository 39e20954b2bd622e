/*
 * Puts an item received from the server into the item bag and raises the stored new-item count by
 * one, then saves the options. notify(World) reaches this through the current area.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class ItemGetNotify  implements NotifyEvent {


	UserItem item;

	public ItemGetNotify(UserItem itemEntry) {
		item = itemEntry;
	}

	@Override
	public void notify(Area area) {
		ItemBag.get().gainNewItem(item);
		// Read, add one and write back; for example a count of 4 becomes 5.
		OptionsManager.get().getOptions().setNewItems(OptionsManager.get().getOptions().getNewItems()+1);
		// Saving after the increment keeps the raised count stored.
		OptionsManager.get().save();
	}

	@Override
	public void notify(User user) {
	}

	@Override
	public void notify(PlayerCharacter character) {
	}

	@Override
	public void notify(EnemyCharacter enemy) {
	}

	@Override
	public void notify(CharacterView characterView){
	}

	@Override
	public void notify(World world) {
		notify(world.getCurrentArea());
	}
}
