/*
 * Looks up AbilityTypeName records by id through one shared instance, created at class load on the
 * serializable entity base.
 */
package com.veldevo.deathland.entity.facade.ability;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.ability.AbilityTypeName;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class AbilityTypeNameFacade extends SerializableEntityFacade {
    private static final long serialVersionUID = -2006633778493648556L;
    private static AbilityTypeNameFacade self = new AbilityTypeNameFacade(AbilityTypeName.class);

    protected AbilityTypeNameFacade(Class<? extends Entity> entityClass) {
        super(entityClass);
    }

    public static AbilityTypeNameFacade get() {
        return self;
    }

    /**
     * Casts the base's entry for id to AbilityTypeName; no warning is logged when the result is
     * null.
     */
    public AbilityTypeName findById(long id) {
        return (AbilityTypeName) getEntity(id);
    }

    /**
     * Exposes this class's private constant to the superclass through an instance call.
     */
    @Override
    public long getSerialVersionUID() {
        return serialVersionUID;
    }
}
