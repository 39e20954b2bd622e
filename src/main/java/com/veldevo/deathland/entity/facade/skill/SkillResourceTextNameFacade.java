/*
 * Returns SkillResourceTextName records by id from one shared facade instance; the method is a
 * thin typed cast over the base facade's entity lookup.
 */
package com.veldevo.deathland.entity.facade.skill;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.skill.SkillResourceTextName;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

/***********************************************************
 * @class SkillResourceTextNameFacade.class
 * @brief スキルの名称取得用クラス
 ***********************************************************/
public class SkillResourceTextNameFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = -2785524297474092789L;
	/**
	 * Created once at class initialization and returned by get(); the constructor tells the base
	 * facade which entity class it serves.
	 */
	private static SkillResourceTextNameFacade self = new SkillResourceTextNameFacade(SkillResourceTextName.class);

	protected SkillResourceTextNameFacade(final Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static SkillResourceTextNameFacade get() {
		return self;
	}
	
	
	/**
	 * The parameter is the entity id despite its name. The method writes no warning on a miss and
	 * returns the base lookup's result.
	 */
	public SkillResourceTextName findById(long name) {
		return (SkillResourceTextName) getEntity(name);
	}
	
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
