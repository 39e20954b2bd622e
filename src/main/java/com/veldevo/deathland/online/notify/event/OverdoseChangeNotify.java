/*
 * Routes an overdose value to a single player character. notify(World) passes to the current area,
 * which finds the user by MMO id. That user's playing character then receives the value through
 * DLStandardCharacter.onNotifyOverdose. Enemy and view targets are ignored.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * 通知：オーバードーズの変化
 */
public class OverdoseChangeNotify implements NotifyEvent {

	/** mmoId */
	private int mmoId;
	/** OD値 */
	private int odValue;

	public OverdoseChangeNotify(int mmoId, long characterId, int odValue) {
		super();

		this.mmoId = mmoId;
		this.odValue = odValue;
	}

	/**
	 * Lookup is by mmoId within this area only.
	 */
	@Override
	public void notify(Area area) {
		User user = area.searchUser(mmoId);
		// A user not in the current area is only logged as a warning, and the value is dropped.
		if (user == null) {
			if (LogUtil.isEnable()) {
				LogUtil.logw("OverdoseChangeNotify", "Got OD notify from a user not in this area.  Fighting at different place?");
			}
		} else {
			notify(user);
		}
	}

	@Override
	public void notify(User user) {
		notify(user.getPlayingCharacter());
	}

	/**
	 * The character is cast to DLStandardCharacter before receiving the value.
	 */
	@Override
	public void notify(PlayerCharacter character) {
		((DLStandardCharacter)character).onNotifyOverdose(odValue);
	}

	@Override
	public void notify(EnemyCharacter character) {}

	@Override
	public void notify(CharacterView character) {}

	@Override
	public void notify(World world) {
		notify(world.getCurrentArea());
	}


}
