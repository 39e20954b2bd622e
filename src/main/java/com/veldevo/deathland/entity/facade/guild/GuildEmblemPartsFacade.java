/*
 * Serves guild emblem parts master entries through a shared instance built at class load, either
 * one entry by id from the inherited store or every loaded entry of a given parts type.
 */
package com.veldevo.deathland.entity.facade.guild;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.guild.GuildEmblemParts;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * GuildEmblemParts のマスタEntityを読み込むFacade
 */
public class GuildEmblemPartsFacade extends SerializableEntityFacade {

  private static final long serialVersionUID = -1000289901692726058L;

  /**
   * Created once when the class loads, and get() hands out this same instance.
   */
  private static GuildEmblemPartsFacade self = new GuildEmblemPartsFacade(GuildEmblemParts.class);

  protected GuildEmblemPartsFacade(Class<? extends Entity> entityClass) {
    super(entityClass);
  }

  public static GuildEmblemPartsFacade get() {
    return self;
  }

  public GuildEmblemParts findBy(long id) {
    GuildEmblemParts ret = (GuildEmblemParts)getEntity(id);
    // A missing id is logged only when logging is enabled, and the caller still receives null.
    if (ret == null && LogUtil.isEnable()) {
      LogUtil.logi(this.getClass().getSimpleName(), "GuildEmblemPartsFacade not found: " + id);
    }
    return ret;
  }

  /**
   * Builds a new list on each call, empty rather than null when nothing matches, with entries in
   * the sparse array's index order.
   */
  public List<GuildEmblemParts> findByType(int type) {
    LongSparseArray<Entity> list = getSparseArray();
    List<GuildEmblemParts> partsList = new ArrayList<>();
    int len = list.size();
    for (int i = 0; i < len; i++) {
      GuildEmblemParts entity = (GuildEmblemParts)list.valueAt(i);
      if (entity.getParts_type() == type) {
        partsList.add(entity);
      }
    }
    return partsList;
  }

  @Override
  public long getSerialVersionUID() {
    return GuildEmblemPartsFacade.serialVersionUID;
  }

}
