/*
 * Serves item text name master entries by id through one shared instance created when the class
 * loads. Each lookup passes the id to the inherited store and casts the result to
 * ItemResourceTextName, with no logging or scanning.
 */
package com.veldevo.deathland.entity.facade.item;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.item.ItemResourceTextName;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class ItemResourceTextNameFacade extends SerializableEntityFacade {

  private static final long serialVersionUID = -1900815100297883287L;

  private static ItemResourceTextNameFacade self = new ItemResourceTextNameFacade(ItemResourceTextName.class);
  
  protected ItemResourceTextNameFacade(Class<? extends Entity> entityClass) {
    super(entityClass);
  }

  public static ItemResourceTextNameFacade get() {
    return self;
  }

  public ItemResourceTextName findById(long id) {
    return (ItemResourceTextName)getEntity(id);
  }

  @Override
  public long getSerialVersionUID() {
    return ItemResourceTextNameFacade.serialVersionUID;
  }

}
