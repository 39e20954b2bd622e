/*
 * Returns SkillResourceTextMessage records by id from one shared facade instance; the method is a
 * thin typed cast over the base facade's entity lookup.
 */
package com.veldevo.deathland.entity.facade.skill;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.skill.SkillResourceTextMessage;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

/***********************************************************
 * @class SkillResourceTextMessageFacade.class
 * @brief スキルの文言取得用クラス
 ***********************************************************/
public class SkillResourceTextMessageFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = 8438014144244458745L;
	/**
	 * Created once at class initialization and returned by get(); the constructor tells the base
	 * facade which entity class it serves.
	 */
	private static SkillResourceTextMessageFacade self = new SkillResourceTextMessageFacade(SkillResourceTextMessage.class);

	protected SkillResourceTextMessageFacade(final Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static SkillResourceTextMessageFacade get() {
		return self;
	}
	
	
	/**
	 * The parameter is the entity id despite its name. The base lookup's result is returned as is,
	 * with no warning when nothing is found.
	 */
	public SkillResourceTextMessage findById(long message) {
		return (SkillResourceTextMessage) getEntity(message);
	}
	
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
