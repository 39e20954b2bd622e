/*
 * Serves OverdoseCost records through one shared instance, created at class initialization.
 * findById warns about missing ids when logging is enabled and returns null for them. findByRarity
 * uses the rarity value as the lookup id.
 */
package com.veldevo.deathland.entity.facade.overdose;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.overdose.OverdoseCost;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class OverdoseCostFacade extends SerializableEntityFacade {
	private static final long serialVersionUID = 3314982459006335470L;

	private static OverdoseCostFacade self = new OverdoseCostFacade(OverdoseCost.class);

	protected OverdoseCostFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static OverdoseCostFacade get() {
		return self;
	}

	public OverdoseCost findById(long id) {
		OverdoseCost ret = (OverdoseCost) getEntity(id);

		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw(getClass().getSimpleName(),
					"OverdoseCost not found: " + id);
		}

		return ret;
	}

	public OverdoseCost findByRarity(int rarity) {
		// The rarity is widened to long and used as the id itself, so there is one cost record per
		// rarity value, and a missing one is logged and returned as null.
		return findById(rarity);
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
