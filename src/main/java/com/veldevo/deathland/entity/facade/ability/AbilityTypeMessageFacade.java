/*
 * Looks up AbilityTypeMessage records by id through one shared instance, built at class load on
 * the serializable entity base.
 */
package com.veldevo.deathland.entity.facade.ability;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.ability.AbilityTypeMessage;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class AbilityTypeMessageFacade extends SerializableEntityFacade {
    private static final long serialVersionUID = 4636576698239323038L;
    private static AbilityTypeMessageFacade self = new AbilityTypeMessageFacade(AbilityTypeMessage.class);

    protected AbilityTypeMessageFacade(Class<? extends Entity> entityClass) {
        super(entityClass);
    }

    public static AbilityTypeMessageFacade get() {
        return self;
    }

    /**
     * Returns the base's entry for id cast to AbilityTypeMessage; a null result passes through
     * silently.
     */
    public AbilityTypeMessage findById(long id) {
        return (AbilityTypeMessage) getEntity(id);
    }

    /**
     * Gives the superclass this class's private constant through an overridable instance method.
     */
    @Override
    public long getSerialVersionUID() {
        return serialVersionUID;
    }
}
