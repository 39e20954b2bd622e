/*
 * Holds BattleSystemProperty entities in one shared facade and resolves a property name to its
 * long value. getProperty first calls waitUntilLoaded, then scans the entity sparse array in index
 * order for an entry whose use equals the name.
 */
package com.veldevo.deathland.entity.facade.system;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.system.BattleSystemProperty;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

public class BattleSystemPropertyFacade extends SerializableEntityFacade {

    private static final long serialVersionUID = -573858685988072896L;

    private static BattleSystemPropertyFacade self = 
        new BattleSystemPropertyFacade(BattleSystemProperty.class);
    
    protected BattleSystemPropertyFacade(Class<? extends Entity> type) {
        super(type);
    }
    
    public static BattleSystemPropertyFacade get() {
        return self;
    }
    
    public BattleSystemProperty findById(long id) {
        return (BattleSystemProperty)getEntity(id);
    }
    
    public long getProperty(String propName) {
        // Called first so that the scan starts only after waitUntilLoaded returns.
        waitUntilLoaded();
        final LongSparseArray<Entity> sa = this.getSparseArray();
        final int size = sa.size();
        for (int i = 0; i < size; i++) {
            final BattleSystemProperty it = (BattleSystemProperty)sa.valueAt(i);
            // Entries with a null use are skipped. The first match in index order wins: with
            // entries ("a", 5) and ("b", 7), getProperty("b") returns 7.
            if (it.getUse() != null) {
                if (it.getUse().equals(propName)) {
                    return it.getData();
                }
            }
        }
        // An unmatched name, including null, throws instead of returning a default value.
        throw new RuntimeException("System property is not set: " + propName);
    }
    
    @Override
    public long getSerialVersionUID() {
        return BattleSystemPropertyFacade.serialVersionUID;
    }

}
