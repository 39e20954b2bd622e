/*
 * Provides the single shared facade for ItemParamCodeResourceTextName entities, created in a
 * static block and reached through get. Lookups by id go through getEntity and are cast to that
 * type.
 */
package com.veldevo.deathland.entity.facade.system;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.system.ItemParamCodeResourceTextName;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class ItemParamCodeResourceFacede extends SerializableEntityFacade {

    private static final long serialVersionUID = 3629967245943078936L;

    private static ItemParamCodeResourceFacede self;
    
    static {
        // The only instance this class creates; get hands it to every caller.
        self = new ItemParamCodeResourceFacede(ItemParamCodeResourceTextName.class);
    }
    
    protected ItemParamCodeResourceFacede(Class<? extends Entity> type) {
        super(type);
    }
    
    public static ItemParamCodeResourceFacede get () {
        return self;
    }
    
    /**
     * Although the parameter is called name, it is the numeric id passed to getEntity. A null
     * result passes through the cast unchanged.
     */
    public ItemParamCodeResourceTextName findById(long name) {
        return (ItemParamCodeResourceTextName)getEntity(name);
    }

    @Override
    public long getSerialVersionUID() {
        return ItemParamCodeResourceFacede.serialVersionUID;
    }
}
