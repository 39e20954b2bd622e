/*
 * Keeps one shared AbilityAdditional lookup on top of the serializable entity base. It finds
 * records either by id or by scanning for the record whose level threshold fits a given level
 * best.
 */
package com.veldevo.deathland.entity.facade.ability;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.ability.AbilityAdditional;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

public class AbilityAdditionalFacade extends SerializableEntityFacade {
    private static final long serialVersionUID = -4823614741857697748L;
    /**
     * Created once when the class loads; get() hands out this same instance.
     */
    private static AbilityAdditionalFacade self = new AbilityAdditionalFacade(AbilityAdditional.class);

    protected AbilityAdditionalFacade(Class<? extends Entity> entityClass) {
        super(entityClass);
    }

    public static AbilityAdditionalFacade get() {
        return self;
    }

    public AbilityAdditional findById(long id) {
        return (AbilityAdditional) getEntity(id);
    }

    /**
     * Scans every stored record and keeps those with matching kind and master id whose under_lv is
     * at most level, returning the one with the highest under_lv. For thresholds 1, 5 and 10 at
     * level 7, the 5 record wins. On a tie the first one seen stays, because the comparison is
     * strict. Returns null if no record qualifies.
     */
    public AbilityAdditional findByMasterKindMasterId(int kind, long master_id, long level) {
        AbilityAdditional result = null;
        LongSparseArray<Entity> sa = getSparseArray();
        int size = sa.size();
        for (int i = 0; i < size; i++) {
            AbilityAdditional it = (AbilityAdditional) sa.valueAt(i);
            if (it.getMaster_kind() == kind
                    && it.getMaster_id() == master_id
                    && it.getUnder_lv() <= level) {
                if (result != null) {
                    if (result.getUnder_lv() < it.getUnder_lv()) {
                        result = it;
                    }
                } else {
                    result = it;
                }
            }
        }
        return result;
    }

    @Override
    public long getSerialVersionUID() {
        return serialVersionUID;
    }
}
