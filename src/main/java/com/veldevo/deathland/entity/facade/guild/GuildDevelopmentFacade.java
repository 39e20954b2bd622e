/*
 * Serves guild development master entries through one shared instance built at class load, looking
 * them up by id in the inherited store or by scanning all loaded entries for a level and type
 * pair; a miss returns null.
 */
package com.veldevo.deathland.entity.facade.guild;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.guild.GuildDevelopment;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;

public class GuildDevelopmentFacade extends SerializableEntityFacade {

  private static final long serialVersionUID = -2317396978817733770L;

  private static GuildDevelopmentFacade self = new GuildDevelopmentFacade(GuildDevelopment.class);

  protected GuildDevelopmentFacade(Class<? extends Entity> entityClass) {
    super(entityClass);
  }

  public static GuildDevelopmentFacade get() {
    return self;
  }

  public GuildDevelopment findBy(long id) {
    GuildDevelopment ret = (GuildDevelopment)getEntity(id);
    // Misses are logged only when logging is enabled, and null is returned either way.
    if (ret == null && LogUtil.isEnable()) {
      LogUtil.logi(this.getClass().getSimpleName(), "GuildDevelopmentFacade not found: " + id);
    }
    return ret;
  }

  public GuildDevelopment findByLevelAndType(int level, int type) {
    LongSparseArray<Entity> list = getSparseArray();
    GuildDevelopment development = null;
    int len = list.size();
    // Scans in the sparse array's index order and returns the first entry matching both level and
    // type, so later duplicates are never reached.
    for (int i = 0; i < len; i++) {
      development = (GuildDevelopment)list.valueAt(i);
      if (development.getLevel() == level && development.getDevelopment_type() == type) {
        return development;
      }
    }
    return null;
  }

  public int getMaxRank() {
    // A fixed value, not read from the loaded entries.
    return 30;
  }

  @Override
  public long getSerialVersionUID() {
    return GuildDevelopmentFacade.serialVersionUID;
  }

}
