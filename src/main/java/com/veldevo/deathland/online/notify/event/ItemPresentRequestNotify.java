/*
 * Wraps a gift received from another player into an ItemPresentRequestData and, on notify(World),
 * passes that object to the information notification UI to show the received item. All constructor
 * arguments go into the data object in the same order. The other notify overloads are empty, and
 * getRequestData exposes that same object.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.community.ItemPresentRequestData;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationNotifyUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class ItemPresentRequestNotify implements NotifyEvent {

    private ItemPresentRequestData requestData = null;

    public ItemPresentRequestNotify(int aItemId, long aFromId, String aFromName, long aItemMasterId, int aItemNum, int aDurability, long aStrengthValue, long aReservation01, long aReservation02, long aReservation03, long aReservation04, long aReservation05, long aReservation06) {

        // The data is built here, so requestData is non-null for every constructed event. The
        // argument order must match the ItemPresentRequestData constructor, because several
        // neighbouring parameters share the type long and a swap would still compile.
        requestData = new ItemPresentRequestData(aItemId, aFromId, aFromName, aItemMasterId, aItemNum, aDurability, aStrengthValue, aReservation01, aReservation02, aReservation03, aReservation04,
                aReservation05, aReservation06);
    }

    @Override
    public void notify(Area notifiable) {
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

        // When no UI is returned for this key, this event does not display the gift at all.
        InformationNotifyUI informationNotifyUI = (InformationNotifyUI) OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");

        if (informationNotifyUI != null) {

            // アイテムを貰いました
            informationNotifyUI.setPresentItemAndComeIn(requestData);

        }
    }

    public ItemPresentRequestData getRequestData() {

        // Returns the instance created in the constructor, since both branches of the conditional
        // yield the same reference.
        return requestData == null ? null : requestData;
    }
}
