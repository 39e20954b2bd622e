/*
 * Keeps the player's owned items in memory, unlike the master-data facades, and answers queries
 * over them by group, type, inventory slot, master id or equip slot. Items enter only through
 * addItem and leave through remove or removeAll. Every finder scans findAll in insertion order, so
 * the single-result finders return the earliest matching item. findByEquipSlot joins each armor
 * item with its armor master record from ItemArmorFacade, and findEquippedArmor builds on it for
 * the EQUIPPED group. The builded flag is only stored and reported back to callers.
 */
package com.veldevo.deathland.entity.facade.item;

import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserItemFacade {
    
    private static UserItemFacade self  = new UserItemFacade();
    
    public static UserItemFacade get(){
        return self;
    }
    
    /**
     * Copy-on-write list: each loop iterates a snapshot, so adding or removing items during a scan
     * neither throws nor affects that scan, while every write copies the whole list.
     */
    List<UserItem> items = new CopyOnWriteArrayList<UserItem>();
    private boolean builded = false;
    
    public List<UserItem> findAll(){
        
        // Returns the live list itself, not a copy, so changes made through it change the facade's
        // contents.
        return items;
    }
    
    public UserItem findByGroupAndIventoryId(ItemGroup itemGroup, int inventory_id) {
        
        for(UserItem item: findAll()){
            if(item.getItem_group()==itemGroup && item.getInventory_id()==inventory_id){
                return item;
            }
        }
        
        return null;
    }
    
    public List<UserItem> findByEquipSlot(ItemGroup itemGroup, EquipSlot euip_slot){
    
        List<UserItem> result = new ArrayList<UserItem>();
        
        for (UserItem it : findByType(ItemType.ARMOR)) {
            
            if (it == null) continue;

            ItemArmor armorMst = ItemArmorFacade.get().findByItemMaster(it.getItem().getId());
            if (armorMst == null) continue;
            // A null slot makes every item skip here, so the result is then empty.
            if (euip_slot == null) continue;
            
            if (it.getItem_group() != itemGroup) continue;
            // The armor master stores the slot as an int that must equal the enum constant's
            // position, so reordering the EquipSlot constants would change which items match.
            if (armorMst.getEquip_slot() == euip_slot.ordinal())
            {
                result.add(it);
            }
        }
        
        return result;
    }

    public List<UserItem> findByWeaponSlot(ItemGroup itemGroup)
    {
        List<UserItem> result = new ArrayList<UserItem>();
        
        for (UserItem it : findByType(ItemType.WEAPON)) {
            
            if (it == null) continue;

            if (it.getItem_group() == itemGroup)
            {
                result.add(it);
            }
        }
        
        return result;
    }

    
    public List<UserItem> findByGroup(ItemGroup itemGroup){

        List<UserItem> result = new ArrayList<UserItem>();
        
        for(UserItem it: findAll()){
            if(it.getItem_group() == itemGroup ){
                result.add(it);
            }
        }
        
        return result;
    }

    public UserItem findByGroupAndMasterID(ItemGroup itemGroup, long master_id){
        
        for(UserItem item: findAll()){
            if(item.getItem_group()==itemGroup && item.getItem().getId()==master_id){
                return item;
            }
        }
        
        return null;
    }
    
    public List<UserItem> findByMasterID(long master_id) {
        
        List<UserItem> result = new ArrayList<UserItem>();
        
        for(UserItem it: findAll()){
            if(it.getItem().getId()==master_id ){
                result.add(it);
            }
        }
        
        return result;
    }
    
    public UserItem findByGroupTypeInventoryId(final ItemGroup itemGroup, final ItemType type,final int inventoryId){
        
        for(UserItem item:findAll()){
            // Item type is stored as an int and compared with the enum ordinal, as in findByType
            // and findByGroupAndType.
            if(item.getItem_group()==itemGroup && item.getItem_type()==type.ordinal() && item.getInventory_id()==inventoryId){
                return item;
            }
        }
        
        return null;
    }
    
    public List<UserItem> findByType(ItemType type){
        
        List<UserItem> result = new ArrayList<UserItem>();
        
        for(UserItem it : findAll()){
            
            if(it.getItem_type()==type.ordinal()){
                result.add(it);
            }
        }
        
        return result;
    }
    
    public List<UserItem> findByGroupAndType(ItemGroup itemGroup, ItemType type){
        
        List<UserItem> result = new ArrayList<UserItem>();
        
        for(UserItem it : findAll()){
            if(it.getItem_group()==itemGroup && it.getItem_type() == type.ordinal()){
                result.add(it);
            }
        }
        
        return result;
    }
    
    /**
     * Duplicates are not checked, so adding the same item twice lets the finders see it twice.
     */
    public void addItem(UserItem item){
        
        items.add(item);
    }
    
    public void remove(UserItem item){
        
        // Removes only the first element equal to the given item under its equals method.
        items.remove(item);
    }
    
    public void removeAll(){
        items.clear();
    }

    public UserItem findEquippedArmor(EquipSlot equipSlot)
    {
        List<UserItem> res = findByEquipSlot(ItemGroup.EQUIPPED, equipSlot);
        // When several armor items share the slot, the one added earliest wins.
        return res.isEmpty() ? null : res.get(0);
    }


    public void setBuilded(boolean buildFlag) {
        builded = buildFlag;
    }
    
    public boolean isBuilded() {
        return builded;
    }
}
