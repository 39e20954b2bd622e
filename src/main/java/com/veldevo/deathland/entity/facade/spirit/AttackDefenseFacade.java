/*
 * Looks up AttackDefense records held in the inherited sparse array, either by id or by scanning
 * for the first record with a given rare value. Missing ids are logged as warnings when logging is
 * on, and null is returned.
 */
package com.veldevo.deathland.entity.facade.spirit;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.spirit.AttackDefense;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;

public class AttackDefenseFacade extends SerializableEntityFacade
{

  private static       AttackDefenseFacade self = new AttackDefenseFacade(AttackDefense.class);
  
  private static final long serialVersionUID = -6086675270134340436L;

  protected AttackDefenseFacade(Class<? extends Entity> entityClass)
  {
    super(entityClass);
  }

  public static AttackDefenseFacade get()
  {
    return self;
  }

  /** IDから取得する */
  public AttackDefense findById(long id)
  {
    AttackDefense ret = (AttackDefense)getEntity(id);
    // The warning is written only when the lookup failed and logging is enabled; the null result
    // still goes back to the caller.
    if (ret == null && LogUtil.isEnable())
    {
      LogUtil.logw(getClass().getSimpleName(), "AttackDefense not found: " + id);
    }

    return ret;
  }

  public AttackDefense findByRare(int rare)
  {
    LongSparseArray<Entity> list = getSparseArray();
    final int len = list.size();
    for (int i = 0; i < len; ++i)
    {
       AttackDefense AD = (AttackDefense)list.valueAt(i);
    	// The first match in iteration order wins; the method returns null if no record has this
    	// rare value.
    	if( AD.getRare() == rare ) return AD;
    }
    
    return null;
  }

  @Override
  public long getSerialVersionUID()
  {
    return serialVersionUID;
  }

}
