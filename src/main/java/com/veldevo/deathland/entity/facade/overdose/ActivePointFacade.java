/*
 * Serves ActivePoint records through one shared instance, created at class initialization.
 * findById logs a warning for a missing id when logging is enabled and still returns null.
 * findByRarity uses the rarity itself as the id.
 */
package com.veldevo.deathland.entity.facade.overdose;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.overdose.ActivePoint;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class ActivePointFacade extends SerializableEntityFacade {
	private static final long serialVersionUID = 7291540536859498620L;

	private static ActivePointFacade self = new ActivePointFacade(ActivePoint.class);

	protected ActivePointFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static ActivePointFacade get() {
		return self;
	}

	public ActivePoint findById(long id) {
		ActivePoint ret = (ActivePoint) getEntity(id);

		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw(getClass().getSimpleName(),
					"ActivePoint not found: " + id);
		}

		return ret;
	}

	public ActivePoint findByRarity(int rarity) {
		// The rarity is widened from int to long and used directly as the record id, so a rarity
		// with no record gets the same warning and null.
		return findById(rarity);
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
