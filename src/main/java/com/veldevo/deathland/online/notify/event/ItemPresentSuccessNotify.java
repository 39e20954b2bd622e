/*
 * Signals that the player's own gift went through. It carries no data, and in notify(World) it
 * only tells the information notification UI to show the success message; every other notify
 * overload does nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationNotifyUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class ItemPresentSuccessNotify implements NotifyEvent {


	@Override
	public void notify(Area notifiable) {

	}

	@Override
	public void notify(User notifiable) {

	}

	@Override
	public void notify(PlayerCharacter player) {

	}

	@Override
	public void notify(EnemyCharacter enemy) {

	}

	@Override
	public void notify(CharacterView view) {

	}

	@Override
	public void notify(World world) {

		// When getUI returns null for this key, the success is not shown and no other action is
		// taken.
		InformationNotifyUI informationNotifyUI = (InformationNotifyUI) OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");

		if (informationNotifyUI != null) {

			// アイテムを贈りました
			informationNotifyUI.setPresentItemSuccessAndComeIn();

		}
	}

}
