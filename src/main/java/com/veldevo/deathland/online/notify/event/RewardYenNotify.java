/*
 * Records a yen amount reported for one character on that enemy's drop plans. It routes the same
 * way as RewardItemNotify: world to current area, area to enemy lookup, then enemy to the
 * drop-plan store. Every other target is ignored.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class RewardYenNotify implements NotifyEvent {

    private int mmoId;
    private int charaId;
    private long yen;

    public RewardYenNotify(int mmoId, int charaId, long yen) {
        this.mmoId = mmoId;
        this.charaId = charaId;
        this.yen = yen;
    }

    @Override
    public void notify(Area area) {
        if (LogUtil.isEnable()) {
            LogUtil.logi("RewardYenNotify", "mmoId = " + mmoId + ", charaId = " + charaId + ", yen = " + yen);
        }
        // Only ids that resolve to ENEMY are looked up; any other id is dropped after logging.
        DLArea.UnitType charaType = DLArea.getUnitType(charaId);
        if (charaType == DLArea.UnitType.ENEMY) {
            notify(area.searchEnemyByID(charaId, true, true));
        }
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
        // A null lookup result is skipped. A non-null enemy is cast to DLEnemyCharacter, so any
        // other enemy type would throw.
        if (enemy != null) {
            ((DLEnemyCharacter) enemy).getDropPlansInfo().setYen(yen);
        }
    }

    @Override
    public void notify(CharacterView characterView) {
        // ignore
    }

    @Override
    public void notify(World world) {
        notify(world.getCurrentArea());
    }

}
