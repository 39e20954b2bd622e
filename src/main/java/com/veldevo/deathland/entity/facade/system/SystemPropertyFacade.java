/*
 * Holds SystemProperty entities in one shared facade and answers property-name lookups from a map.
 * onLoad rebuilds the map from the sparse array. getProperty calls waitUntilLoaded and then reads
 * only the map, so a name resolves only after onLoad has filled it.
 */
package com.veldevo.deathland.entity.facade.system;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.system.SystemProperty;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.HashMap;
import java.util.Map;

public class SystemPropertyFacade extends SerializableEntityFacade {

    private static final long serialVersionUID = -733319777572779268L;

    private static SystemPropertyFacade self = new SystemPropertyFacade(SystemProperty.class);
    
    /**
     * Maps each use string to its data value. It is transient, so Java serialization of the facade
     * leaves it out.
     */
    private final transient Map<String, Long> propertyMap = new HashMap<>();
    
    protected SystemPropertyFacade(Class<? extends Entity> type) {
        super(type);
    }
    
    public static SystemPropertyFacade get() {
        return self;
    }
    
    @Override
    public void onLoad() {
        // Clears the map before refilling it, so names from an earlier load do not remain. Entries
        // with a null use are left out.
        final LongSparseArray<Entity> sa = this.getSparseArrayInternal();
        final int size = sa.size();
        this.propertyMap.clear();
        for (int i = 0; i < size; i++) {
            final SystemProperty it = (SystemProperty)sa.valueAt(i);
            if (it.getUse() != null) {
                // A later entry with the same use replaces an earlier one: ("x", 3) followed by
                // ("x", 9) leaves x mapped to 9.
                this.propertyMap.put(it.getUse(), Long.valueOf(it.getData()));
            }
        }
    }
    
    public SystemProperty findById(long id) {
        return (SystemProperty)getEntity(id);
    }
    
    public long getProperty(String propName) {
        waitUntilLoaded();
        // A null value means the name is absent from the map, because put always stores a non-null
        // Long.
        final Long value = this.propertyMap.get(propName);
        if (value == null) {
            // An unknown name throws instead of returning a default value.
            throw new RuntimeException("System property is not set: " + propName);
        }
        return value.longValue();
    }
    
    @Override
    public long getSerialVersionUID() {
        return SystemPropertyFacade.serialVersionUID;
    }
}
