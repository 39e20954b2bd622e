/*
 * Finds the purchase record for a spirit in one of two ways, chosen by a system setting. One way
 * scans by spirit master id; the other is a direct id lookup computed from the spirit's shape and
 * rarity. Records live in the inherited sparse array and are reached through the shared instance
 * from get().
 */
package com.veldevo.deathland.entity.facade.spirit;

import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.spirit.BuyIkutamaMasters;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.support.v4.util.LongSparseArray;

public class BuyIkutamaMastersFacade extends SerializableEntityFacade
{
  private static final long serialVersionUID = 4217240732815391113L;

  private static final BuyIkutamaMastersFacade self = new BuyIkutamaMastersFacade(BuyIkutamaMasters.class);
  
  public static BuyIkutamaMastersFacade get() { return self; }
  
  private BuyIkutamaMastersFacade(Class<? extends Entity> entityClass)
  {
    super(entityClass);
  }

  @Override
  public long getSerialVersionUID()
  {
    return serialVersionUID;
  }
  
  public BuyIkutamaMasters findById(long id)
  {
    return (BuyIkutamaMasters)getEntity(id);
  }
  public BuyIkutamaMasters findBySpiritMasterId(long id)
  {
    LongSparseArray<Entity> sa = getSparseArray();
    final int size = sa.size();
    for(int i = 0; i < size; ++i)
    {
      BuyIkutamaMasters b = (BuyIkutamaMasters)sa.valueAt(i);
      // Returns the first record for this spirit master id, or null.
      if( b.getSpirit_master_id() == id ) return b;
    }
    return null;
  }

  /**
   * 魂魄に対応する購入マスタを取得する.
   *
   * @param spirit
   *   購入対象の魂魄
   * @return
   *   購入マスタ
   */
  public BuyIkutamaMasters findBySpirit(Spirit spirit)
  {
    // Only the exact value 1 switches to the per-spirit scan; any other value uses the computed id
    // below.
    if (SystemProperties.get().getEnableNewBuyIkutama() == 1) {
      return findBySpiritMasterId(spirit.getId());
    }
    
    int rareId = SpiritUtil.getIkutamaShape(spirit);
    // Each rarity step counts as two ranks, and the plus part is added on top. For rarity 3 with
    // plus 1 the rank is 7, and a shape value of 5 then gives id 7*100+5 = 705.
    int rank = spirit.getRarity() * 2 + (int)spirit.getRarityPlus();
    int id = rank * 100 + rareId;
    
    return findById(id);
  }
}
