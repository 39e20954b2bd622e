/*
 * Carries no payload, and every handler, including notify(World), is empty. Dispatching it to any
 * target leaves game state unchanged.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class SpiritDeleteItemNotify implements NotifyEvent {

    /**
     * The constructor takes no arguments and stores nothing, so all instances behave the same.
     */
    public SpiritDeleteItemNotify() {

    }

    @Override
    public void notify(Area area) {
        //ignore
    }

    @Override
    public void notify(User user) {
        //ignore
    }

    @Override
    public void notify(PlayerCharacter character) {
        //ignore
    }

    @Override
    public void notify(EnemyCharacter enemy) {
        //ignore
    }

    @Override
    public void notify(CharacterView characterView) {
        //ignore
    }

    @Override
    public void notify(World world) {
        //ignore
    }

}
