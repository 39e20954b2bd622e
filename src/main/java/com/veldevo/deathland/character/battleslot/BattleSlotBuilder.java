/*
 * Builds battle slots (weapon mesh, animations, effects and passive skills) and keeps prepared
 * ones cached per character id. preloadBattleSlot builds and prepares a slot early and stores it,
 * with the inputs it came from, in a two-entry map. createBattleSlot with a character id later
 * takes that entry out: if the inputs still match, it returns the cached slot; if not, it
 * disprepares it and builds a new one. The five-argument createBattleSlot does the actual
 * assembly, and createBattleSlots fills a whole BattleSlots container for a user character. Map
 * access is synchronized on the map itself, while slot building runs outside the lock.
 */
package com.veldevo.deathland.character.battleslot;

import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.character.animation.AnimationBuilder;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.spirit.SpiritBuilder;
import com.veldevo.deathland.effect.EffectBuilder;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.monster.Monster;
import com.veldevo.deathland.entity.entity.skill.PassiveSkill;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.entity.facade.monster.MonsterFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillFacade;
import com.veldevo.deathland.mesh.MeshFactory;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.mesh.SimpleMesh;
import com.veldevo.mmoframework.gl3d.view.SimpleBaseMeshView;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.LruCacheMap;
import com.veldevo.utils.Pair;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds battle slots
 */
public class BattleSlotBuilder {
    /**
     * Eager singleton; every caller shares this instance and therefore the same preload cache.
     */
    private static BattleSlotBuilder self = new BattleSlotBuilder();
    public static BattleSlotBuilder get() { return self; }
    /**
     * Holds at most two preloaded slots, keyed by character id. Each entry owns a prepared
     * BattleSlot, which must be disprepared when the entry is evicted or replaced but not when it
     * is handed out by createBattleSlot.
     */
    private final LruCacheMap<Long, PreloadInfo> preloadInfoHashMap = new LruCacheMap<Long,PreloadInfo>(2);

    /**
     * Returns true when a matching slot is already cached or a new one was built and cached.
     * Returns false only when building yields null, for example when weaponId is 0 or has no
     * weapon master.
     */
    public boolean preloadBattleSlot(long charaId, long weaponId, AnimationGroup motionSet, long[] poach, boolean isPlayer, long[] armors) {
        if(LogUtil.isEnable()) {
            LogUtil.logd(BattleSlotBuilder.class.getSimpleName(), "preloadBattleSlot: charaId:"+charaId+" weaponId:"+weaponId+" motionSet:"+motionSet.toString()+" poach:"+ Arrays.toString(poach)+" isPlayer:"+isPlayer+" armors:"+Arrays.toString(armors)+".");
        }
        PreloadInfo info;
        synchronized (preloadInfoHashMap) {
            // The entry is read under the lock and then used after the lock is released; the
            // insert further down takes the lock again.
            info = preloadInfoHashMap.get(charaId);
        }
        // A match means the same weapon, the same sex value of the motion set, equal pouch and
        // armor arrays and the same isPlayer flag. In that case nothing is rebuilt.
        if(info != null && info.compare(weaponId, motionSet, poach, isPlayer, armors)) {// no needed preload.
            if(LogUtil.isEnable()) {
                LogUtil.logd(BattleSlotBuilder.class.getSimpleName(), "preloadBattleSlot: " + charaId + "'s battle slot is already contained. ("+preloadInfoHashMap.size()+")");
            }
            return true;
        } else {

            // Building runs outside the lock, so another thread's map access does not wait on mesh
            // and effect loading.
            BattleSlot battleSlot = createBattleSlot(weaponId, motionSet, poach, isPlayer, armors);
            if(battleSlot == null) {
                if(LogUtil.isEnable()) {
                    // A weapon id of 0 is an expected null result, so it is not logged as an
                    // error.
                    if(weaponId != 0) {
                        LogUtil.loge(BattleSlotBuilder.class.getSimpleName(), "preloadBattleSlot: " + charaId + "'s battle slot create failure. ("+ preloadInfoHashMap.size()+")");
                    }
                }
                return false;
            }
            // The slot is prepared before it is cached, so createBattleSlot can hand it out ready
            // to use.
            battleSlot.prepare();

            PreloadInfo removeInfo;
            synchronized (preloadInfoHashMap) {
                // Eviction happens only for a new key in a full map. For example, with size 2 and
                // maxSize 2, 2 + 1 > 2, so the first entry in iteration order is removed. When the
                // key already exists, put only replaces its value and the size does not change.
                if(info == null && preloadInfoHashMap.size() + 1 > preloadInfoHashMap.maxSize) {
                    Iterator<Map.Entry<Long, PreloadInfo>> iterator = preloadInfoHashMap.entrySet().iterator();
                    Map.Entry<Long, PreloadInfo> firstElement = iterator.next();
                    if (firstElement != null) {
                        PreloadInfo overflowInfo = preloadInfoHashMap.remove(firstElement.getKey());
                        if (LogUtil.isEnable()) {
                            LogUtil.logw(BattleSlotBuilder.class.getSimpleName(), "preloadBattleSlot: overflow battle slot disprepare. " + overflowInfo.toString() + " (" + preloadInfoHashMap.size() + ")");
                        }
                        // The evicted entry no longer has an owner, so its prepared slot is
                        // disprepared here.
                        overflowInfo.battleSlot.disprepare();
                    }
                }
                // put returns the earlier entry for the same character, which held a slot built
                // from different inputs.
                removeInfo = preloadInfoHashMap.put(charaId, new PreloadInfo(weaponId, motionSet, poach, isPlayer, armors, battleSlot));
            }
            if(removeInfo != null) {
                if (LogUtil.isEnable()) {
                    LogUtil.logw(BattleSlotBuilder.class.getSimpleName(), "preloadBattleSlot: " + charaId + "'s old battle slot disprepare. " + removeInfo.toString() + " (" + preloadInfoHashMap.size() + ")");
                }
                // The replaced slot is disprepared outside the lock, once the new entry is in
                // place.
                removeInfo.battleSlot.disprepare();
            }
            if(LogUtil.isEnable()) {
                LogUtil.logd(BattleSlotBuilder.class.getSimpleName(), "preloadBattleSlot: " + charaId + "'s battle slot create success. ("+ preloadInfoHashMap.size()+")");
            }
            return true;
        }
    }

