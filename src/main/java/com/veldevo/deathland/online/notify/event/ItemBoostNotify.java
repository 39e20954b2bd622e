/*
 * Applies boost item settings sent by the server. Each string holds comma-separated integers, and
 * entries with fewer than three parts are skipped.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.userdata.boostitem.BoostItemManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class ItemBoostNotify implements NotifyEvent {

	String[] data;
	public ItemBoostNotify(String[] data) {
		super();
		this.data = data;
	}

	@Override
	public void notify(Area area) {
		// A null array throws NullPointerException at data.length.
		for(int i = 0, len = data.length; i < len ; i++){
			String[] commaSplit = data[i].split(",");

			if(commaSplit.length >= 3) {
				// Example: "3,10,600" calls setBoostItem(3, 10, 600). Parts after the third are
				// ignored, and a non-numeric part throws NumberFormatException, which stops the
				// remaining entries.
				BoostItemManager.get().setBoostItem(Integer.parseInt(commaSplit[0]), Integer.parseInt(commaSplit[1]), Integer.parseInt(commaSplit[2]));
			}
		}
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
        throw new UnsupportedOperationException();
	}

	@Override
	public void notify(World world) {
		notify(world.getCurrentArea());
	}
}
