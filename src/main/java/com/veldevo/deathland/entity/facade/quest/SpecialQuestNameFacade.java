/*
 * Looks up SpecialQuestName records by numeric id through one shared facade instance created when
 * the class is initialized. Callers take the instance from get() and call findById, which casts
 * the base facade's entity lookup to the name type.
 */
package com.veldevo.deathland.entity.facade.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.quest.SpecialQuestName;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class SpecialQuestNameFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = -3032518074787772863L;
	/**
	 * Built once at class initialization and handed out by get(); the constructor passes the base
	 * facade the entity class it serves.
	 */
	private static final SpecialQuestNameFacade self = new SpecialQuestNameFacade(SpecialQuestName.class);

	protected SpecialQuestNameFacade(final Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static SpecialQuestNameFacade get() {
		return self;
	}
	
	/**
	 * Returns null for an unknown id, and writes a warning tagged with the class name only when
	 * logging is enabled.
	 */
	public SpecialQuestName findById(final long id) {
		SpecialQuestName ret = (SpecialQuestName) getEntity(id);
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw(this.getClass().getSimpleName(), "SpecialQuestName not found: " + id);
		}
		
		return ret;
		
	}
	
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
