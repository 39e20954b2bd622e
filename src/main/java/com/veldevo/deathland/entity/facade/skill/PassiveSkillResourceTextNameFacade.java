/*
 * Returns PassiveSkillResourceTextName records by id from one shared facade instance; the method
 * is a thin typed cast over the base facade's entity lookup.
 */
package com.veldevo.deathland.entity.facade.skill;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.skill.PassiveSkillResourceTextName;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

/***********************************************************
 * @class PassiveSkillResourceTextNameFacade.class
 * @brief パッシブスキルの名称取得用クラス
 ***********************************************************/
public class PassiveSkillResourceTextNameFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = 562275655381037008L;
	/**
	 * Created once at class initialization and returned by get(); the constructor tells the base
	 * facade which entity class it serves.
	 */
	private static PassiveSkillResourceTextNameFacade self = new PassiveSkillResourceTextNameFacade(PassiveSkillResourceTextName.class);

	protected PassiveSkillResourceTextNameFacade(final Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static PassiveSkillResourceTextNameFacade get() {
		return self;
	}
	
	
	/**
	 * The parameter is the entity id despite its name. The base lookup's result is cast and
	 * returned as is, with no warning on a miss.
	 */
	public PassiveSkillResourceTextName findById(long name) {
		return (PassiveSkillResourceTextName) getEntity(name);
	}
	
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
