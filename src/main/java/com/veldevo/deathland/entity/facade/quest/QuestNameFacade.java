/*
 * Gives id lookup of QuestName entities from a single instance that get() returns. A missing id
 * yields null, with an optional warning.
 */
package com.veldevo.deathland.entity.facade.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.quest.QuestName;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class QuestNameFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = 2905066585172809391L;
	/**
	 * Created once during class initialization, so get() never returns null.
	 */
	private static QuestNameFacade self = new QuestNameFacade(QuestName.class);

	protected QuestNameFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static QuestNameFacade get() {
		return self;
	}

	/**
	 * Null means no name has this id. A warning tagged "QuestNameFacade" is logged only when
	 * logging is enabled.
	 */
	public QuestName findById(long id) {
		QuestName ret = (QuestName) this.getEntity(id);
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw("QuestNameFacade", "QuestName not found: " + id);
		}
		return ret;
	}

	/**
	 * Reports this class's own constant to the base class.
	 */
	@Override
	public long getSerialVersionUID() {
		return QuestNameFacade.serialVersionUID;
	}
}
