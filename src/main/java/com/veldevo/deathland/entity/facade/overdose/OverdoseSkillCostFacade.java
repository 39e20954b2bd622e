/*
 * Serves OverdoseSkillCost records through one shared instance, created at class initialization.
 * findById logs a warning for a missing id when logging is enabled but still returns null.
 * findBySkillLevel treats the skill level as the record id.
 */
package com.veldevo.deathland.entity.facade.overdose;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.overdose.OverdoseSkillCost;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class OverdoseSkillCostFacade extends SerializableEntityFacade {
	private static final long serialVersionUID = -6316165595119865495L;

	private static OverdoseSkillCostFacade self = new OverdoseSkillCostFacade(OverdoseSkillCost.class);

	protected OverdoseSkillCostFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static OverdoseSkillCostFacade get() {
		return self;
	}

	public OverdoseSkillCost findById(long id) {
		OverdoseSkillCost ret = (OverdoseSkillCost) getEntity(id);
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw(getClass().getSimpleName(),
					"OverdoseSkillCost not found: " + id);
		}
		return ret;
	}

	public OverdoseSkillCost findBySkillLevel(int skillLevel) {
		// The skill level is widened from int to long and used directly as the id, so each level
		// needs a record whose id equals it; otherwise the caller gets null after the warning.
		return findById(skillLevel);
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
