/*
 * Serves forge weapon cost master entries from a shared instance, either one row by id or every
 * row belonging to a forge weapon cost group.
 */
package com.veldevo.deathland.entity.facade.item;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.item.ForgeWeaponCost;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

public class ForgeWeaponCostFacade extends SerializableEntityFacade {

  private static final long serialVersionUID = 2048335860061868624L;

  private static ForgeWeaponCostFacade self = new ForgeWeaponCostFacade(ForgeWeaponCost.class);

  protected ForgeWeaponCostFacade(Class<? extends Entity> entityClass) {
    super(entityClass);
  }

  public static ForgeWeaponCostFacade get() {
    return self;
  }

  public ForgeWeaponCost findById(long id) {
    return (ForgeWeaponCost)getEntity(id);
  }

  /**
   * Matches on each row's forge_weapon_cost_id field rather than its key, so a group with three
   * rows yields a list of three. A new list is built per call, and it is empty, not null, when no
   * row matches.
   */
  public List<ForgeWeaponCost> findByForgeWeaponCostId(long forgeWeaponCostId) {
    List<ForgeWeaponCost> result = new ArrayList<ForgeWeaponCost>();

    LongSparseArray<Entity> sa = getSparseArray();
    int size = sa.size();
    for (int i = 0; i < size; ++i) {
      ForgeWeaponCost it = (ForgeWeaponCost) sa.valueAt(i);
      if (it.getForge_weapon_cost_id()==forgeWeaponCostId){
        result.add(it);
      }
    }

    return result;
  }

  @Override
  public long getSerialVersionUID() {
    return ForgeWeaponCostFacade.serialVersionUID;
  }

}