    /**
     * Takes the preloaded slot for charaId when its inputs match, otherwise builds a fresh one. A
     * cached slot is returned already prepared. A rebuilt slot is returned without prepare being
     * called here.
     */
    public BattleSlot createBattleSlot(long charaId, long weaponId, AnimationGroup motionSet, long[] poach, boolean isPlayer, long[] armors) {
        if(LogUtil.isEnable()) {
            LogUtil.logd(BattleSlotBuilder.class.getSimpleName(), "createBattleSlot: charaId:"+charaId+" weaponId:"+weaponId+" motionSet:"+motionSet.toString()+" poach:"+ Arrays.toString(poach)+" isPlayer:"+isPlayer+" armors:"+Arrays.toString(armors)+".");
        }
        PreloadInfo info;
        synchronized (preloadInfoHashMap) {
            // remove rather than get: the entry leaves the cache on both paths, so a cached slot
            // is handed out at most once and the caller takes ownership of it.
            info = preloadInfoHashMap.remove(charaId);
        }
        if(info != null) {
            if (info.compare(weaponId, motionSet, poach, isPlayer, armors)) {// data match. return cache.
                if(LogUtil.isEnable()) {
                    LogUtil.logd(BattleSlotBuilder.class.getSimpleName(), "createBattleSlot: " + charaId + "'s battle slot is already contained. return cache. ("+ preloadInfoHashMap.size()+")");
                }
                return info.battleSlot;
            } else {// data not match. disprepare.
                if(LogUtil.isEnable()) {
                    LogUtil.logw(BattleSlotBuilder.class.getSimpleName(), "createBattleSlot: " + charaId + "'s battle slot is already contained, but not match. disprepare. ("+preloadInfoHashMap.size() +")");
                }
                // The stale slot is no longer owned by the cache or by the caller, so it is
                // disprepared before a new one is built.
                info.battleSlot.disprepare();
            }
        } else {// no cache.
            if(LogUtil.isEnable()) {
                // preloadBattleSlot never caches a slot for weapon id 0, so a miss for that id is
                // expected and is not warned about.
                if(weaponId != 0) {
                    LogUtil.logw(BattleSlotBuilder.class.getSimpleName(), "createBattleSlot: " + charaId + "'s battle slot is not contained. ("+ preloadInfoHashMap.size() +")");
                }
            }
        }

        return createBattleSlot(weaponId, motionSet, poach, isPlayer, armors);
    }

