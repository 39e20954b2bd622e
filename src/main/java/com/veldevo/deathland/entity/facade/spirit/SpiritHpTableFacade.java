/*
 * Looks up SpiritHpTable records in the inherited sparse array, either by id, with a logged
 * warning when the id is missing, or by scanning for the first record with a given rare value.
 * Both lookups return null when nothing matches.
 */
package com.veldevo.deathland.entity.facade.spirit;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.spirit.SpiritHpTable;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;

public class SpiritHpTableFacade extends SerializableEntityFacade
{

  private static       SpiritHpTableFacade self = new SpiritHpTableFacade(SpiritHpTable.class);
  
  private static final long serialVersionUID = 94142840191354305L;

  protected SpiritHpTableFacade(Class<? extends Entity> entityClass)
  {
    super(entityClass);
  }

  public static SpiritHpTableFacade get()
  {
    return self;
  }

  /** IDから取得する */
  public SpiritHpTable findById(long id)
  {
    SpiritHpTable ret = (SpiritHpTable)getEntity(id);
    // The log call is skipped when logging is disabled; null is returned either way.
    if (ret == null && LogUtil.isEnable())
    {
      LogUtil.logw(getClass().getSimpleName(), "SpiritHpTable not found: " + id);
    }

    return ret;
  }

  public SpiritHpTable findByRare(int rare)
  {
    LongSparseArray<Entity> list = getSparseArray();
    final int len = list.size();
    for (int i = 0; i < len; ++i)
    {
       SpiritHpTable hpTable = (SpiritHpTable)list.valueAt(i);
    	// Records are checked in sparse-array order, so when several share a rare value the first
    	// one is returned.
    	if( hpTable.getRare() == rare ) return hpTable;
    }
    
    return null;
  }

  @Override
  public long getSerialVersionUID()
  {
    return serialVersionUID;
  }

}
