/*
 * Holds RaidQuest rows in one shared instance, looked up by id or collected by quest. findById
 * reads a single entity from the base class store, and findByQuestId walks every stored entity.
 */
package com.veldevo.deathland.entity.facade.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.quest.RaidQuest;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

public class RaidQuestFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = -6407282252833701612L;
	/**
	 * Created at class initialization and returned by get().
	 */
	private static RaidQuestFacade self = new RaidQuestFacade(RaidQuest.class);

	protected RaidQuestFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static RaidQuestFacade get() {
		return self;
	}

	/**
	 * Returns null for an unknown id. The warning tag here is the literal "RaidQuest", and it is
	 * only written when logging is enabled.
	 */
	public RaidQuest findById(long id) {
		RaidQuest ret = (RaidQuest) this.getEntity(id);
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw("RaidQuest", "RaidQuest not found: " + id);
		}
		return ret;
	}

	/**
	 * Matches the parameter against each entry's quest master id in a full linear pass. It returns
	 * a new list, empty if nothing matches, in the order valueAt yields the entries. Every value
	 * is cast to RaidQuest, so a stored entity of another type would throw ClassCastException.
	 */
	public List<RaidQuest> findByQuestId(long questId) {
		LongSparseArray<Entity> list = this.getSparseArray();
		List<RaidQuest> partsList = new ArrayList<RaidQuest>();
		int len = list.size();
		for (int i = 0; i < len; i++) {
			RaidQuest entity = (RaidQuest) list.valueAt(i);
			if (entity.getQuest_master_id() == questId) {
				partsList.add(entity);
			}
		}
		return partsList;
	}

	/**
	 * Gives the base class this class's constant.
	 */
	@Override
	public long getSerialVersionUID() {
		return RaidQuestFacade.serialVersionUID;
	}
}
