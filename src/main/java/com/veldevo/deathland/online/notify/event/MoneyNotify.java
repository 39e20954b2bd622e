/*
 * Updates the local player's money from a server message. notify(World) forwards to the current
 * area. The area overload sets the balance only when the message's mmo id equals the local user's
 * player id.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class MoneyNotify implements NotifyEvent {
	int mmoid;
	long nowMoney;

	public MoneyNotify(int mmoid, long nowMoney) {
		this.mmoid = mmoid;
		this.nowMoney = nowMoney;
	}

	@Override
	public void notify(Area area) {
		// Example: mmoid 5 while the local player id is 7 leaves the balance unchanged, so
		// messages about other players have no effect.
		if (mmoid == User.getLocalUser().getMmoPlayerID()) {
			UserMoneyManager.get().setMoney(nowMoney);
		}
	}

	@Override
	public void notify(User parent) {
	}

	@Override
	public void notify(PlayerCharacter parent) {
	}

	@Override
	public void notify(EnemyCharacter parent) {
	}

	@Override
	public void notify(CharacterView parent) {
	}

	@Override
	public void notify(World world) {
		Area area = world.getCurrentArea();
		notify(area);

	}
}
