/*
 * Gives id lookup of MailQuest entities through one eagerly created instance returned by get().
 * Missing ids come back as null, with an optional warning.
 */
package com.veldevo.deathland.entity.facade.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.quest.MailQuest;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class MailQuestFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = -1888814451991118751L;
	/**
	 * Single shared instance, built when the class is first initialized.
	 */
	private static MailQuestFacade self = new MailQuestFacade(MailQuest.class);

	protected MailQuestFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static MailQuestFacade get() {
		return self;
	}

	/**
	 * A null result means the id is not stored. The warning uses the fixed tag "MailQuestFacade"
	 * and is written only if logging is enabled.
	 */
	public MailQuest findById(long id) {
		MailQuest ret = (MailQuest) this.getEntity(id);
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw("MailQuestFacade", "MailQuest not found: " + id);
		}
		return ret;
	}

	/**
	 * Reports this class's constant to the base class.
	 */
	@Override
	public long getSerialVersionUID() {
		return MailQuestFacade.serialVersionUID;
	}
}
