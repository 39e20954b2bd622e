/*
 * Looks up SpecialQuestMessage records by numeric id through one shared facade instance created
 * when the class is initialized. Callers take the instance from get() and call findById, which
 * casts the base facade's entity lookup to the message type.
 */
package com.veldevo.deathland.entity.facade.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.quest.SpecialQuestMessage;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class SpecialQuestMessageFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = 6900889304309767491L;
	/**
	 * Built once at class initialization and handed out by get(); the constructor passes the base
	 * facade the entity class it serves.
	 */
	private static final SpecialQuestMessageFacade self = new SpecialQuestMessageFacade(SpecialQuestMessage.class);

	protected SpecialQuestMessageFacade(final Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static SpecialQuestMessageFacade get() {
		return self;
	}
	
	/**
	 * Returns null for an unknown id, and writes a warning tagged with the class name only when
	 * LogUtil reports that logging is enabled.
	 */
	public SpecialQuestMessage findById(final long id) {
		SpecialQuestMessage ret = (SpecialQuestMessage) getEntity(id);
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw(this.getClass().getSimpleName(), "SpecialQuestMessage not found: " + id);
		}
		
		return ret;
		
	}
	
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
