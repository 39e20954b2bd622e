/*
 * Serves compound element master entries from a shared instance: by row id, by compound type where
 * the first match wins, or as a copy of all entries re-keyed by compound type instead of id.
 */
package com.veldevo.deathland.entity.facade.item;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.item.CompoundElement;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

public class CompoundElementFacade extends SerializableEntityFacade {

  private static final long serialVersionUID = 3064588394142773624L;

  private static CompoundElementFacade self = new CompoundElementFacade(CompoundElement.class);

  protected CompoundElementFacade(Class<? extends Entity> entityClass) {
    super(entityClass);
  }

  public static CompoundElementFacade get() {
    return self;
  }

  public CompoundElement findById(long id) {
    return (CompoundElement)getEntity(id);
  }

  /**
   * Returns the first entry in index order whose compound type matches, or null when none does.
   */
  public CompoundElement findByCompoundType(int compoundType){
    LongSparseArray<Entity> sa = getSparseArray();
    int size = sa.size();
    for (int i = 0; i < size; ++i) {
      CompoundElement element = (CompoundElement) sa.valueAt(i);
      if (element.getCompound_type() == compoundType){
        return element;
      }
    }

    return null;
  }

  /**
   * Builds a new sparse array on each call and appends each entry under its compound type, so
   * callers look elements up by type, not by row id.
   */
  public LongSparseArray<CompoundElement> findAll(){
    LongSparseArray<CompoundElement> result = new LongSparseArray<CompoundElement>();
    LongSparseArray<Entity> sa = getSparseArray();
    int size = sa.size();
    for (int i = 0; i < size; ++i) {
      CompoundElement it = (CompoundElement) sa.valueAt(i);
      result.append(it.getCompound_type(),it);
    }
    return result;
  }

  @Override
  public long getSerialVersionUID() {
    return CompoundElementFacade.serialVersionUID;
  }

}
