/*
 * Gives id lookup of MailQuestMessage entities through a single instance created at class load and
 * returned by get(). Lookups of unknown ids yield null.
 */
package com.veldevo.deathland.entity.facade.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.quest.MailQuestMessage;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class MailQuestMessageFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = -611378210234067189L;
	/**
	 * Built once during class initialization, so every caller of get() shares this store.
	 */
	private static MailQuestMessageFacade self = new MailQuestMessageFacade(MailQuestMessage.class);

	protected MailQuestMessageFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static MailQuestMessageFacade get() {
		return self;
	}

	/**
	 * Returns null for an id that is not stored. A warning with the literal tag
	 * "MailQuestMessageFacade" is written only while logging is enabled.
	 */
	public MailQuestMessage findById(long id) {
		MailQuestMessage ret = (MailQuestMessage) this.getEntity(id);
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw("MailQuestMessageFacade", "MailQuestMessage not found: " + id);
		}
		return ret;
	}

	/**
	 * Hands this class's constant to the base class.
	 */
	@Override
	public long getSerialVersionUID() {
		return MailQuestMessageFacade.serialVersionUID;
	}
}
