/*
 * Looks up weapon adjustment master records held by the inherited serializable facade, either
 * directly by key or by scanning for the entry tied to a motion id.
 */
package com.veldevo.deathland.entity.facade.item;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.item.WeaponAdjust;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

/**
 * 武器補正のファサード層
 *
 */
public class WeaponAdjustFacade extends SerializableEntityFacade {

    private static final long serialVersionUID = 752568922235577445L;

    /**
     * クラス宣言
     */
    private static WeaponAdjustFacade self = new WeaponAdjustFacade(
            WeaponAdjust.class);

    /**
     * コンストラクタ
     * @param entityClass
     */
    protected WeaponAdjustFacade(
            Class<? extends Entity> entityClass) {
        super(entityClass);
    }

    /**
     * インスタンスを返す
     * @return インスタンス
     */
    public static WeaponAdjustFacade get() {
        return self;
    }

    public WeaponAdjust findById(long id) {
        return (WeaponAdjust) getEntity(id);
    }

    public WeaponAdjust findMotion(int motionId)
    {
        LongSparseArray<Entity> list = getSparseArray();
        
        // Linear scan in the sparse array's index order; the first entry with the motion id is
        // returned, and null when no entry has it.
        for (int i = 0, len = list.size(); i < len; i++) {
            WeaponAdjust adjust = (WeaponAdjust) list.valueAt(i);
            if (adjust.getMotion_id() == motionId)
            {
                return adjust;
            }
        }

        return null;
    }

    @Override
    public long getSerialVersionUID() {
        // Must stay equal to the serialVersionUID field above.
        return 752568922235577445L;
    }
}
