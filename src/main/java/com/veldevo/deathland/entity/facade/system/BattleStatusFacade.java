/*
 * Provides the single shared facade for BattleStatus entities, built when the class initializes
 * and reached through get. Lookups by id go through getEntity on SerializableEntityFacade and are
 * cast to BattleStatus.
 */
package com.veldevo.deathland.entity.facade.system;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.system.BattleStatus;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class BattleStatusFacade extends SerializableEntityFacade {

    private static final long serialVersionUID = -1922351486651332423L;

    /**
     * The only instance this class creates; get hands it to every caller.
     */
    private static BattleStatusFacade self = new BattleStatusFacade(BattleStatus.class);
    
    protected BattleStatusFacade(Class<? extends Entity> type) {
        super(type);
    }
    public static BattleStatusFacade get() {
        return self;
    }
    /**
     * Casts the getEntity result for the id to BattleStatus; a null result passes through the cast
     * unchanged.
     */
    public BattleStatus findById(long id) {
        return (BattleStatus)getEntity(id);
    }
    @Override
    public long getSerialVersionUID() {
        return BattleStatusFacade.serialVersionUID;
    }
}
