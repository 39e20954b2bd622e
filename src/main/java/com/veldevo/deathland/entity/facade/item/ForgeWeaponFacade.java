/*
 * Serves forge weapon master entries from a shared instance, either by id or by the pairing of
 * forge type and forge rank.
 */
package com.veldevo.deathland.entity.facade.item;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.item.ForgeWeapon;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

public class ForgeWeaponFacade extends SerializableEntityFacade {

  private static final long serialVersionUID = 3346500643461403754L;

  private static ForgeWeaponFacade self = new ForgeWeaponFacade(ForgeWeapon.class);

  protected ForgeWeaponFacade(Class<? extends Entity> entityClass) {
    super(entityClass);
  }

  public static ForgeWeaponFacade get() {
    return self;
  }

  public ForgeWeapon findById(long id) {
    return (ForgeWeapon)getEntity(id);
  }

  /**
   * A linear scan that needs both fields to match, walking every entry until a hit. The first such
   * entry in index order is returned; null means no entry has that type at that rank.
   */
  public ForgeWeapon findByForgeTypeAndForgeRank(long forgeType,long forgeRank){
    LongSparseArray<Entity> sa = getSparseArray();
    int size = sa.size();
    for (int i = 0; i < size; ++i) {
      ForgeWeapon weapon = (ForgeWeapon)sa.valueAt(i);
      if (weapon.getForge_type() == forgeType && weapon.getForge_rank() == forgeRank){
        return weapon;
      }
    }
    return null;
  }

  @Override
  public long getSerialVersionUID() {
    return ForgeWeaponFacade.serialVersionUID;
  }

}
