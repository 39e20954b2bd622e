/*
 * Holds QualityVariableForSkillPointGrant entities in one shared facade and finds them by id or by
 * rarity. findByRarity calls waitUntilLoaded, then scans the sparse array in index order. It
 * returns the first entity whose rarity matches and throws if none does.
 */
package com.veldevo.deathland.entity.facade.system;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.system.QualityVariableForSkillPointGrant;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

public class QualityVariableForSkillPointGrantFacade extends SerializableEntityFacade {

    private static final long serialVersionUID = -3719241033541137685L;

    /**
     * The only instance this class creates; get hands it to every caller.
     */
    private static QualityVariableForSkillPointGrantFacade self = 
        new QualityVariableForSkillPointGrantFacade(QualityVariableForSkillPointGrant.class);
    
    protected QualityVariableForSkillPointGrantFacade(
            Class<? extends Entity> type) {
        super(type);
    }
    
    public static QualityVariableForSkillPointGrantFacade get() {
        return self;
    }
    
    public QualityVariableForSkillPointGrant findById(long id) {
        return (QualityVariableForSkillPointGrant)getEntity(id);
    }
    
    public QualityVariableForSkillPointGrant findByRarity(int rarity) {
        // Called first so that the scan starts only after waitUntilLoaded returns.
        waitUntilLoaded();
        final LongSparseArray<Entity> sa = this.getSparseArray();
        final int size = sa.size();
        for (int i = 0; i < size; i++) {
            final QualityVariableForSkillPointGrant it = (QualityVariableForSkillPointGrant)sa.valueAt(i);
            // The comparison is exact integer equality, and the first match in index order is
            // returned. For example, with stored rarities 1, 3 and 3, findByRarity(3) returns the
            // entity at index 1.
            if (it.getRarity() == rarity) {
                return it;
            }
        }
        // An unmatched rarity throws instead of returning null, so callers never receive a null
        // from this method.
        throw new RuntimeException("QualityVariableForSkillPointGrant is not set: rarity = "+rarity);
    }
    
    @Override
    public long getSerialVersionUID() {
        return QualityVariableForSkillPointGrantFacade.serialVersionUID;
    }

}
