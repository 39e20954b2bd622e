/*
 * Adds a server-sent UserItem to UserItemFacade when the world is notified, after checkUserItem
 * confirms its master data; the other notify targets do nothing. An item that fails the check is
 * dropped, and the only trace is an error log when logging is enabled.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class NotifyItemInfo implements NotifyEvent {

    /**
     * Package-private; set once by the constructor and read only in notify(World).
     */
    UserItem item;

    public NotifyItemInfo(UserItem itemEntry) {
        this.item = itemEntry;
    }
    @Override
    public void notify(Area area) {
    }

    @Override
    public void notify(User user) {
    }

    @Override
    public void notify(PlayerCharacter character) {
    }

    @Override
    public void notify(EnemyCharacter enemy) {
    }

    @Override
    public void notify(CharacterView characterView) {
    }

    @Override
    public void notify(World world) {
        if (LogUtil.isEnable())
            LogUtil.logd("NotifyItemInfo", "Adding UserItem: " + item);
        
        // No exception or callback on rejection; the item simply never reaches the facade.
        if(checkUserItem(item))
        	UserItemFacade.get().addItem(item);
        
    }
    
    /**
     * Returns true when the item has an item master and, for armor, an armor master with a nonzero
     * equip slot, or for a weapon, a weapon master. Any other item type passes once the item
     * master exists. Example: an armor item whose master has equip_slot 0 returns false.
     */
    private boolean checkUserItem(UserItem item) {
    	boolean ret = false;
    	if (item.getItem() == null) {
            if (LogUtil.isEnable())
                LogUtil.loge("NotifyItemInfo", "BAD DATA - User item has no associated item master: id=" + 
            	item.getInventory_id() + ", gr=" + item.getItem_group() + ".. will ignore this item.");
        } else { 
        	// The stored item type is an int compared with the enum ordinal, so the order of
        	// ItemType constants decides which branch runs.
        	if(item.getItem().getItem_type() == ItemType.ARMOR.ordinal()) {
       		 	ItemArmor armorMst = ItemArmorFacade.get().findByItemMaster(item.getItem().getId());
        		if(armorMst == null) {
       	            if (LogUtil.isEnable())
       	                LogUtil.loge("NotifyItemInfo", "BAD DATA - User item has no associated item armor master: id=" + 
     	            	item.getInventory_id() + ", gr=" + item.getItem_group() + ".. will ignore this item.");
       	            return ret;
        		}else {
        			// An equip slot of 0 is treated as unset and rejects the item.
        			if(armorMst.getEquip_slot() == 0) {
           	            if (LogUtil.isEnable())
           	                LogUtil.loge("NotifyItemInfo", "BAD DATA - Equip slot is unset for Armor type item: id=" + 
         	            	item.getInventory_id() + ", gr=" + item.getItem_group() + ".. will ignore this item.");
       	 	            return ret;
        			}
        		}
        	}else if(item.getItem().getItem_type() == ItemType.WEAPON.ordinal()) {
        		ItemWeapon weaponMst = ItemWeaponFacade.get().findByItemMaster(item.getItem().getId());
        		if(weaponMst == null) {
     	            if (LogUtil.isEnable())
     	                LogUtil.loge("NotifyItemInfo", "BAD DATA - User item has no associated item armor master: id=" + 
   	            	item.getInventory_id() + ", gr=" + item.getItem_group() + ".. will ignore this item.");
     	            return ret;
        		}

        	}
        	// Reached by armor and weapons that passed their checks and by every other item type.
        	ret = true;
        }
    	return ret;
    }
}
