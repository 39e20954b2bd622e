/*
 * Gives id lookup of Quest entities through a single eagerly created instance returned by get(). A
 * missing id yields null.
 */
package com.veldevo.deathland.entity.facade.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class QuestFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = -4895132947163963595L;
	/**
	 * Shared instance, created during class initialization.
	 */
	private static QuestFacade self = new QuestFacade(Quest.class);

	protected QuestFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static QuestFacade get() {
		return self;
	}

	/**
	 * Returns null when the id is not stored. A warning tagged "QuestFacade" is logged only if
	 * logging is enabled.
	 */
	public Quest findById(long id) {
		Quest ret = (Quest) this.getEntity(id);
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw("QuestFacade", "Quest not found: " + id);
		}
		return ret;
	}

	/**
	 * Supplies this class's constant through the base class hook.
	 */
	@Override
	public long getSerialVersionUID() {
		return QuestFacade.serialVersionUID;
	}
}
