/*
 * Serves forge weapon cost yen rate master entries from a shared instance, either by id or by
 * forge rank, where a rank lookup scans all loaded entries.
 */
package com.veldevo.deathland.entity.facade.item;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.item.ForgeWeaponCostYenRate;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

public class ForgeWeaponCostYenRateFacade extends SerializableEntityFacade {

  private static final long serialVersionUID = 7036706962463357852L;

  private static ForgeWeaponCostYenRateFacade self = new ForgeWeaponCostYenRateFacade(ForgeWeaponCostYenRate.class);

  protected ForgeWeaponCostYenRateFacade(Class<? extends Entity> entityClass) {
    super(entityClass);
  }

  public static ForgeWeaponCostYenRateFacade get() {
    return self;
  }

  public ForgeWeaponCostYenRate findById(long id) {
    return (ForgeWeaponCostYenRate)getEntity(id);
  }

  /**
   * Returns the first entry in the sparse array's index order whose forge rank equals the
   * argument. Returns null when none matches, including when nothing is loaded.
   */
  public ForgeWeaponCostYenRate findByForgeRank(long forgeRank){
    LongSparseArray<Entity> sa = getSparseArray();
    int size = sa.size();
    for (int i = 0; i < size; ++i) {
      ForgeWeaponCostYenRate rate = (ForgeWeaponCostYenRate)sa.valueAt(i);
      if (rate.getForge_rank() == forgeRank){
        return rate;
      }
    }

    return null;
  }

  @Override
  public long getSerialVersionUID() {
    return ForgeWeaponCostYenRateFacade.serialVersionUID;
  }

}
