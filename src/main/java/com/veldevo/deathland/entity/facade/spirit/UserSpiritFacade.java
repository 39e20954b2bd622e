/*
 * Holds the player's UserSpirit records in the inherited sparse array. Both finders call
 * waitUntilLoaded before reading. findByCharacter collects every spirit attached to a given
 * character id, and removeAll empties the store.
 */
package com.veldevo.deathland.entity.facade.spirit;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.EntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

public class UserSpiritFacade extends EntityFacade
{
  private static UserSpiritFacade    self = new UserSpiritFacade();

  public static UserSpiritFacade get() { return self; }
  
  public List<UserSpirit> findByCharacter(long id)
  {
    waitUntilLoaded();
    
    List<UserSpirit> result = new ArrayList<UserSpirit>();
    
    LongSparseArray<Entity> sa = getSparseArray();
    final int size = sa.size();
    
    for(int i = 0; i < size; ++i)
    {
      UserSpirit    it = (UserSpirit)sa.valueAt(i);
      UserCharacter chara = it.getUserCharacter();
      // Spirits with no character attached are skipped rather than compared.
      if( chara == null ) continue;
      if( chara.getId() == id ) {
        result.add(it);
      }
    }
    return result;
  }
  public UserSpirit findById(long set_user_spirit)
  {
    waitUntilLoaded();

    return (UserSpirit)getEntity(set_user_spirit);
  }

  /**
   * Marks the store as not loaded while it is cleared, then as loaded again, leaving an empty
   * store flagged as loaded.
   */
  public void removeAll()
  {
    // 初期状態
    setLoaded(false);

    // スパースアレイをクリア
    clearEntityMap();

    // ロード完了
    setLoaded(true);
  }

}
