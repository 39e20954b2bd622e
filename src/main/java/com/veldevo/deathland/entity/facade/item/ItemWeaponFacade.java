/*
 * Serves item weapon master entries by id through one shared instance created when the class
 * loads. findByItemMaster and findById are two names for the same id lookup.
 */
package com.veldevo.deathland.entity.facade.item;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class ItemWeaponFacade extends SerializableEntityFacade {

  private static final long serialVersionUID = 9006849753732477317L;

  private static ItemWeaponFacade self = new ItemWeaponFacade(ItemWeapon.class);

  protected ItemWeaponFacade(Class<? extends Entity> entityClass) {
    super(entityClass);
  }

  public static ItemWeaponFacade get() {
    return self;
  }

  public ItemWeapon findById(long id) {
    return (ItemWeapon)getEntity(id);
  }

  /**
   * Delegates unchanged, so both methods return the same entity for the same id.
   */
  public ItemWeapon findByItemMaster(long id) {
    return findById(id);
  }

  @Override
  public long getSerialVersionUID() {
    return ItemWeaponFacade.serialVersionUID;
  }

}
