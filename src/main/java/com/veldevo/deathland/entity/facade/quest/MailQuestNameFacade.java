/*
 * Gives id lookup of MailQuestName entities from one shared store that get() returns. An unknown
 * id yields null and may log a warning.
 */
package com.veldevo.deathland.entity.facade.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.quest.MailQuestName;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class MailQuestNameFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = 1855841656991808266L;
	/**
	 * Created at class initialization, so it exists before any call to get().
	 */
	private static MailQuestNameFacade self = new MailQuestNameFacade(MailQuestName.class);

	protected MailQuestNameFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static MailQuestNameFacade get() {
		return self;
	}

	/**
	 * Null means the id is absent. The warning, tagged "MailQuestNameFacade", is only emitted when
	 * logging is enabled.
	 */
	public MailQuestName findById(long id) {
		MailQuestName ret = (MailQuestName) this.getEntity(id);
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw("MailQuestNameFacade", "MailQuestName not found: " + id);
		}
		return ret;
	}

	/**
	 * Returns this class's own constant through the base class hook.
	 */
	@Override
	public long getSerialVersionUID() {
		return MailQuestNameFacade.serialVersionUID;
	}
}
