/*
 * Gives id lookup of SpecialQuest entities through one shared instance returned by get(). A
 * missing id yields null and may log a warning.
 */
package com.veldevo.deathland.entity.facade.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.quest.SpecialQuest;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class SpecialQuestFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = 2999201539565992064L;
	/**
	 * Declared final, so the static reference cannot be reassigned after class initialization.
	 */
	private static final SpecialQuestFacade self = new SpecialQuestFacade(SpecialQuest.class);

	protected SpecialQuestFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static SpecialQuestFacade get() {
		return self;
	}

	/**
	 * Null means the id is not stored. The warning is tagged with the runtime class name and
	 * appears only while logging is enabled.
	 */
	public SpecialQuest findById(long id) {
		SpecialQuest ret = (SpecialQuest) this.getEntity(id);
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw(getClass().getSimpleName(), "SpecialQuest not found: " + id);
		}
		return ret;
	}

	/**
	 * Reports this class's constant through the base class hook.
	 */
	@Override
	public long getSerialVersionUID() {
		return SpecialQuestFacade.serialVersionUID;
	}

}
