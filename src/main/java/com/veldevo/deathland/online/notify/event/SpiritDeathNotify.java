/*
 * Reports a spirit's death to the game by calling SpiritUtil.spiritDeath with the event's mmoID
 * and the current area. World delivery forwards to the area handler, and every per-user and
 * per-character handler is empty.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

/**
 * 死靈死亡通知
 *
 */
public class SpiritDeathNotify implements NotifyEvent {

    int mmoID;
    int userSpiritID;

    public SpiritDeathNotify(int mmoID, int userSpiritID) {
        this.mmoID = mmoID;
        this.userSpiritID = userSpiritID;
    }

    @Override
    public void notify(Area area) {
        // The second argument is the constant -1, so SpiritUtil identifies the spirit only through
        // mmoID and the area passed here.
        SpiritUtil.spiritDeath(mmoID, -1, area);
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
        notify(world.getCurrentArea());
    }

}
