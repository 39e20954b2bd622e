/*
 * Gives id lookup of QuestJournalDescriptionName entities from one shared instance that get()
 * returns. A missing id returns null, and no warning is logged.
 */
package com.veldevo.deathland.entity.facade.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.quest.QuestJournalDescriptionName;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class QuestJournalDescriptionNameFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = -3483708382136044689L;
	/**
	 * Created eagerly at class initialization and shared by every caller.
	 */
	private static QuestJournalDescriptionNameFacade self = new QuestJournalDescriptionNameFacade(QuestJournalDescriptionName.class);

	protected QuestJournalDescriptionNameFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static QuestJournalDescriptionNameFacade get() {
		return self;
	}

	/**
	 * No null check or logging here. When the base lookup finds nothing, the cast passes null
	 * straight through to the caller.
	 */
	public QuestJournalDescriptionName findById(long id) {
		return (QuestJournalDescriptionName) this.getEntity(id);
	}

	/**
	 * Reports this class's constant to the base class.
	 */
	@Override
	public long getSerialVersionUID() {
		return QuestJournalDescriptionNameFacade.serialVersionUID;
	}
}
