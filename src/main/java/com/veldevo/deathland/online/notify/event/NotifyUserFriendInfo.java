/*
 * Passes a flag that tells whether the user has any friends to FriendManager on notify(World); the
 * other targets are ignored.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.friend.FriendManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

/**
 * フレンド情報の通知。
 * フレンド情報の変化（フレンド追加/解除）などを通知。
 */
public class NotifyUserFriendInfo implements NotifyEvent {
	/** フレンドが存在するかどうか */
	private boolean friendExist = false;

	/**
	 * コンストラクタ
	 * @param friendExist フレンドが存在するかどうか
	 */
	public NotifyUserFriendInfo(boolean friendExist) {
		// Kept until notify(World), where it replaces the manager's previous value.
		this.friendExist = friendExist;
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
		FriendManager.get().setFriendExist(friendExist);
	}

}
