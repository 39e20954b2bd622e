/*
 * Collects the resource IDs a character needs (face, hair, armor models, weapons, spirits, items,
 * effects and animations) into one Set<Long>, then asks DownloadManager to check or download that
 * bundle. checkOrDownloadAllResources is the entry point. It creates an empty set, fills it
 * through fetchAllResourceIDs, and hands the result to the download manager. fetchAllResourceIDs
 * delegates to fetchArmorsAndParts, fetchWeapon, fetchItem and to the spirit, model, effect and
 * animation fetchers. Because IDs accumulate in a set, a resource reached from several sources is
 * requested once. The class has one shared instance, and every public method except
 * fetchAllResourceIDs is synchronized on it.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.character.animation.AnimationResourceFetcher;
import com.veldevo.deathland.character.spirit.SpiritResourceFetcher;
import com.veldevo.deathland.effect.EffectResourceFetcher;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.mesh.GeneralModelResourceFetcher;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.HashSet;
import java.util.Set;

public class CharacterResourceFecther {

	/**
	 * Eagerly created single instance returned by get(); every synchronized method here locks on
	 * it.
	 */
	private static CharacterResourceFecther self = new CharacterResourceFecther();
	
	public static CharacterResourceFecther get() {
		return self;
	}
	
	/**
	 * Builds the ID set fresh on each call, so nothing from an earlier call is carried into this
	 * request. Java monitors are reentrant, so the synchronized helpers reached from here do not
	 * block on the lock this method already holds.
	 */
	public synchronized void checkOrDownloadAllResources(boolean isCurrentAreaCombatMap, long[] equipMstIds, int sex, int face, int skinColor, 
			int size, int hairStyle, int hairColor, 
			long wp1, long sp1, long sp2, long sp3, long sp4, long sp5, long sp6, long item1, long item2, boolean isPlayer) {
		Set<Long> resourceIdsUpdating = new HashSet<>();
		
		this.fetchAllResourceIDs(isCurrentAreaCombatMap, equipMstIds, sex, face, skinColor, size, hairStyle, hairColor, 
				wp1, sp1, sp2, sp3, sp4, sp5, sp6, item1, item2, resourceIdsUpdating, isPlayer);

		// The set is handed over only after every fetch step has added to it.
		DownloadManager.get().checkOrDownloadBundle(resourceIdsUpdating, false);
	}
	
	/**
	 * Adds IDs into the caller's set rather than returning a new one, so several calls can
	 * accumulate into one set. The default weapon is fetched besides wp1, so its resources are
	 * included even when wp1 is 0 or has no weapon record.
	 */
	public void fetchAllResourceIDs(boolean isCurrentAreaCombatMap, long [] equipMstIds, int sex, int face, int skinColor, 
			int size, int hairStyle, int hairColor, 
			long wp1, long sp1, long sp2, long sp3, long sp4, long sp5, long sp6, long item1, long item2, Set<Long> ids, boolean isPlayer) {

		fetchArmorsAndParts(equipMstIds, face, skinColor, size, hairStyle, hairColor, sex, ids);
		// sex is used directly as the AnimationGroup ordinal; a value outside the enum's range
		// throws ArrayIndexOutOfBoundsException after armors and parts have already been added.
		AnimationGroup animGroup = AnimationGroup.values()[sex];
		fetchWeapon(wp1, ids, animGroup, isPlayer);
		fetchWeapon(DeathlandConstantResources.DEFAULT_WEAPON, ids, animGroup, isPlayer);

		// Each of the six spirit slots is passed through unchanged; how a zero ID is treated is up
		// to SpiritResourceFetcher.
		SpiritResourceFetcher.get().fetchSpirit(isCurrentAreaCombatMap, sp1, ids);
		SpiritResourceFetcher.get().fetchSpirit(isCurrentAreaCombatMap, sp2, ids);
		SpiritResourceFetcher.get().fetchSpirit(isCurrentAreaCombatMap, sp3, ids);
		SpiritResourceFetcher.get().fetchSpirit(isCurrentAreaCombatMap, sp4, ids);
		SpiritResourceFetcher.get().fetchSpirit(isCurrentAreaCombatMap, sp5, ids);
		SpiritResourceFetcher.get().fetchSpirit(isCurrentAreaCombatMap, sp6, ids);
		fetchItem(item1, ids);
		fetchItem(item2, ids);
		
		// This fixed general model is added for every character, whatever its equipment.
		GeneralModelResourceFetcher.get().fetchAllResources(311003300000L, ids);
		// Bow human form resources are added for every character, not only one currently in that
		// form.
		StandardCharacterView.BOW_HUMAN_STATE.fetchAllResources(ids);
		
		AnimationResourceFetcher.get().fetchStandardPlayerAnimations(animGroup, ids);
	}
	
	/**
	 * A converted face or hair model ID of 0 is treated as no model and skipped. equipMstIds must
	 * not be null, because the loop below iterates it.
	 */
	public synchronized void fetchArmorsAndParts(long [] equipMstIds, int face, int skinColor, int size, int hairStyle, 
			int hairColor, int sex, Set<Long> resourceIds) {
		long faceModelId = CharacterBuilder.convertFaceModelId(face);
		
		if(faceModelId != 0) {
			GeneralModelResourceFetcher.get().fetchAllResources(faceModelId, resourceIds);
		}
		
		long hairModelId = CharacterBuilder.convertHairModelId(hairStyle);
		if(hairModelId != 0) {
			GeneralModelResourceFetcher.get().fetchAllResources(hairModelId, resourceIds);
		}
		
		for(long equipMst : equipMstIds) {
			// Entries of -1 are skipped without any lookup.
			if(equipMst == -1) {
				continue;
			}
			
			Item itemMst = ItemFacade.get().findById(equipMst);
			
			if(itemMst != null) {
				// Only equipment with an armor record contributes; for other items this is null
				// and nothing is added.
				ItemArmor armorMst = ItemArmorFacade.get().findByItemMaster(itemMst.getId());
				if(armorMst != null) {
					long modelID = armorMst.getModel(sex);
					if(modelID != 0) {
						GeneralModelResourceFetcher.get().fetchAllResources(modelID, resourceIds);
					}
					// Passive skill effects are fetched even when the armor has no model for this
					// sex (model ID 0).
					EffectResourceFetcher.get().fetchEffectsForPassiveSkill(armorMst.getPassiveSkillId(), resourceIds);
				}
			}
		}
	}
	
	/**
	 * A weapon ID of 0 adds nothing. When logging is enabled, elapsed milliseconds since entry are
	 * logged after each stage. An ID with no weapon record only logs an error, so the caller still
	 * collects every other resource.
	 */
	public synchronized void fetchWeapon(long weaponItemMasterId, Set<Long> resourceIds, AnimationGroup animGroup, boolean isPlayer) {
		long startTime = System.currentTimeMillis();
		if(weaponItemMasterId != 0) {
			ItemWeapon wpMaster = ItemWeaponFacade.get().findByItemMaster(weaponItemMasterId);
			if(wpMaster != null) {
				if(LogUtil.isEnable()) {
					LogUtil.logi("CharacterResourceFetcher", "fetchWeaponsAndSpirits after wpMaster time = " + (System.currentTimeMillis() - startTime));
				}
				
				// The model is picked by the animation group's sex value, so it matches the sex
				// used for armor models.
				long itemResource = wpMaster.getModel(animGroup.getSexValue());
				if(itemResource != 0) {
					GeneralModelResourceFetcher.get().fetchAllResources(itemResource, resourceIds);
				}
				if(LogUtil.isEnable()) {
					LogUtil.logi("CharacterResourceFetcher", "fetchWeaponsAndSpirits after generalModel time = " + (System.currentTimeMillis() - startTime));
				}
				
				// Weapon-specific player animations are looked up by the weapon's motion ID within
				// the same animation group.
				AnimationResourceFetcher.get().fetchPlayerAnimationsForWeapon(animGroup, wpMaster.getCode_motion_weapon_id(), resourceIds);
				if(LogUtil.isEnable()) {
					LogUtil.logi("CharacterResourceFetcher", "fetchWeaponsAndSpirits after animations time = " + (System.currentTimeMillis() - startTime));
				}
				
				// Effects keyed by the weapon's item ID, with isPlayer forwarded, are added
				// separately from its passive skill effects below.
				EffectResourceFetcher.get().fetchEffectForWeapon(weaponItemMasterId, resourceIds, isPlayer);
				
				EffectResourceFetcher.get().fetchEffectsForPassiveSkill(wpMaster.getPassiveSkillId(), resourceIds);
				if(LogUtil.isEnable()) {
					LogUtil.logi("CharacterResourceFetcher", "fetchWeaponsAndSpirits after effects time = " + (System.currentTimeMillis() - startTime));
				}
			} else if(LogUtil.isEnable()) {
				LogUtil.loge("CharacterResourceFetcher", "fetchWeaponsAndSpirits wpMaster == null. weaponID = " + weaponItemMasterId);
			}
		}
	}
	
	/**
	 * Adds only the effects attached to an item master; no model is fetched for items. An ID of 0
	 * is skipped, and an ID with no record logs an error.
	 */
	public synchronized void fetchItem(long itemMasterId, Set<Long> resourceIds) {
		long startTime = System.currentTimeMillis();
		if(itemMasterId != 0) {
			Item itemMaster = ItemFacade.get().findById(itemMasterId);
			if(itemMaster != null) {
				if(LogUtil.isEnable()) {
					LogUtil.logi("CharacterResourceFetcher", "fetchItem after itemMaster time = " + (System.currentTimeMillis() - startTime));
				}
				long effectMasterId = itemMaster.getEffect_id();
				EffectResourceFetcher.get().fetchEffectsFor(effectMasterId, resourceIds, false);
				if(LogUtil.isEnable()) {
					LogUtil.logi("CharacterResourceFetcher", "fetchItem after effects time = " + (System.currentTimeMillis() - startTime));
				}
			} else if(LogUtil.isEnable()) {
				LogUtil.loge("CharacterResourceFetcher", "fetchItem itemMaster == null. itemID = " + itemMasterId);
			}
		}
	}
	
	
}
