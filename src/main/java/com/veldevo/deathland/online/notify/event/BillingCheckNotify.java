/*
 * Passes the server's billing flag to UserCoinManager on notify(World). Only a flag of exactly 1
 * sets billing to true; 0 or any other value sets it false. The other overloads do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

/**
 * 有効なBillingの有無を通知.
 *
 */
public class BillingCheckNotify implements NotifyEvent {

	/**
	 * The int from the constructor is widened to long here.
	 */
	private long flag = 0;

	/**
	 * コンストラクタ.
	 * @param flag 有効なBillingか
	 */
	public BillingCheckNotify(final int flag) {
		this.flag = flag;
	}

	@Override
	public void notify(final Area area) { }

	@Override
	public void notify(final User user) { }

	@Override
	public void notify(final PlayerCharacter character) { }

	@Override
	public void notify(final EnemyCharacter enemy) { }

	@Override
	public void notify(final CharacterView characterView) { }

	@Override
	public void notify(final World world) {
		UserCoinManager.get().setHaveBilling((flag == 1) ? true : false);
	}
}
