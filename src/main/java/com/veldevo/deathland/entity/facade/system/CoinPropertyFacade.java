/*
 * Holds CoinProperty entities in one shared facade, created in a static block, and resolves a
 * property name to its long value. getProperty calls waitUntilLoaded, then scans the sparse array
 * in index order for the first entry whose use equals the name.
 */
package com.veldevo.deathland.entity.facade.system;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.system.CoinProperty;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

public class CoinPropertyFacade extends SerializableEntityFacade {

    private static final long serialVersionUID = -3610660302263580048L;

    private static CoinPropertyFacade self;
    static {
        self = new CoinPropertyFacade(CoinProperty.class);
    }
    
    protected CoinPropertyFacade(Class<? extends Entity> type) {
        super(type);
    }
    
    public static CoinPropertyFacade get() {
        return self;
    }
    
    public CoinProperty findById(long id) {
        return (CoinProperty)getEntity(id);
    }
    
    public long getProperty(String propName) {
        // Called first so that the scan starts only after waitUntilLoaded returns.
        waitUntilLoaded();
        final LongSparseArray<Entity> sa = this.getSparseArray();
        final int size = sa.size();
        for (int i = 0; i < size; i++) {
            final CoinProperty it = (CoinProperty)sa.valueAt(i);
            // Entries with a null use are skipped. The first match in index order wins: with ("x",
            // 3) and ("x", 9) stored in that order, "x" yields 3.
            if (it.getUse() != null) {
                if (it.getUse().equals(propName)) {
                    return it.getData();
                }
            }
        }
        // An unmatched name, null included, throws instead of returning a fallback.
        throw new RuntimeException("CoinProperty is not set: " + propName);
    }

    @Override
    public long getSerialVersionUID() {
        return CoinPropertyFacade.serialVersionUID;
    }
}
