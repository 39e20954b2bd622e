/*
 * Looks up Skill records by id through one shared facade instance created when the class is
 * initialized. The lookup casts the base facade's entity to Skill and writes a warning on a miss.
 */
package com.veldevo.deathland.entity.facade.skill;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

/***********************************************************
 * @class SkillFacade.class
 * @brief スキルマスター取得用クラス
 ***********************************************************/
public class SkillFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = -4335328314110278983L;
	/**
	 * Built once at class initialization and handed out by get(); the constructor passes the base
	 * facade the entity class it serves.
	 */
	private static SkillFacade self = new SkillFacade(Skill.class);

	protected SkillFacade(final Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static SkillFacade get() {
		return self;
	}
	
	/**
	 * Returns null for an unknown id, and writes a warning tagged SkillFacade only when logging is
	 * enabled.
	 */
	public Skill findById(final long id) {
		Skill ret = (Skill) getEntity(id);
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw("SkillFacade", "Skill not found: " + id);
		}
		
		return ret;
	}
	
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
