/*
 * Keeps loaded Sound records in the inherited sparse array and finds one by id, by exact name or
 * by resource code. The name and resource-code lookups scan every record and return the first
 * match or null. MonsterVoiceFacade uses findByName to turn a voice file name into a playable
 * resource code.
 */
package com.veldevo.deathland.entity.facade.sound;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.sound.Sound;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

public class SoundFacade extends SerializableEntityFacade
{
  private static SoundFacade    self = new SoundFacade(Sound.class);

  private static final long serialVersionUID = 8152683831777789027L;

  protected SoundFacade(Class<? extends Entity> entityClass)
  {
    super(entityClass);
  }

  public static SoundFacade get() { return self; }

  /** id で検索 */
  public Sound findById(long id)
  {
    return (Sound)getEntity(id);
  }
  
  public Sound findByName(String soundName)
  {
    LongSparseArray<Entity> sa = getSparseArray();
    final int size = sa.size();
    for(int i = 0; i < size; ++i)
    {
      Sound s    = (Sound)sa.valueAt(i);

      // Case-sensitive exact match; if two records share a name, the first in iteration order is
      // returned.
      if( s.getName().equals(soundName) ) return s;
    }
    
    return null;
  }
  
  public Sound findByResourceCode(long code)
  {
    LongSparseArray<Entity> sa = getSparseArray();
    final int size = sa.size();
    for(int i = 0; i < size; ++i)
    {
      Sound s    = (Sound)sa.valueAt(i);

      // Same first-match scan as findByName, comparing the numeric resource code instead.
      if( s.getResource_code() == code ) return s;
    }
    
    return null;
  }

  @Override
  public long getSerialVersionUID()
  {
    return serialVersionUID;
  }
  
}
