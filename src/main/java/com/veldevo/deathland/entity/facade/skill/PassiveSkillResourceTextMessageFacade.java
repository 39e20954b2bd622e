/*
 * Returns PassiveSkillResourceTextMessage records by id from one shared facade instance; the
 * method is a thin typed cast over the base facade's entity lookup.
 */
package com.veldevo.deathland.entity.facade.skill;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.skill.PassiveSkillResourceTextMessage;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

/***********************************************************
 * @class PassiveSkillResourceTextMessageFacade.class
 * @brief パッシブスキルの文言取得用クラス
 ***********************************************************/
public class PassiveSkillResourceTextMessageFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = 184745423580553921L;
	/**
	 * Created once at class initialization and returned by get(); the constructor tells the base
	 * facade which entity class it serves.
	 */
	private static PassiveSkillResourceTextMessageFacade self = new PassiveSkillResourceTextMessageFacade(PassiveSkillResourceTextMessage.class);

	protected PassiveSkillResourceTextMessageFacade(final Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static PassiveSkillResourceTextMessageFacade get() {
		return self;
	}
	
	
	/**
	 * The parameter is the entity id despite its name. The method returns whatever the base lookup
	 * yields, and writes no warning when nothing is found.
	 */
	public PassiveSkillResourceTextMessage findById(long message) {
		return (PassiveSkillResourceTextMessage) getEntity(message);
	}
	
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
