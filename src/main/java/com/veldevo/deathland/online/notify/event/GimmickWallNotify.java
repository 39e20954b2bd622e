/*
 * Applies a map of gimmick wall on/off flags to an area: notify(Area) passes the map to
 * AreaBuilder.setGimmickWallEnabled, and notify(World) routes to the world's current area, so a
 * world-level dispatch affects only that one area.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.area.AreaBuilder;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.support.v4.util.LongSparseArray;

public class GimmickWallNotify implements NotifyEvent {

    /**
     * Held by reference, not copied, so changes the caller makes to the map after construction are
     * seen when notify runs.
     */
    private final LongSparseArray<Boolean> params;

    public GimmickWallNotify(LongSparseArray<Boolean> params) {
        this.params = params;
    }

    @Override
    public void notify(final Area area) {
        AreaBuilder.setGimmickWallEnabled(area, this.params);
    }

    @Override
    public void notify(final User owner) {
        // nop
    }

    @Override
    public void notify(final PlayerCharacter player) {
        // nop
    }

    @Override
    public void notify(final EnemyCharacter enemy) {
        // nop
    }

    @Override
    public void notify(final CharacterView view) {
        // Dispatch to a character view is not supported and throws instead of being ignored like
        // the other targets.
        throw new UnsupportedOperationException();
    }

    @Override
    public void notify(final World world) {
        notify(world.getCurrentArea());
    }

}
