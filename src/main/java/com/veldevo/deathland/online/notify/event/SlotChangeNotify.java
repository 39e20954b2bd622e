/*
 * Switches the current battle slot of another user's character when the server reports a slot
 * change. Control passes from world to area, user, player character and then character view, each
 * step narrowing the target. The view gets the new slot, and the character then refreshes its aura
 * colour.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class SlotChangeNotify implements NotifyEvent {

    int targetUserID;
    int equipSlot;

    public SlotChangeNotify(int playerID, int equipSlot) {
        this.targetUserID = playerID;
        this.equipSlot = equipSlot;
    }

    @Override
    public void notify(Area area) {
        User user = area.searchUser(targetUserID);
        // The local user is skipped, so only remote users' views change. An id with no matching
        // user also ends here.
        if (user != null && user != User.getLocalUser()) {
            notify(user);
        }
    }

    @Override
    public void notify(User user) {
        notify(user.getPlayingCharacter());
    }

    @Override
    public void notify(PlayerCharacter character) {
        // The view's slot is switched first, then the aura is refreshed. A character that is not a
        // DLStandardCharacter throws at the aura step after the slot has already changed.
        notify(character.getContentView());
        ((DLStandardCharacter) character).updateAuraColor();
    }

    @Override
    public void notify(CharacterView characterView) {
        DLCharacterView charaView = ((DLCharacterView) characterView);
        charaView.getBattleSlots().setCurrentSlot(EquipSlot.toWeaponSlot_(equipSlot));
    }

    @Override
    public void notify(EnemyCharacter enemy) {
        //ignore
    }

    @Override
    public void notify(World world) {
        // Until the area transition reports ready, the event is dropped rather than held, so a
        // slot change that arrives mid-transition is not applied.
        if (AreaTransitionManager.get().isAreaReady()) {
            notify(world.getCurrentArea());
        }
    }
}
