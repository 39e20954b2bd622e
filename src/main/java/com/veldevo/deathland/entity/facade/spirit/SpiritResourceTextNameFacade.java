/*
 * Returns SpiritResourceTextName records through the shared instance from get(). The parameter of
 * findById is named name, but it is the long key passed to the inherited getEntity lookup.
 */
package com.veldevo.deathland.entity.facade.spirit;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.spirit.SpiritResourceTextName;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class SpiritResourceTextNameFacade extends SerializableEntityFacade
{
  private static SpiritResourceTextNameFacade    self = new SpiritResourceTextNameFacade(SpiritResourceTextName.class);
  
  private static final long serialVersionUID = -4970880217956250495L;

  protected SpiritResourceTextNameFacade(Class<? extends Entity> entityClass)
  {
    super(entityClass);
  }


  public static SpiritResourceTextNameFacade get() { return self; }
  

  public SpiritResourceTextName findById(long name)
  {
    // The result of the inherited lookup is only cast, with no logging or fallback.
    return (SpiritResourceTextName)getEntity(name);
  }
  
  @Override
  public long getSerialVersionUID()
  {
    return serialVersionUID;
  }
  
}
