/*
 * Serves compound element cost master entries from a shared instance, either one row by id or
 * every row of a cost group that several rows can share.
 */
package com.veldevo.deathland.entity.facade.item;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.item.CompoundElementCost;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

public class CompoundElementCostFacade extends SerializableEntityFacade {

  private static final long serialVersionUID = 2023966197730026412L;

  private static CompoundElementCostFacade self = new CompoundElementCostFacade(CompoundElementCost.class);

  protected CompoundElementCostFacade(Class<? extends Entity> entityClass) {
    super(entityClass);
  }

  public static CompoundElementCostFacade get() {
    return self;
  }

  /**
   * Casts whatever the inherited store holds for this id, with no logging on a miss, unlike the
   * guild facades.
   */
  public CompoundElementCost findById(long id) {
    return (CompoundElementCost)getEntity(id);
  }

  /**
   * Compares the argument with each row's compound_element_cost_id field rather than its key, so
   * one call can gather many rows. The result is a fresh list in index order, empty when none
   * match.
   */
  public List<CompoundElementCost> findByCompoundElementCostId(long compoundElementCostId) {

    List<CompoundElementCost> result = new ArrayList<CompoundElementCost>();

    LongSparseArray<Entity> sa = getSparseArray();
    int size = sa.size();
    for (int i = 0; i < size; ++i) {
      CompoundElementCost it = (CompoundElementCost) sa.valueAt(i);
      if (it.getCompound_element_cost_id()==compoundElementCostId){
        result.add(it);
      }
    }

    return result;
  }

  @Override
  public long getSerialVersionUID() {
    return CompoundElementCostFacade.serialVersionUID;
  }

}
