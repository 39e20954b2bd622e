/*
 * Hands out one shared instance, created at class initialization, that looks up
 * MonsterResourceTextMessage records. findById casts the inherited getEntity result to that type
 * and does not log missing ids.
 */
package com.veldevo.deathland.entity.facade.monster;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.monster.MonsterResourceTextMessage;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class MonsterResourceTextMessageFacade extends SerializableEntityFacade {
	private static final long serialVersionUID = -3103692560883903886L;

	private static MonsterResourceTextMessageFacade self = new MonsterResourceTextMessageFacade(MonsterResourceTextMessage.class); 
    protected MonsterResourceTextMessageFacade(Class<? extends Entity> entityClass) {
        super(entityClass);
    }

    public static MonsterResourceTextMessageFacade get() {
        return self;
    }

    public MonsterResourceTextMessage findById(long id) {
        // A stored entity of another type makes this cast throw ClassCastException, and a null
        // lookup is returned as it is, without a warning.
        return (MonsterResourceTextMessage) getEntity(id);
    }
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
