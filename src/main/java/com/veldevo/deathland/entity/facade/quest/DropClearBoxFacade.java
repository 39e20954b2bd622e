/*
 * Holds DropClearBox rows in one shared facade instance, looked up by id or gathered by quest.
 * get() hands out the single instance. findById reads one entity from the base class store, and
 * findByQuestId scans all of them.
 */
package com.veldevo.deathland.entity.facade.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.quest.DropClearBox;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

public class DropClearBoxFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = 7514153592873671374L;
	/**
	 * Built eagerly at class initialization, so get() always returns this same instance.
	 */
	private static DropClearBoxFacade self = new DropClearBoxFacade(DropClearBox.class);

	protected DropClearBoxFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static DropClearBoxFacade get() {
		return self;
	}

	/**
	 * Gives null for an unknown id. It logs a warning, tagged with the runtime class name, only
	 * when logging is enabled.
	 */
	public DropClearBox findById(long id) {
		DropClearBox ret = (DropClearBox) this.getEntity(id);
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw(getClass().getSimpleName(), "DropClearBox not found: " + id);
		}
		return ret;
	}

	/**
	 * The parameter is compared with each box's multi-quest master id. The method does a full
	 * linear pass over the sparse array and returns a fresh list, which is empty when no box
	 * matches.
	 */
	public List<DropClearBox> findByQuestId(long questId) {
		List<DropClearBox> result = new ArrayList<DropClearBox>();
		LongSparseArray<Entity> sa = this.getSparseArray();
		int size = sa.size();
		for (int i = 0; i < size; i++) {
			DropClearBox it = (DropClearBox) sa.valueAt(i);
			if (it.getMulti_quest_master_id() == questId) {
				result.add(it);
			}
		}
		return result;
	}

	/**
	 * Supplies this class's constant to the base class through the override.
	 */
	@Override
	public long getSerialVersionUID() {
		return DropClearBoxFacade.serialVersionUID;
	}
}
