/*
 * Hands out one shared instance, created when the class is initialized, that looks up
 * MonsterAdditionalActiveSkill records. get() returns that instance, and findById casts the
 * inherited getEntity result to MonsterAdditionalActiveSkill.
 */
package com.veldevo.deathland.entity.facade.monster;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.monster.MonsterAdditionalActiveSkill;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class MonsterAdditionalActiveSkillFacade extends SerializableEntityFacade {
	private static final long serialVersionUID = 6123289936073971126L;

	private static MonsterAdditionalActiveSkillFacade self = new MonsterAdditionalActiveSkillFacade(MonsterAdditionalActiveSkill.class); 
    protected MonsterAdditionalActiveSkillFacade(Class<? extends Entity> entityClass) {
        super(entityClass);
    }

    public static MonsterAdditionalActiveSkillFacade get() {
        return self;
    }

    public MonsterAdditionalActiveSkill findById(long id) {
        // The cast is not checked at compile time, so a stored entity of another type throws
        // ClassCastException, while a null lookup is returned unchanged without any logging.
        return (MonsterAdditionalActiveSkill) getEntity(id);
    }
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
