/*
 * Serves item armor master entries looked up with an item's id, and answers whether an item's
 * armor entry marks it as a costume.
 */
package com.veldevo.deathland.entity.facade.item;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;

public class ItemArmorFacade extends SerializableEntityFacade {

  private static final long serialVersionUID = -1713649859264058245L;

  private static ItemArmorFacade self = new ItemArmorFacade(ItemArmor.class);

  protected ItemArmorFacade(Class<? extends Entity> entityClass) {
    super(entityClass);
  }

  public static ItemArmorFacade get() {
    return self;
  }

  public ItemArmor findByItemMaster(long id) {
    return (ItemArmor)getEntity(id);
  }

  @Override
  public long getSerialVersionUID() {
    return ItemArmorFacade.serialVersionUID;
  }

  /**
   * False for a null item or an item with no armor entry. True only when the entry's equip flag
   * equals 1, so any other flag value counts as not a costume.
   */
  public boolean checkCostume(Item item) {
    ItemArmor itemArmor;
    boolean result = false;
    if (item != null) {
      itemArmor = this.findByItemMaster(item.getId());
      if (itemArmor != null) {
        result = (itemArmor.getEquip_flag() == 1);
      }
    }
    return result;
  }

}
