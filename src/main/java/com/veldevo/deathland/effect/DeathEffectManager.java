/*
 * Attaches the shared death effect to a unit and plays its animation. Callers use the instance
 * from get() with one of the index constants. applyAnimEffect bounds-checks the index, fetches the
 * matching effect set from SystemResourceManager and applies it with DEATH timing.
 */
package com.veldevo.deathland.effect;

import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.system.resource.SystemEffect;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * 死亡時の共通エフェクトをアタッチしてアニメーションを入れる
 *
 */
public class DeathEffectManager {

    private static DeathEffectManager self = new DeathEffectManager();

    public static DeathEffectManager get() {
        return self;
    }

    private static final SystemEffect[] effects = {
            SystemEffect.DEATH_SPIRIT,
            SystemEffect.DEATH_ENEMY,
            SystemEffect.DEATH_BOSS,
    };

    /**
     * Positions in effects: 0 is spirit, 1 is enemy and 2 is boss. Reordering the array changes
     * which effect each constant selects.
     */
    public static final int INDEX_SPIRIT = 0;
    public static final int INDEX_ENEMY = 1;
    public static final int INDEX_BOSS = 2;

    public void applyAnimEffect(int effectIndex, Unit unit) {
        if (unit == null || effects.length <= effectIndex || effectIndex < 0) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(DeathEffectManager.class.getSimpleName(), "error: applyAnimEffect/effectIndex=" + effectIndex + "/unit=" + unit);
            }
            return;
        }
        SystemResourceManager.get().getEffectSet(effects[effectIndex]).applyAnimEffect(unit, EffectSet.EffectTiming.DEATH, 0);
    }

}
