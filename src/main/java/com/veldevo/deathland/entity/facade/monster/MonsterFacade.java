/*
 * Serves Monster records by id through one shared instance, created at class initialization and
 * returned by get(). Failed lookups are reported to the log.
 */
package com.veldevo.deathland.entity.facade.monster;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.monster.Monster;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class MonsterFacade extends SerializableEntityFacade {
	private static final long serialVersionUID = -7490582733594929873L;
	private static MonsterFacade self = new MonsterFacade(Monster.class);

	protected MonsterFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static MonsterFacade get() {
		return self;
	}

	public Monster findById(long id) {
		Monster ret = (Monster) getEntity(id);
		// A missing id is not thrown as an error: it is written to the error log only when logging
		// is enabled, and the null still goes back to the caller, who has to check it.
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.loge("MonsterFacade", "Attempt to access to unpresent monster master with id=" + id);
		}

		return ret;

	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
