/*
 * Gives access to SoulspiritsResourceTextGetConditions records by id through one shared instance.
 * findById only casts whatever the inherited getEntity lookup returns for that id.
 */
package com.veldevo.deathland.entity.facade.spirit;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.spirit.SoulspiritsResourceTextGetConditions;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class SoulspiritsResourceTextGetConditionsFacade extends SerializableEntityFacade
{

  private static final long serialVersionUID = 359558632365593389L;
  private static final SoulspiritsResourceTextGetConditionsFacade self = new SoulspiritsResourceTextGetConditionsFacade(SoulspiritsResourceTextGetConditions.class);
  

  public static SoulspiritsResourceTextGetConditionsFacade get() { return self; }
  
  /**
   * Private constructor, so the static field holds the only instance.
   */
  private SoulspiritsResourceTextGetConditionsFacade(Class<? extends Entity> entityClass)
  {
    super(entityClass);
  }
  
  @Override
  public long getSerialVersionUID()
  {
    return serialVersionUID;
  }
  
  public SoulspiritsResourceTextGetConditions findById(long id)
  {
    return (SoulspiritsResourceTextGetConditions)getEntity(id);
  }

}
