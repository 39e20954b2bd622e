/*
 * Serves login bonus detail master rows from a shared instance, either one row by id with a
 * warning on a miss or every row belonging to one bonus id.
 */
package com.veldevo.deathland.entity.facade.item;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.item.LoginBonusDetail;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * LoginBonusDetail のマスタを読み込むFacade
 */
public class LoginBonusDetailFacade extends SerializableEntityFacade {

  private static final long serialVersionUID = 4355989303014591448L;

  private static LoginBonusDetailFacade self = new LoginBonusDetailFacade(LoginBonusDetail.class);

  protected LoginBonusDetailFacade(Class<? extends Entity> entityClass) {
    super(entityClass);
  }

  public static LoginBonusDetailFacade get() {
    return self;
  }

  public LoginBonusDetail findById(long id) {
    LoginBonusDetail ret = (LoginBonusDetail)getEntity(id);
    // Logged at warning level under a fixed tag, and only when logging is enabled; the null still
    // reaches the caller.
    if (ret == null && LogUtil.isEnable()) {
      LogUtil.logw("LoginBonusDetail", "LoginBonusDetail not found: " + id);
    }
    return ret;
  }

  /**
   * Scans all rows and keeps those whose bonus_id equals the argument, in the sparse array's index
   * order. The list is new on each call and is empty, never null, when nothing matches.
   */
  public List<LoginBonusDetail> findByBonusId(long bonusId) {
    LongSparseArray<Entity> list = getSparseArray();
    List<LoginBonusDetail> partsList = new ArrayList<>();
    int len = list.size();
    for (int i = 0; i < len; i++) {
      LoginBonusDetail entity = (LoginBonusDetail)list.valueAt(i);
      if (entity.getBonus_id() == bonusId) {
        partsList.add(entity);
      }
    }
    return partsList;
  }

  @Override
  public long getSerialVersionUID() {
    return LoginBonusDetailFacade.serialVersionUID;
  }

}
