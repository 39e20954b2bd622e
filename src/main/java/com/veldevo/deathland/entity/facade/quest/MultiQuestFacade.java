/*
 * Gives id lookup of MultiQuest entities through one eagerly built instance returned by get(). A
 * missing id produces null and, when logging is on, a warning.
 */
package com.veldevo.deathland.entity.facade.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.quest.MultiQuest;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class MultiQuestFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = 5533612007298679464L;
	/**
	 * Single instance shared by all callers, created when the class initializes.
	 */
	private static MultiQuestFacade self = new MultiQuestFacade(MultiQuest.class);

	protected MultiQuestFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static MultiQuestFacade get() {
		return self;
	}

	/**
	 * Returns null for an unknown id. The fixed tag "MultiQuestFacade" is used, and nothing is
	 * logged unless logging is enabled.
	 */
	public MultiQuest findById(long id) {
		MultiQuest ret = (MultiQuest) this.getEntity(id);
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw("MultiQuestFacade", "MultiQuest not found: " + id);
		}
		return ret;
	}

	/**
	 * Exposes this class's constant to the base class.
	 */
	@Override
	public long getSerialVersionUID() {
		return MultiQuestFacade.serialVersionUID;
	}
}
