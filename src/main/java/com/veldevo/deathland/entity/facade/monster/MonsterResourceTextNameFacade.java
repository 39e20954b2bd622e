/*
 * Hands out one shared instance, created at class initialization, that looks up
 * MonsterResourceTextName records. findById casts whatever getEntity yields to that type.
 */
package com.veldevo.deathland.entity.facade.monster;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.monster.MonsterResourceTextName;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class MonsterResourceTextNameFacade extends SerializableEntityFacade {
	private static final long serialVersionUID = -852705148800978164L;

	private static MonsterResourceTextNameFacade self = new MonsterResourceTextNameFacade(MonsterResourceTextName.class); 
    protected MonsterResourceTextNameFacade(Class<? extends Entity> entityClass) {
        super(entityClass);
    }

    public static MonsterResourceTextNameFacade get() {
        return self;
    }

    public MonsterResourceTextName findById(long id) {
        // Unlike the Monster lookup, a missing id is not logged here; the caller gets null and has
        // to check for it.
        return (MonsterResourceTextName) getEntity(id);
    }

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
