/*
 * Returns SkillDetail records by id from one shared facade instance, casting the base facade's
 * entity lookup to the detail type.
 */
package com.veldevo.deathland.entity.facade.skill;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.skill.SkillDetail;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

/***********************************************************
 * @class SkillDetailFacade.class
 * @brief スキル詳細取得
 ***********************************************************/
public class SkillDetailFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = -3355493890466245106L;
	/**
	 * Created once at class initialization and returned by get(); the constructor passes the base
	 * facade the entity class.
	 */
	private static SkillDetailFacade self = new SkillDetailFacade(SkillDetail.class);
	
	protected SkillDetailFacade(final Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static SkillDetailFacade get() {
		return self;
	}
	
	
	/**
	 * Unlike the logging facades, this method writes nothing on a miss and simply returns the base
	 * lookup's result.
	 */
	public SkillDetail findById(final long id) {
		return (SkillDetail) getEntity(id);
	}
	
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
