/*
 * Builds a FriendData from the server string when the event is created, and adds it to
 * FriendManager when the event is delivered to a world. The other notify overloads do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.friend.FriendData;
import com.veldevo.deathland.character.friend.FriendManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class FriendAgreeNotify implements NotifyEvent {

    private FriendData friend = null;

    public FriendAgreeNotify(String data) {
        // The string is parsed here, at construction, rather than at delivery.
        friend = new FriendData(data);
    }

	@Override
	public void notify(Area area) {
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
	public void notify(CharacterView characterView) {
	}

	@Override
	public void notify(World world) {
        // A null friend is skipped, so FriendManager is never handed null.
        if (friend != null) {
            FriendManager.get().addFriend(friend);
        }
	}

}
