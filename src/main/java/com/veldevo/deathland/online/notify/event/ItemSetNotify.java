/*
 * Adds one received set item to the local ItemBag and raises the saved count of new items.
 * notify(World) forwards to the world's current area. The Area overload does the work without
 * reading its argument, and the other overloads are empty.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class ItemSetNotify implements NotifyEvent {
    UserItem item;

    public ItemSetNotify(UserItem item) {
        // セットアイテム受信
        this.item = item;
    }

    @Override
    public void notify(Area notifiable) {
        // A null item changes nothing: neither the bag nor the counter.
        if (item != null) {

            ItemBag.get().gainNewItem(item);
            // Reads the count, adds one and writes it back, then saves the options; for example, 2
            // becomes 3.
            OptionsManager.get().getOptions().setNewItems(OptionsManager.get().getOptions().getNewItems()+1);
            OptionsManager.get().save();
        }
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
        notify(world.getCurrentArea());
    }
}
