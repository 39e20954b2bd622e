/*
 * Gives id lookup of QuestMessage entities through one shared instance returned by get(). Unknown
 * ids yield null and, if logging is on, a warning.
 */
package com.veldevo.deathland.entity.facade.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.quest.QuestMessage;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class QuestMessageFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = -4137235564280811114L;
	/**
	 * Built eagerly at class initialization and shared by every caller.
	 */
	private static QuestMessageFacade self = new QuestMessageFacade(QuestMessage.class);

	protected QuestMessageFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static QuestMessageFacade get() {
		return self;
	}

	/**
	 * Returns null for an id that is not stored. The warning uses the literal tag
	 * "QuestMessageFacade" and is only written while logging is enabled.
	 */
	public QuestMessage findById(long id) {
		QuestMessage ret = (QuestMessage) this.getEntity(id);
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw("QuestMessageFacade", "QuestMessage not found: " + id);
		}
		return ret;
	}

	/**
	 * Exposes this class's constant to the base class.
	 */
	@Override
	public long getSerialVersionUID() {
		return QuestMessageFacade.serialVersionUID;
	}
}