    /**
     * Returns null when weaponId is 0 or has no weapon master. Otherwise it builds mesh,
     * animations, effects and passive skills from the weapon master and armors.
     */
    public BattleSlot createBattleSlot(long weaponId, AnimationGroup motionSet, long[] poach, boolean isPlayer, long[] armors)
     {
         final BattleSlot weaponSlot;
         if(weaponId != 0) {// armed
             ItemWeaponFacade itemWeaponFacade = ItemWeaponFacade.get();
             // weaponId is looked up as an item master id; if no weapon master is found, the
             // method returns null.
             ItemWeapon wpMaster = itemWeaponFacade.findByItemMaster(weaponId);
             if(wpMaster == null) {
                 return null;
             }
             SimpleMesh weaponMesh = null;
             if(wpMaster!=null){
                 // The weapon model is chosen by the motion set's sex value.
                 weaponMesh = MeshFactory.get().createSimpleMeshByGeneralModelIdAsSingleBo2Part(wpMaster.getModel(motionSet.getSexValue()));
             }
             //character animation
             RenderSettings rs = new RenderSettings(ShaderManager.getShaderName("area_character.vs", "area_character.fs"));
             // The pair's first and second animation sets become the third and fourth BattleSlot
             // constructor arguments.
             Pair<AnimationSet,AnimationSet> animSet = AnimationBuilder.get().createPlayerAnimationSetForWeapon(weaponId, motionSet);
             if(LogUtil.isEnable()) {
                 LogUtil.logi("BattleSlotBuilder","Building animation for weapon type " + wpMaster.getCode_motion_weapon_id() );
             }
             SimpleBaseMeshView weaponView = new SimpleBaseMeshView(weaponMesh, rs);
             // Effects
             EffectSet weaponEffectSet = EffectBuilder.get().createEffectSetForWeapon(weaponId, wpMaster.getEffect_setting_id(), isPlayer);
             weaponSlot = new BattleSlot(wpMaster, weaponView, animSet.getFirst(), animSet.getSecond(), null,  weaponEffectSet);
             // Builds one continuous-attack effect set for each index 0 to 4, five in all.
             for(int i=0; i<5; ++i)
             {
                 weaponSlot.setContinuousAttackEffect(EffectBuilder.get().createEffectSetForContinuousAttack(weaponId, i, isPlayer), i);
             }
             // Each pouch id keeps its array position as its item index. An id with no matching
             // Item leaves that index unset. The item's effect is registered under its use-skill
             // id.
             for(int i=0, len = poach.length; i<len; ++i) {
                 ItemFacade itemFacade = ItemFacade.get();
                 Item item = itemFacade.findById(poach[i]);
                 if (item != null) {
                     weaponSlot.setItems(i, poach[i]);
                     weaponSlot.setItemEffect(EffectBuilder.get().createEffectSetForItem(poach[i]), item.getUse_skill_id());
                 }
             }
             // Do passive skills
             List<PassiveSkill> psList = new ArrayList<PassiveSkill>();
             if(wpMaster != null) {
                 // The weapon's own passive skill goes into the list first, ahead of any armor
                 // skills.
                 PassiveSkill ps = PassiveSkillFacade.get().findById(wpMaster.getPassiveSkillId());
                 if (ps != null) {
                     psList.add(ps);
                 }
             }
             // Considers at most ten armor ids. For example, twelve ids use indices 0 to 9, and
             // three ids use all three.
             int loopCount = armors.length >= 10 ? 10 : armors.length;
             for(int i=0; i<loopCount; ++i)
             {
                 // armors holds item master ids, not user item ids
                 ItemArmor armor = ItemArmorFacade.get().findByItemMaster(armors[i]);
                 if(armor!=null)
                 {
                     // Armors or skills that are not found are skipped without error, so the list
                     // may come out shorter than the number of armors, or empty.
                     PassiveSkill ps = PassiveSkillFacade.get().findById(armor.getPassiveSkillId());
                     if(ps!=null)
                         psList.add(ps);
                 }
             }
             EffectSet weaponPassiveEffectSet = EffectBuilder.get().createEffectSetForPassiveSkills(true, psList, null);
             weaponSlot.setPassiveEffectSet(weaponPassiveEffectSet);
         }
         else
         {
             // Weapon id 0 means unarmed; the caller receives null, and preloadBattleSlot treats
             // that as a failure.
             weaponSlot = null;
         }
         return weaponSlot;
     }

