/*
 * Applies the coin count sent by the server to UserCoinManager on notify(World). The update is
 * skipped when the count matches a billing record the client has already accounted for. That
 * record is held as billingCoin and addedCoin, and it is reset to -1 after each check.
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
 * ユーザコイン数の通知。
 */
public class NotifyUserCoin implements NotifyEvent {

	/**
	 * Coin count reported by the server.
	 */
	private long coin = 0;

	public NotifyUserCoin(long coin) {
		this.coin = coin;
	}

	@Override
	public void notify(Area area) {}

	@Override
	public void notify(User user) {}

	@Override
	public void notify(PlayerCharacter character) {}

	@Override
	public void notify(EnemyCharacter character) {}

	@Override
	public void notify(CharacterView character) {}

	@Override
	public void notify(World world) {
		long billingCoin = UserCoinManager.get().getBillingCoin();
		long addedCoin = UserCoinManager.get().getAddedCoin();
		// Both at -1 is the cleared state this method writes back; then the server count is
		// applied as is.
		if(billingCoin == -1 && addedCoin == -1){
		} else {
			// Example: billingCoin 150, addedCoin 50 and server coin 100 give diff 50, equal to
			// addedCoin, so the current count stays unchanged. A diff of 0 never counts as a
			// match.
			long diff = billingCoin - coin;
			if(diff != 0L && diff == addedCoin){
				// 差分が加算コイン数と一致する場合は現在コイン数を更新しない
				UserCoinManager.get().setBillingCoin(-1);
				UserCoinManager.get().setAddedCoin(-1);
				return;
			}
			// The record is cleared here too, so each billing record is compared against one
			// notification only.
			UserCoinManager.get().setBillingCoin(-1);
			UserCoinManager.get().setAddedCoin(-1);
		}
		UserCoinManager.get().setCurrentCoin(coin);
		UserCoinManager.get().updateUI();
	}

}
