/*
 * Returns SpiritResourceTextMessage records through the shared instance from get(). The parameter
 * of findById is named name, but it is the long key passed to the inherited getEntity lookup.
 */
package com.veldevo.deathland.entity.facade.spirit;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.spirit.SpiritResourceTextMessage;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class SpiritResourceTextMessageFacade extends SerializableEntityFacade
{
  private static SpiritResourceTextMessageFacade    self = new SpiritResourceTextMessageFacade(SpiritResourceTextMessage.class);
  
  private static final long serialVersionUID = -5739168300704245448L;

  protected SpiritResourceTextMessageFacade(Class<? extends Entity> entityClass)
  {
    super(entityClass);
  }


  public static SpiritResourceTextMessageFacade get() { return self; }
  

  public SpiritResourceTextMessage findById(long name)
  {
    // The result of the inherited lookup is only cast, with no logging or fallback.
    return (SpiritResourceTextMessage)getEntity(name);
  }
  
  @Override
  public long getSerialVersionUID()
  {
    return serialVersionUID;
  }
  
}