    /**
     * Builds a slot that has no weapon master or view. Its animation comes from the monster's
     * general model, and its effects come from the monster's active skills. The monster lookup
     * result is dereferenced without a null check, so enemyMasterID must resolve to a monster.
     */
    public BattleSlot createEnemyBattleSlot(long enemyMasterID)
    {
        Monster monsterMst = MonsterFacade.get().findById(enemyMasterID);
        AnimationSet animSet= AnimationBuilder.get().createStandardNonPlayerAndObjectAnimation(true,  monsterMst.getGeneral_model_master_id());
        List<Skill> selectedSkills = new ArrayList<Skill>();
        List<Long> selectedSkillEffectIDs = new ArrayList<Long>();
        Vector3F cache = new Vector3F(1,1,1);
        // Fills the two lists in parallel, pairing each skill with its effect setting id, before
        // they are handed to the effect builder together with the all-ones vector.
        monsterMst.getActiveSkillsAndEffectSettingIDs(selectedSkills, selectedSkillEffectIDs);
        return new BattleSlot(null, null, animSet, null, null, EffectBuilder.get().createEffectSetForSkills(true,selectedSkills, selectedSkillEffectIDs, cache ));
    }

    /**
     * Unarmed player slot that holds only the standard player animation set for the given group.
     */
    public BattleSlot createBattleSlotUnarmed(AnimationGroup animationGroup) {
        if (LogUtil.isEnable()) {
            LogUtil.logi(getClass().getSimpleName(), "createBattleSlotUnarmed animationGroup: " + animationGroup);
        }
        AnimationSet animSet = AnimationBuilder.get().createStandardPlayerAnimation(animationGroup);
        return new BattleSlot(null, null, animSet, null, null, null);
    }

    /**
     * Unarmed slot for an object, animated from its general model id.
     */
    public BattleSlot createBattleSlotUnarmed(long generalModelId) {
        if (LogUtil.isEnable()) {
            LogUtil.logi(getClass().getSimpleName(), "createBattleSlotUnarmed generalModelId: " + generalModelId);
        }
        AnimationSet animSet = AnimationBuilder.get().createObjectAnimation(generalModelId);
        return new BattleSlot(null, null, animSet, null, null, null);
    }

    /**
     * Rebuilds battleSlots for userCharacter: slot 0 unarmed, WEAPON_A with the default weapon,
     * WEAPON_B with the first equipped weapon when there is one, then spirits and the current slot
     * and spirit. A null character leaves battleSlots untouched.
     */
    public void createBattleSlots(
            UserCharacter userCharacter,
            BattleSlots battleSlots,
            boolean isCurrentAreaCombatMap,
            final Vector3F position,
            final Vector3F rotation) {
        if (userCharacter == null) {
            if(LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName() , "userCharacter is null");
            }
            return;
        }
        // The old contents are disprepared before the reset, so their prepared state is undone
        // before they are dropped.
        battleSlots.disprepare();
        battleSlots.resetAll();

        // The sex string is parsed as an index into AnimationGroup's declared order; for example,
        // "1" selects values()[1]. A non-numeric string throws NumberFormatException.
        battleSlots.setSlot(0,
                createBattleSlotUnarmed(AnimationGroup.values()[Integer.parseInt(userCharacter.getSex())]));

        // Holds up to two belt consumable item ids. With three belt items, only the first two are
        // kept; with one, the second entry stays 0.
        long[] upgrades = new long[2];
        List<UserItem> itemUsable = UserItemFacade.get().findByGroupAndType(ItemGroup.BELT, ItemType.CONSUME);
        if (itemUsable.size() > 0){
            for (int i = 0, len = itemUsable.size(); i < len; ++i){
                if (!(upgrades.length > i)){
                    break;
                }
                UserItem userItem = itemUsable.get(i);
                upgrades[i] = userItem.getItem().getId();
            }
        }

