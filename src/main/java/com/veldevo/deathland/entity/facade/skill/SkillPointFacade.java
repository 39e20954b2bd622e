/*
 * Returns SkillPoint records by id from one shared facade instance, casting the base facade's
 * entity lookup to the point type.
 */
package com.veldevo.deathland.entity.facade.skill;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.skill.SkillPoint;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

/***********************************************************
 * @class SkillPointFacade.class
 * @brief スキルポイントマスター取得用クラス
 ***********************************************************/
public class SkillPointFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = 7708219528966483349L;
	/**
	 * Created once at class initialization and returned by get(); the constructor passes the base
	 * facade the entity class.
	 */
	private static SkillPointFacade self = new SkillPointFacade(SkillPoint.class);

	public static SkillPointFacade get() {
		return self;
	}
	
	protected SkillPointFacade(final Class<? extends Entity> entityClass) {
		super(entityClass);
	}
	
	/**
	 * Writes no warning on a miss; the base lookup's result is cast and returned unchanged.
	 */
	public SkillPoint findById(final long id) {
		return (SkillPoint) getEntity(id);
	}
	
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
