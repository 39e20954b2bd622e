/*
 * Looks up AbilityType records by id through one instance created at class load, backed by the
 * serializable entity base.
 */
package com.veldevo.deathland.entity.facade.ability;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.ability.AbilityType;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class AbilityTypeFacade extends SerializableEntityFacade {
    private static final long serialVersionUID = 9070726402802106996L;
    private static AbilityTypeFacade self = new AbilityTypeFacade(AbilityType.class);

    protected AbilityTypeFacade(Class<? extends Entity> entityClass) {
        super(entityClass);
    }

    public static AbilityTypeFacade get() {
        return self;
    }

    /**
     * Casts what the base returns for id to AbilityType; nothing is logged when the result is
     * null.
     */
    public AbilityType findById(long id) {
        return (AbilityType) getEntity(id);
    }

    /**
     * Lets the superclass read this class's private constant through an instance call.
     */
    @Override
    public long getSerialVersionUID() {
        return serialVersionUID;
    }
}
