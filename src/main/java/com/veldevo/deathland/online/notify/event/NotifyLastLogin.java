/*
 * Records a server-sent last-login time on the local user's character in use when the world is
 * notified; every other notify target does nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class NotifyLastLogin implements NotifyEvent {

    /**
     * Stays 0 only until the constructor stores the given value.
     */
    private long lastLoginTime = 0;

    public NotifyLastLogin(long time){
        this.lastLoginTime = time;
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
        // getUsingCharacter must already return a character, such as the one NotifyCharacterInfo
        // sets; otherwise setLastLoginTime throws a NullPointerException.
        UserCharacter character = UserFacade.get().getLocalUser().getUsingCharacter();
        character.setLastLoginTime(lastLoginTime);
    }

}
