/*
 * Provides the single shared facade for ItemParamCode entities, created in a static block when the
 * class initializes and reached through get. Lookups by id go through getEntity and are cast to
 * ItemParamCode.
 */
package com.veldevo.deathland.entity.facade.system;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.system.ItemParamCode;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class ItemParamCodeFacade extends SerializableEntityFacade {

    private static final long serialVersionUID = 3936260673302889855L;

    private static ItemParamCodeFacade self;
    static {
        // The only instance this class creates; get hands it to every caller.
        self = new ItemParamCodeFacade(ItemParamCode.class);
    }
    
    protected ItemParamCodeFacade(Class<? extends Entity> type) {
        super(type);
    }
    
    public static ItemParamCodeFacade get() {
        return self;
    }
    
    /**
     * Casts the getEntity result for the id to ItemParamCode; a null result passes through the
     * cast unchanged.
     */
    public ItemParamCode findById(long id) {
        return (ItemParamCode)getEntity(id);
    }

    @Override
    public long getSerialVersionUID() {
        return ItemParamCodeFacade.serialVersionUID;
    }
}
