/*
 * Serves item text message master entries by id through one shared instance created when the class
 * loads. Each lookup passes the id to the inherited store and casts the result to
 * ItemResourceTextMessage, with no logging or scanning.
 */
package com.veldevo.deathland.entity.facade.item;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.item.ItemResourceTextMessage;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class ItemResourceTextMessageFacade extends SerializableEntityFacade {

  private static final long serialVersionUID = -4762352906139839418L;

  private static ItemResourceTextMessageFacade self = new ItemResourceTextMessageFacade(ItemResourceTextMessage.class);
  
  protected ItemResourceTextMessageFacade(Class<? extends Entity> entityClass) {
    super(entityClass);
  }

  public static ItemResourceTextMessageFacade get() {
    return self;
  }

  public ItemResourceTextMessage findById(long id) {
    return (ItemResourceTextMessage)getEntity(id);
  }

  @Override
  public long getSerialVersionUID() {
    return ItemResourceTextMessageFacade.serialVersionUID;
  }

}
