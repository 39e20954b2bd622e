/*
 * Serves forge weapon adjust master entries by id through one shared instance built when the class
 * loads. The id is passed straight to the inherited store, and the stored entity is cast to
 * ForgeWeaponAdjust.
 */
package com.veldevo.deathland.entity.facade.item;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.item.ForgeWeaponAdjust;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class ForgeWeaponAdjustFacade extends SerializableEntityFacade {

  private static final long serialVersionUID = -7353992710074694163L;

  private static ForgeWeaponAdjustFacade self = new ForgeWeaponAdjustFacade(ForgeWeaponAdjust.class);

  protected ForgeWeaponAdjustFacade(Class<? extends Entity> entityClass) {
    super(entityClass);
  }

  public static ForgeWeaponAdjustFacade get() {
    return self;
  }

  public ForgeWeaponAdjust findById(long id) {
    return (ForgeWeaponAdjust)getEntity(id);
  }

  @Override
  public long getSerialVersionUID() {
    return ForgeWeaponAdjustFacade.serialVersionUID;
  }

}
