/*
 * Provides id lookup for Spirit records kept in the inherited sparse array, through one instance
 * created when the class loads. The private constructor leaves get() as the only way to reach it.
 */
package com.veldevo.deathland.entity.facade.spirit;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class SpiritFacade extends SerializableEntityFacade
{
  private static SpiritFacade    self = new SpiritFacade(Spirit.class);

  private static final long serialVersionUID = 7151724952656927788L;

  private SpiritFacade(Class<? extends Entity> entityClass)
  {
    super(entityClass);
  }

  public static SpiritFacade get() { return self; }
  
  /** IDから取得する */
  public Spirit findById(long id)
  {
    return (Spirit)getEntity(id);
  }

  @Override
  public long getSerialVersionUID()
  {
    return serialVersionUID;
  }

}
