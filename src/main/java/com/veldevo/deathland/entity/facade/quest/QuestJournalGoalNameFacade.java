/*
 * Gives id lookup of QuestJournalGoalName entities through one shared instance that get() returns.
 * An unknown id yields null without any logging.
 */
package com.veldevo.deathland.entity.facade.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.quest.QuestJournalGoalName;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class QuestJournalGoalNameFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = 5756647188468039863L;
	/**
	 * Built at class initialization, so get() always returns it.
	 */
	private static QuestJournalGoalNameFacade self = new QuestJournalGoalNameFacade(QuestJournalGoalName.class);

	protected QuestJournalGoalNameFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static QuestJournalGoalNameFacade get() {
		return self;
	}

	/**
	 * Has no null check. A missing id comes back as null, because casting null is allowed.
	 */
	public QuestJournalGoalName findById(long id) {
		return (QuestJournalGoalName) this.getEntity(id);
	}

	/**
	 * Reports this class's constant to the base class.
	 */
	@Override
	public long getSerialVersionUID() {
		return QuestJournalGoalNameFacade.serialVersionUID;
	}
}
