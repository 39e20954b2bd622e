/*
 * Gives id lookup of QuestJournalTitleName entities from a single eagerly created instance
 * returned by get(). A missing id returns null silently.
 */
package com.veldevo.deathland.entity.facade.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.quest.QuestJournalTitleName;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class QuestJournalTitleNameFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = 6332101537107576118L;
	/**
	 * Shared instance, created once when the class initializes.
	 */
	private static QuestJournalTitleNameFacade self = new QuestJournalTitleNameFacade(QuestJournalTitleName.class);

	protected QuestJournalTitleNameFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static QuestJournalTitleNameFacade get() {
		return self;
	}

	/**
	 * Does no logging. When the base lookup returns null, that null passes through the cast
	 * unchanged.
	 */
	public QuestJournalTitleName findById(long id) {
		return (QuestJournalTitleName) this.getEntity(id);
	}

	/**
	 * Supplies this class's constant through the override.
	 */
	@Override
	public long getSerialVersionUID() {
		return QuestJournalTitleNameFacade.serialVersionUID;
	}
}
