/*
 * Finishes an inventory sync by having the item bag update itself from the current entities. Only
 * world-level delivery acts. The area, user, character and view handlers are empty, and the event
 * carries no data.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class SyncInventoryEndedNotify implements NotifyEvent {

    @Override
    public void notify(Area area) {
        // ignore
    }

    @Override
    public void notify(User user) {
        // ignore
    }

    @Override
    public void notify(PlayerCharacter character) {
        // ignore
    }

    @Override
    public void notify(EnemyCharacter enemy) {
        // ignore
    }

    @Override
    public void notify(CharacterView characterView) {
        // ignore
    }

    @Override
    public void notify(World world) {
        // The bag is refreshed from whatever entities exist at the moment this event runs.
        ItemBag.get().updateWithCurrentEntities();
    }

}
