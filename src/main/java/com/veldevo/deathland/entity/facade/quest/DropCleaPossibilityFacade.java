/*
 * Holds DropClearPossibility rows in one shared facade instance and looks them up either by id or
 * by the drop-clear box they belong to. Callers reach the instance through get(). findById reads a
 * single entity from the base class store, while findByDropClearBoxId scans every stored entity.
 */
package com.veldevo.deathland.entity.facade.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.quest.DropClearPossibility;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

public class DropCleaPossibilityFacade extends
		SerializableEntityFacade {

	private static final long serialVersionUID = -4466130433021952120L;
	/**
	 * Created eagerly when the class initializes, so get() never returns null and every caller
	 * shares one store.
	 */
	private static DropCleaPossibilityFacade self =
			new DropCleaPossibilityFacade(DropClearPossibility.class);

	protected DropCleaPossibilityFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static DropCleaPossibilityFacade get() {
		return self;
	}

	/**
	 * Returns null when the id is absent. The warning is only written when logging is enabled, and
	 * its tag is taken from the runtime class name.
	 */
	public DropClearPossibility findById(long id) {
		DropClearPossibility ret = (DropClearPossibility) this.getEntity(id);
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw(getClass().getSimpleName(), "DropClearPossibility not found: " + id);
		}
		return ret;
	}

	/**
	 * Walks every value in the base class's sparse array, so the cost grows with the number of
	 * rows. It returns a new list, empty when nothing matches, in the order valueAt yields the
	 * values. Each value is cast to DropClearPossibility, so a stored entity of another type would
	 * throw ClassCastException.
	 */
	public List<DropClearPossibility> findByDropClearBoxId(long dropClearBoxId) {
		List<DropClearPossibility> result = new ArrayList<DropClearPossibility>();
		LongSparseArray<Entity> sa = this.getSparseArray();
		int size = sa.size();
		for (int i = 0; i < size; i++) {
			DropClearPossibility it = (DropClearPossibility) sa.valueAt(i);
			if (it.getDrop_clear_box_id() == dropClearBoxId) {
				result.add(it);
			}
		}
		return result;
	}

	/**
	 * Overrides the base class hook so that it reports this class's own constant.
	 */
	@Override
	public long getSerialVersionUID() {
		return DropCleaPossibilityFacade.serialVersionUID;
	}
}
