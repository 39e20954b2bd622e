/*
 * Attaches the transformation effect to a unit and plays its animation. Callers take the one
 * shared instance from get() and pass an index constant. applyAnimEffect checks that index against
 * the effects table, fetches that effect's set from SystemResourceManager and applies it with
 * CHANGE timing.
 */
package com.veldevo.deathland.effect;

import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.system.resource.SystemEffect;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * 変身エフェクトをアタッチしてアニメーションを入れる
 *
 */
public class ChangeEffectManager {

    private static ChangeEffectManager self = new ChangeEffectManager();

    public static ChangeEffectManager get() {
        return self;
    }

    private static final SystemEffect[] effects = {
            SystemEffect.CHANGE_SPIRIT
    };

    /**
     * Position in effects; it must stay in step with the array's order, and any other value is
     * logged and ignored.
     */
    public static final int INDEX_SPIRIT = 0;

    public void applyAnimEffect(int effectIndex, Unit unit) {
        if (unit == null || effects.length <= effectIndex || effectIndex < 0) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(ChangeEffectManager.class.getSimpleName(), "error: applyAnimEffect/effectIndex=" + effectIndex + "/unit=" + unit);
            }
            return;
        }
        SystemResourceManager.get().getEffectSet(effects[effectIndex]).applyAnimEffect(unit, EffectSet.EffectTiming.CHANGE, 0);
    }

}