        // isPlayer is true only when this character is the local user's playing character.
        boolean isPlayer = userCharacter.getId() == User.getLocalUser().getPlayingCharacter().getCharacterId();
        // The armor ids always come from the local playing character, even when userCharacter is a
        // different character.
        DLStandardCharacter lc = (DLStandardCharacter)User.getLocalUser().getPlayingCharacter();
        // WEAPON_A is always built from the default weapon constant and goes through the
        // five-argument builder, so the preload cache is bypassed.
        battleSlots.setSlot(EquipSlot.WEAPON_A.toWeaponSlot(),
                get().createBattleSlot(DeathlandConstantResources.DEFAULT_WEAPON, AnimationGroup.values()[Integer.parseInt(userCharacter.getSex())], upgrades, isPlayer, lc.getArmorIds()));
        // Only the first equipped weapon is used for WEAPON_B.
        List<UserItem> items = UserItemFacade.get().findByGroupAndType(ItemGroup.EQUIPPED, ItemType.WEAPON);
        BattleSlot secondWeaponSlot = null;
        if (items.size() > 0) {
            UserItem userItem = items.get(0);
            secondWeaponSlot = get().createBattleSlot(userItem.getItem().getId(), AnimationGroup.values()[Integer.parseInt(userCharacter.getSex())], upgrades, isPlayer,  lc.getArmorIds());

            battleSlots.setSlot(EquipSlot.WEAPON_B.toWeaponSlot(),
                    secondWeaponSlot);
        }

        // Spirit indices 0 to 5 map to spirit slots 1 to 6; empty spirit positions are skipped.
        for (int i = 0; i < 6; i++) {
            UserSpirit userSpirit = userCharacter.getSpirit(i);
            if (userSpirit != null) {
                battleSlots.setSpirit(i + 1,
                        SpiritBuilder.get(). createSpiritPlayer(isCurrentAreaCombatMap, userSpirit));
            }
        }

        // WEAPON_B becomes current only when its slot was built. If createBattleSlot returned
        // null, or no weapon is equipped, WEAPON_A is used.
        if (secondWeaponSlot != null) {
            battleSlots.setCurrentSlot(EquipSlot.WEAPON_B.toWeaponSlot());
        } else {
            battleSlots.setCurrentSlot(EquipSlot.WEAPON_A.toWeaponSlot());
        }
        battleSlots.setCurrentSpirit(EquipSlot.toWeaponSlot_(userCharacter.getEquip_spirits()), position, rotation);
    }

    /**
     * Snapshot of the inputs a cached slot was built from, together with the prepared slot that
     * those inputs produced.
     */
    private class PreloadInfo{
        final long weaponItemMasterId;
        final AnimationGroup motionSet;
        final long[] itemMasterId;
        final boolean isPlayer;
        final long[] armors;
        final BattleSlot battleSlot;

        PreloadInfo(long weaponItemMasterId, AnimationGroup motionSet, long[] itemMasterId, boolean isPlayer, long[] armors, BattleSlot battleSlot) {
            this.weaponItemMasterId = weaponItemMasterId;
            this.motionSet = motionSet;
            // Both arrays are copied, so a caller that later changes its own arrays cannot change
            // what compare sees.
            this.itemMasterId = new long[itemMasterId.length];
            System.arraycopy(itemMasterId, 0, this.itemMasterId, 0, itemMasterId.length);
            this.isPlayer = isPlayer;
            this.armors = new long[armors.length];
            System.arraycopy(armors, 0, this.armors, 0, armors.length);
            this.battleSlot = battleSlot;
        }

        /**
         * Matches when the weapon id, the motion set's sex value, the pouch and armor array
         * contents in order, and the isPlayer flag are all equal. Two motion sets with the same
         * sex value count as equal; arrays {1,2} and {2,1} do not.
         */
        public boolean compare(long weaponItemMasterId, AnimationGroup motionSet, long[] itemMasterId, boolean isPlayer, long[] armors) {
            return this.weaponItemMasterId == weaponItemMasterId
                    && this.motionSet.getSexValue() == motionSet.getSexValue()
                    && Arrays.equals(this.itemMasterId, itemMasterId)
                    && this.isPlayer == isPlayer
                    && Arrays.equals(this.armors, armors)
                    ;
        }

        @Override
        public String toString() {
            // Used only in the cache eviction and replacement log messages, and labels the fields
            // with the preload parameter names.
            return "PreloadInfo {" +
                    "weaponId:" + weaponItemMasterId +
                    " motionSet:" + motionSet.toString() +
                    " poach:" + Arrays.toString(itemMasterId) +
                    " isPlayer:" + isPlayer +
                    " armors:" + Arrays.toString(armors) +
                    "}";
        }
    }
}
