/*
 * Serves login bonus master rows from a shared instance: one row by id with a warning on a miss,
 * all rows of one bonus id, or the bonus id picked as the default.
 */
package com.veldevo.deathland.entity.facade.item;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.item.LoginBonusData;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * LoginBonusData のマスタを読み込むFacade
 */
public class LoginBonusDataFacade extends SerializableEntityFacade {

  private static final long serialVersionUID = 1917685212603980444L;

  private static LoginBonusDataFacade self = new LoginBonusDataFacade(LoginBonusData.class);

  protected LoginBonusDataFacade(Class<? extends Entity> entityClass) {
    super(entityClass);
  }

  public static LoginBonusDataFacade get() {
    return self;
  }

  public LoginBonusData findById(long id) {
    LoginBonusData ret = (LoginBonusData)getEntity(id);
    // Warns rather than throws, and only when logging is enabled; null is still returned.
    if (ret == null && LogUtil.isEnable()) {
      LogUtil.logw("LoginBonusData", "LoginBonusData not found: " + id);
    }
    return ret;
  }

  /**
   * Compares each row's bonus_id rather than its key, and returns a new list in index order, empty
   * when none match.
   */
  public List<LoginBonusData> findByBonusId(long bonusId) {
    LongSparseArray<Entity> list = getSparseArray();
    List<LoginBonusData> partsList = new ArrayList<>();
    int len = list.size();
    for (int i = 0; i < len; i++) {
      LoginBonusData entity = (LoginBonusData)list.valueAt(i);
      if (entity.getBonus_id() == bonusId) {
        partsList.add(entity);
      }
    }
    return partsList;
  }

  /**
   * Returns the bonus id of the first row in index order whose status is 3 and whose days equal 1.
   * Rows with any other status, or a later day such as 2, are skipped, and 0 is returned when no
   * row qualifies.
   */
  public long getDefaultBonusId() {
    LongSparseArray<Entity> list = getSparseArray();
    int len = list.size();
    for (int i = 0; i < len; i++) {
      LoginBonusData entity = (LoginBonusData)list.valueAt(i);
      if (entity.getStatus() == 3 && entity.getDays() == 1) {
        return entity.getBonus_id();
      }
    }
    return 0;
  }

  @Override
  public long getSerialVersionUID() {
    return LoginBonusDataFacade.serialVersionUID;
  }

}
